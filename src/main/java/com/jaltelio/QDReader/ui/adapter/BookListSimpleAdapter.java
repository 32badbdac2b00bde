/*
 * Binds a list of BookList entries into RecomBookListViewHolder rows, using one layout for every
 * position. Each bind fills the creator avatar and name, the book and collect counts, a type label
 * tinted by type id, a description cut to two lines, and a rank badge from the entry's extra
 * value. When three books are present, it also sets three book covers. setItems supplies the list,
 * and rows read it through getItem at bind time.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.BookList;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.recombooklist.RecomBookListViewHolder;
import com.jaltelio.QDReader.util.BookListTagColors;
import com.jaltelio.QDReader.helper.TextEllipsizer;

import java.util.List;

public class BookListSimpleAdapter extends HeaderFooterAdapter {
    private Context adapterContext;
    private List<BookList> items;
    /**
     * Holds the label background of the most recently bound row; it is reassigned on every bind.
     */
    private Drawable tagDrawable;
    private LayoutInflater layoutInflater;

    public BookListSimpleAdapter(Context context) {
        super(context);
        this.adapterContext = context;
        this.layoutInflater = LayoutInflater.from(this.adapterContext);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setItems(List<BookList> list) {
        this.items = list;
    }

    /**
     * Returns null only when no list is set; a position outside the list throws from List.get.
     */
    private BookList getItem(int position) {
        if (this.items != null) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    protected int getContentItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    protected ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return new RecomBookListViewHolder(this.layoutInflater.inflate(R.layout.recom_book_list_simple_layout, parent, false), this.adapterContext);
    }

    @Override
    protected void bindContentViewHolder(ViewHolder viewHolder, int position) {
        BookList bookList = getItem(position);
        if (bookList != null) {
            RecomBookListViewHolder recomBookListViewHolder = (RecomBookListViewHolder) viewHolder;
            // The statue drawable serves as both the placeholder and the error image for the
            // avatar.
            GlideLoaderUtil.loadImage(recomBookListViewHolder.creatorImage, bookList.authorHeadImg, R.drawable.statue, R.drawable.statue);
            if (!StringUtil.isEmpty(bookList.authorName)) {
                recomBookListViewHolder.creatorNameText.setText(bookList.authorName);
            }
            // Fills the format string with the total book count and then the collect count, both
            // boxed as Long.
            recomBookListViewHolder.countText.setText(String.format(this.adapterContext.getString(R.string.recombooklist_booknum_collectnum), new Object[]{Long.valueOf(bookList.totalBooks), Long.valueOf(bookList.collectCount)}));
            recomBookListViewHolder.signatureText.setText(bookList.bookListTypeName);
            // Made visible first because a recycled row may have been hidden by an earlier bind.
            recomBookListViewHolder.signatureText.setVisibility(View.VISIBLE);
            this.tagDrawable = recomBookListViewHolder.signatureText.getBackground();
            // The tint color comes from BookListTagColors for the type id and is applied with
            // PorterDuff SRC mode.
            this.tagDrawable.setColorFilter(BookListTagColors.getInstance().getColor(bookList.bookListTypeId), PorterDuff.Mode.SRC);
            // Only type ids 1 to 5 keep the label; for example, id 7 is made visible above and
            // then hidden here.
            if (!(bookList.bookListTypeId == 1 || bookList.bookListTypeId == 2 || bookList.bookListTypeId == 3 || bookList.bookListTypeId == 4 || bookList.bookListTypeId == 5)) {
                recomBookListViewHolder.signatureText.setVisibility(View.GONE);
            }
            // The width used for ellipsizing is the screen width minus 146dp, and the text is cut
            // to at most 2 lines; on a 1080px screen at density 3 that is 1080 - 438 = 642px.
            recomBookListViewHolder.briefText.setText(TextEllipsizer.getInstance().ellipsizeLines(ScreenUtil.getScreenWidth() - DensityUtil.dp2px(146.0f), bookList.description, recomBookListViewHolder.briefText, 2));
            recomBookListViewHolder.nameText.setText(bookList.name);
            // Stores the book list id on the row as a Long tag.
            recomBookListViewHolder.rootView.setTag(Long.valueOf(bookList.bookListId));
            // extra is a zero-based rank: 0, 1 and 2 get the three top badges with empty text, and
            // any other value shows rank + 1 as text with no background, so extra 3 shows "4".
            // Each branch sets both text and background, so a recycled row keeps neither from its
            // last bind.
            if (bookList.extra == 0) {
                recomBookListViewHolder.leftIconText.setBackgroundResource(R.drawable.v650_top1);
                recomBookListViewHolder.leftIconText.setText("");
            } else if (bookList.extra == 1) {
                recomBookListViewHolder.leftIconText.setBackgroundResource(R.drawable.v650_top2);
                recomBookListViewHolder.leftIconText.setText("");
            } else if (bookList.extra == 2) {
                recomBookListViewHolder.leftIconText.setBackgroundResource(R.drawable.v650_top3);
                recomBookListViewHolder.leftIconText.setText("");
            } else {
                recomBookListViewHolder.leftIconText.setText(Integer.toString(bookList.extra + 1));
                recomBookListViewHolder.leftIconText.setBackgroundResource(0);
            }
            recomBookListViewHolder.leftLayout.setVisibility(View.VISIBLE);
            // Covers are set only when exactly three books are present: book 0 in the middle, book
            // 1 on the right and book 2 on the left. Any other count leaves the cover view
            // untouched.
            if (bookList.books != null && bookList.books.size() == 3) {
                recomBookListViewHolder.coverImage.setMiddleBookCover(bookList.books.get(0).bookId);
                recomBookListViewHolder.coverImage.setRightBookCover(bookList.books.get(1).bookId);
                recomBookListViewHolder.coverImage.setLeftBookCover(bookList.books.get(2).bookId);
            }
        }
    }
}
