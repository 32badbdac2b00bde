/*
 * Shows the user's reading and listening history as a list with no header rows. Each row is either
 * an empty-state prompt or a book entry, chosen by the BookShelfItem's view type ordinal. Book
 * rows show the cover, name, author and time since lastReadTime, and the cover kind and time label
 * depend on whether bookType is "qd" or "audio". Clicks and long presses go through one RowClick
 * and one RowLongClick instance. These read the BookShelfItem tagged on the view and lead to
 * openBookDetail, AudioPlayActivity or showMoreDialog. The context must be a
 * BrowserHistoryActivity, because the constructor casts it.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil.CoverType;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.helper.BookTimeFormatter;
import com.jaltelio.QDReader.ui.activity.BrowserHistoryActivity;
import com.jaltelio.QDReader.ui.dialog.BrowserHistoryDialog;
import com.jaltelio.QDReader.ui.bookshelf.BookListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BrowserHistoryAdapter extends HeaderFooterAdapter {
    /**
     * Replaced by setBooks without copying. Callers must pass a non-null list, because size() and
     * get() are called on it directly.
     */
    private List<BookShelfItem> books = new ArrayList<>();

    BrowserHistoryActivity activity;

    public BrowserHistoryAdapter(Context context) {
        super(context);
        activity = (BrowserHistoryActivity) context;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setBooks(List<BookShelfItem> list) {
        this.books = list;
    }

    /**
     * The value is the ordinal of BookViewType, which createContentViewHolder and
     * bindContentViewHolder compare against EMPTY and ITEM. A null entry yields 0, the ordinal of
     * the first enum constant.
     */
    @Override
    protected int getContentViewType(int contentPosition) {
        BookShelfItem item = books.get(contentPosition);
        return item != null ? item.getViewType().ordinal() : 0;
    }

    @Override
    protected int getHeaderItemCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        return books.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerViewType) {
        return null;
    }

    /**
     * Listeners are attached once at creation and not on each bind; they find the current item
     * through the view tag that bindContentViewHolder refreshes. Types other than EMPTY and ITEM
     * get a null holder.
     */
    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int contentViewType) {
        RecyclerView.ViewHolder holder = null;

        if (contentViewType == BookShelfItem.BookViewType.EMPTY.ordinal()) {
            View itemView = inflater.inflate(R.layout.item_history_empty, parent, false);
            holder = new EmptyViewHolder(this,itemView);
        } else if (contentViewType == BookShelfItem.BookViewType.ITEM.ordinal()) {
            View view = inflater.inflate(R.layout.item_browser_history_listview, null);
            BookListViewHolder listHolder = new BookListViewHolder(view);
            holder = listHolder;

            listHolder.moreImg.setOnClickListener(itemClickListener);
            view.setOnClickListener(itemClickListener);
            view.setOnLongClickListener(itemLongClickListener);
        }
        return holder;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookShelfItem item = books.get(position);

        int contentViewType = getContentViewType(position);

        if (contentViewType == BookShelfItem.BookViewType.EMPTY.ordinal()) {
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
            // The empty-state button gets one colour for its text and for a RoundBgDrawable built
            // with 1 dp converted to pixels, and its click opens the main screen through
            // EmptyClickListener.
            emptyHolder.goToBookStoreView.setTextColor(activity.getResources()
                    .getColor(R.color.interaction_btn_txt_db4b56));
            emptyHolder.goToBookStoreView.setBackgroundDrawable(new RoundBgDrawable(activity.getResources()
                    .getColor(R.color.interaction_btn_txt_db4b56), DensityUtil.dp2px(1.0F)));
            emptyHolder.goToBookStoreView.setOnClickListener(new EmptyClickListener(this));
        } else if (contentViewType == BookShelfItem.BookViewType.ITEM.ordinal()) {
            BookListViewHolder itemHolder = (BookListViewHolder) holder;
            // Both the more icon and the row carry the same BookShelfItem, which is how RowClick
            // and RowLongClick find the book for whichever view was touched.
            itemHolder.moreImg.setTag(item);
            itemHolder.getItemView().setTag(item);
            ShelfBookItem bookInfo = item.getBookItem();
            BookTimeFormatter.fillBookTimeLabels(context, bookInfo);
            bindBookItem(itemHolder, bookInfo, position);
        }
    }

    private void bindBookItem(BookListViewHolder holder, ShelfBookItem bookInfo, int position) {
        holder.nameTxt.setText(bookInfo.bookName);
        holder.authorTxt.setText(String.format(activity.getString(R.string.format_zhu), bookInfo.author));
        // bookType is compared ignoring case and must not be null. Types other than "qd" and
        // "audio" set neither the audio icon, the cover nor the time text.
        if (bookInfo.bookType.equalsIgnoreCase("qd")) {
            holder.audioIcon.setVisibility(View.GONE);
            GlideLoaderUtil.loadCover(CoverType.BOOK, bookInfo.bookId, holder.coverImg,
                    R.drawable.defaultcover, R.drawable.defaultcover);
            holder.readTimeTxt.setText(String.format(activity.getString(R.string.format_duguo),
                    formatElapsedTime(bookInfo)));
        } else if (bookInfo.bookType.equalsIgnoreCase("audio")) {
            holder.audioIcon.setVisibility(View.VISIBLE);
            GlideLoaderUtil.loadCover(CoverType.AUDIO, bookInfo.bookId, holder.coverImg,
                    R.drawable.defaultcover, R.drawable.defaultcover);
            holder.readTimeTxt.setText(String.format(activity.getString(R.string.format_tingguo),
                    formatElapsedTime(bookInfo)));
        }

        // Only the last row shows the long divider and every other row shows the short one; for
        // example, with 3 books, position 2 gets the long line.
        if (position == books.size() - 1) {
            holder.bottomLongLine.setVisibility(View.VISIBLE);
            holder.bottomShortLine.setVisibility(View.GONE);
        } else {
            holder.bottomLongLine.setVisibility(View.GONE);
            holder.bottomShortLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Picks the largest unit that fits the time elapsed since lastReadTime; the month step uses
     * 2592000000 ms, which is 30 × DAY_IN_MILLIS. For example, 90 minutes is 5,400,000 ms: that is
     * at least an hour but under a day, so the result is 5,400,000 / 3,600,000 = 1 followed by the
     * xiaoshi_qian string.
     */
    private String formatElapsedTime(ShelfBookItem bookInfo) {
        long lastLyTime = System.currentTimeMillis() - bookInfo.lastReadTime;
        if (lastLyTime < DateUtils.MINUTE_IN_MILLIS) {
            return context.getString(R.string.yifenzhong_nei);
        } else if (lastLyTime < DateUtils.HOUR_IN_MILLIS) {
            return ((lastLyTime / DateUtils.MINUTE_IN_MILLIS)
                    + context.getString(R.string.fenzhong_qian));
        } else if (lastLyTime < DateUtils.DAY_IN_MILLIS) {
            return ((lastLyTime / DateUtils.HOUR_IN_MILLIS)
                    + context.getString(R.string.xiaoshi_qian));
        } else if (lastLyTime < 2592000000L) {
            return ((lastLyTime / DateUtils.DAY_IN_MILLIS)
                    + context.getString(R.string.tianqian));
        } else {
            return ((lastLyTime / 2592000000L) + context.getString(R.string.yueqian));
        }
    }

    /**
     * One instance serves every row, and it tells the more icon from the row body by the view id.
     */
    public View.OnClickListener itemClickListener = new ItemClickListener.RowClick(this);

    public View.OnLongClickListener itemLongClickListener = new ItemLongClickListener.RowLongClick(this);

    /**
     * Opens a new BrowserHistoryDialog, filled by bindData, when the item holds either a book list
     * or a single book. An item with neither opens nothing.
     */
    void showMoreDialog(BookShelfItem item) {
        if (item.getBookItems() != null || item.getBookItem() != null) {
            BrowserHistoryDialog dialog = null;
            if (dialog == null || !dialog.isShowing()) {
                dialog = new BrowserHistoryDialog(activity, item);
                dialog.bindData();
            }
        }
    }

}
