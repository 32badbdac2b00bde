/*
 * Shows the books of one recommended book list as a row of cover items. Each item is bound into a
 * BookItemHolder along with the list id set through setBookListId. The gap between items is
 * computed once at construction from the screen width and applied as right padding. The first and
 * last positions get extra outer padding.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.BookListBook;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil.CoverType;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.recombooklist.BookItemHolder;

import java.util.List;

public class RecomBookListAdapter extends HeaderFooterAdapter {
    private List<BookListBook> books;
    private long bookListId;
    private Context adapterContext;
    private int itemWidth;
    private LayoutInflater layoutInflater;

    public RecomBookListAdapter(Context context) {
        super(context);
        this.adapterContext = context;
        this.layoutInflater = LayoutInflater.from(this.adapterContext);
        computeItemWidth();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Splits the width left after two 21dp margins and four 69dp items into three gaps; at 1080px
     * and density 3, (1080 - 126 - 828) / 3 = 42px. A zero or negative result falls back to 18dp.
     */
    private void computeItemWidth() {
        int width = AppConfig.getInstance().getScreenWidth();
        // Used only when AppConfig reports no width, and the display is queried only if the
        // context is a BaseActivity.
        if (width <= 0 && (this.adapterContext instanceof BaseActivity)) {
            width = ((BaseActivity) this.adapterContext).getWindowManager().getDefaultDisplay().getWidth();
        }
        this.itemWidth = (((width - (DensityUtil.dp2px(21.0f) * 2)) - (DensityUtil.dp2px(69.0f) * 4)) / 3);
        if (this.itemWidth <= 0) {
            this.itemWidth = DensityUtil.dp2px(18.0f);
        }
    }

    @Override
    protected int getContentItemCount() {
        return this.books == null ? 0 : this.books.size();
    }

    public void setBooks(List<BookListBook> list) {
        this.books = list;
    }

    public void setBookListId(long bookListId) {
        this.bookListId = bookListId;
    }

    /**
     * Returns null for a null or empty list; otherwise an out-of-range position throws from
     * List.get.
     */
    private BookListBook getItem(int position) {
        if (this.books == null || this.books.size() <= 0) {
            return null;
        }
        return this.books.get(position);
    }

    @Override
    protected ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View itemView = this.layoutInflater.inflate(R.layout.recom_book_list_item, parent, false);
        return new BookItemHolder(itemView, this.adapterContext);
    }

    @Override
    protected void bindContentViewHolder(ViewHolder viewHolder, int position) {
        BookListBook book = getItem(position);
        BookItemHolder bookItemHolder = (BookItemHolder) viewHolder;
        if (book != null) {
            bookItemHolder.setBookListId(this.bookListId);
            // Sets empty text explicitly so a recycled holder does not keep an earlier name.
            if (StringUtil.isEmpty(book.bookName)) {
                bookItemHolder.bookName.setText("");
            } else {
                bookItemHolder.bookName.setText(book.bookName);
            }
            GlideLoaderUtil.loadCover(CoverType.BOOK, book.bookId, bookItemHolder.bookImage, R.drawable.defaultcover, R.drawable.defaultcover);
            // The first item gets the 21dp leading margin plus the normal gap, the last ends with
            // a 21dp margin, and the rest carry only the gap on their right. With a single book,
            // the first-item branch applies. The last-item test compares against getItemCount()
            // from the base adapter.
            if (position == 0) {
                bookItemHolder.rootView.setPadding(DensityUtil.dp2px(21.0f), 0, this.itemWidth, 0);
            } else if (position == getItemCount() - 1) {
                bookItemHolder.rootView.setPadding(0, 0, DensityUtil.dp2px(21.0f), 0);
            } else {
                bookItemHolder.rootView.setPadding(0, 0, this.itemWidth, 0);
            }
        }
    }
}
