/*
 * One book cell for the smart book list section. It inflates its layout into itself, stays hidden
 * until bindBook fills it, and takes its inflater, activity, style and click listener from the
 * owning SmartBookListSectionHolder. bindBook loads the cover and shows either a struck-through
 * price with a description, or an author or reader-count line. It then sizes the name to its
 * wrapped line count.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.textview.UnderLineTextView;

class SmartBookItemView extends LinearLayout {
    ImageView cover;
    TextView name;
    UnderLineTextView price;
    TextView desc;
    TextView order;
    ImageView freeLabel;

    /**
     * The shared owner; its clickListener handles cover taps and its style picks the text shown
     * when there is no price.
     */
    final SmartBookListSectionHolder section;

    public SmartBookItemView(SmartBookListSectionHolder sectionHolder, Context context) {
        super(context);
        section = sectionHolder;
        setOrientation(VERTICAL);
        setPadding(0, DensityUtil.dp2px(8.0F), 0, DensityUtil.dp2px(14.0F));
        // Attaching to this layout makes the inflated views children of this view, so the
        // findViewById calls below can find them.
        sectionHolder.inflater.inflate(R.layout.bookstore_smart_book_list_item, this, true);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setVisibility(View.GONE);

        cover = (ImageView) findViewById(R.id.bookstore_smart_book_list_item_cover);
        name = (TextView) findViewById(R.id.bookstore_smart_book_list_item_name);
        price = (UnderLineTextView) findViewById(R.id.bookstore_smart_book_list_item_price);
        desc = (TextView) findViewById(R.id.bookstore_smart_book_list_item_desc);
        freeLabel = (ImageView) findViewById(R.id.bookstore_smart_book_list_free_lable);
        order = (TextView)findViewById(R.id.order);
        freeLabel.setVisibility(View.GONE);
    }

    /**
     * The number shows only when visible is true; hiding it also clears the text so a reused cell
     * shows no old number.
     */
    public void setOrderNumber(int num, boolean visible) {
        if (visible) {
            order.setVisibility(View.VISIBLE);
            order.setText(String.valueOf(num));
        } else {
            order.setVisibility(View.GONE);
            order.setText("");
        }
    }

    public void bindBook(BookStoreItem book, int position) {
        setVisibility(View.VISIBLE);
        BookListItem data = new BookListItem(book);

        GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, book.bookId, cover, R.drawable.defaultcover, R.drawable.defaultcover);
        // Stored under the R.id.glide_uri key, the same key the section's clickListener reads to
        // get the book.
        cover.setTag(R.id.glide_uri, data);
        cover.setOnClickListener(section.clickListener);
        name.setText(book.bookName);
        price.setText(book.price);
        // A price counts as present unless it is null, empty or the literal text "null"; a present
        // price is shown struck through, together with the free label.
        if (book.price != null && !book.price.equals("") && !book.price.equals("null")) {
            price.setVisibility(View.VISIBLE);
            price.applyStrikeThrough();
            freeLabel.setVisibility(View.VISIBLE);
            // A null priceDesc clears the line instead of leaving text from an earlier bind.
            if (book.priceDesc != null) {
                desc.setText(book.priceDesc);
                desc.setTextColor(section.activity.getResources().getColor(R.color.register_code_color));
            } else {
                desc.setText("");
            }
        } else {
            freeLabel.setVisibility(View.GONE);
            price.setVisibility(View.GONE);
            // Style 1 shows the author name. Any other style shows a reader count, which is 0 when
            // readerCount is not all digits, e.g. "12a" gives 0.
            if(section.style == 1){
                desc.setText(book.authorName);
            }else{
                desc.setText(String.format(section.activity.getString(R.string.ren_zaidu), FormatUtils.formatChineseCount(FormatUtils.isDigitsOnly(book.readerCount) ? Long.parseLong(book.readerCount) : 0L)));
            }
            desc.setTextColor(section.activity.getResources().getColor(R.color.color_9b9b9b));
        }

        Paint nameCountPaint = name.getPaint();
        ViewGroup.LayoutParams params = name.getLayoutParams();
        // The height is set to fit the wrapped name. For example, a name measuring 300px in a
        // 200px-wide view gives ceil(1.5) = 2 rows, so 2 × 16dp. The width used is the view's
        // current laid-out width; before layout, when it is zero, the height wraps the content.
        int width = name.getWidth();
        int row = width > 0 ? (int) Math.ceil(nameCountPaint.measureText(book.bookName) / width) : 0;
        int h = row * DensityUtil.dp2px(16.0F);
        params.height = width > 0 ? h : ViewGroup.LayoutParams.WRAP_CONTENT;
        name.setLayoutParams(params);
    }
}
