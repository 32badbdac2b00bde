/*
 * Binds one SanJiangBook into a list row: cover, name, author, category, status, word count, a
 * recommendation text, plus read-now and add-to-shelf buttons. One clickHandler serves the row,
 * the read button and the shelf button, and reports a stats event whose prefix comes from
 * pageType. Adding to the shelf runs on a pool thread in submitAddToShelf, which reports back
 * through the ShelfActionListener held in listener. shelfListener then posts the button change
 * through handler, created in the constructor, so the update runs on the thread that built the
 * holder. Button clicks read sanJiangItem, which bind sets.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.SanJiangBook;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.font.FontManager;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.TextLayoutHelper;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.QDReaderActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public class SanJiangViewHolder extends ItemViewHolder {
    /**
     * Set as the session id in SessionHolder just before the book detail page opens.
     */
    String source = "";
    public ImageView coverImage;
    public TextView nameView;
    public TextView descriptionView;
    public TextView authorView;
    public TextView wordsView;
    public TextView categoryView;
    public TextView statusView;
    private RelativeLayout itemLayout;
    private TextView sanJiangDescView;
    private String originalDesc;
    /**
     * Row width in pixels; bind wraps the recommend reason to this minus 32dp.
     */
    private int availableWidth;
    boolean added = false;
    /**
     * Last wrapped recommend reason; overwritten on each bind that has one.
     */
    private String ellipsizedDesc = "";
    private Button readNowButton;
    Button addToShelfButton;
    /**
     * Captured from the layout before any change, so updateShelfButton can restore the original
     * colors on a recycled row after the grey on-shelf state.
     */
    private ColorStateList addToShelfTextColors;
    /**
     * The book currently bound; the shelf callbacks compare their result against it.
     */
    public SanJiangBook sanJiangItem;
    /**
     * Null until the shelf button is first clicked; submitAddToShelf makes no callbacks while it
     * is null.
     */
    ShelfActionListener listener;
    Handler handler;
    /**
     * 0 reports qd_J_ events and 1 reports qd_N_ events; any other value reports none.
     */
    int pageType = 0;
    private View divider;
    private TextView timeTitleView;

    View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Carries the bound book id, or "" when nothing has been bound.
            ParamEntry param = new ParamEntry(20161017, sanJiangItem != null? String.valueOf(sanJiangItem.bookId) : "");
            switch (v.getId()) {
                case R.id.book_item:
                    // The session id is set before opening, so the detail page is tagged with
                    // source. The view's context must be a BaseActivity, or the cast throws. The
                    // BookListItem comes from the row's tag, set in bind.
                    SessionHolder.getInstance().setSessionId(source);
                    ((BaseActivity)v.getContext()).openBookDetailFromView(coverImage, null ,(BookListItem)v.getTag());
                    if (pageType == 0){
                        StatsReporter.track("qd_J_01", false, param);
                    } else if (pageType == 1){
                        StatsReporter.track("qd_N_01", false, param);
                    }
                    break;
                case R.id.read_now_btn:
                    openReader();
                    if (pageType == 0){
                        StatsReporter.track("qd_J_02", false, param);
                    } else if (pageType == 1){
                        StatsReporter.track("qd_N_02", false, param);
                    }
                    break;
                case R.id.add_to_bookshelf_btn:
                    // shelfListener is installed before the task is submitted, so the pool thread
                    // sees a listener and can report back.
                    setListener(shelfListener);
                    submitAddToShelf();
                    if (pageType == 0){
                        StatsReporter.track("qd_J_03", false, param);
                    } else if (pageType == 1){
                        StatsReporter.track("qd_N_03", false, param);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    ShelfActionListener shelfListener = new ShelfActionListener() {
        @Override
        public void onAddSuccess(final SanJiangBook item) {
            // Holders are recycled, so the result is applied only if this holder still shows the
            // same book, as judged by SanJiangBook.equals.
            if (item.equals(sanJiangItem)) {
                Logger.e("sanJiangItem.equals(item)");
                // The callback arrives on the pool thread, so the button change is posted to
                // handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addToShelfButton.setText(itemView.getResources().getString(R.string.yijiarushujia));
                        addToShelfButton.setTextColor(itemView.getResources().getColor(R.color.color_9b9b9b));
                        addToShelfButton.setEnabled(false);
                    }
                });
            }
            else {
                Logger.e("sanJiangItem.BookId != item.BookId");
            }
        }
        @Override
        public void onAddFailure(final SanJiangBook item) {
            Logger.e("sanJiangItem加入书架错误");
            if (item.equals(sanJiangItem)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enables the button and restores its label so the user can try again.
                        addToShelfButton.setEnabled(true);
                        addToShelfButton.setText(itemView.getResources().getString(R.string.jiaru_shujia));
                    }
                });
            }
        }

    };

    public void setPageType(int type){
        pageType = type;
    }

    public void setDividerColor(int color){
        divider.setBackgroundColor(color);
    }

    /**
     * Calls setVisibility only when the view does not already have the wanted value.
     */
    private void setVisibilityIfChanged(View view, int visibility) {
        if(view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public SanJiangViewHolder(View itemView, String source, int availableWidth) {
        super(itemView);
        divider = itemView.findViewById(R.id.geli_line);
        timeTitleView = (TextView) itemView.findViewById(R.id.timeTitle_textview);
        coverImage = (ImageView) itemView.findViewById(R.id.bookstore_booklist_item_cover);
        nameView = (TextView) itemView.findViewById(R.id.bookstore_booklist_item_name);
        descriptionView = (TextView) itemView.findViewById(R.id.bookstore_booklist_item_description);
        authorView = (TextView) itemView.findViewById(R.id.bookstore_booklist_item_author);
        wordsView = (TextView) itemView.findViewById(R.id.bookstore_booklist_item_words);
        categoryView = (TextView) itemView.findViewById(R.id.bookstore_booklist_item_category);
        statusView = (TextView) itemView.findViewById(R.id.bookstore_booklist_item_status);
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.book_item);
        sanJiangDescView = (TextView) itemView.findViewById(R.id.sanjiang_item_desc);
        this.source = source;
        this.availableWidth = availableWidth;
        // Keeps the layout's initial text of the description view, read before any bind changes
        // it.
        this.originalDesc = String.valueOf(sanJiangDescView.getText());
        readNowButton = (Button) itemView.findViewById(R.id.read_now_btn);
        addToShelfButton = (Button) itemView.findViewById(R.id.add_to_bookshelf_btn);
        // Must run before any setTextColor call, or the grey on-shelf color would be saved as the
        // original.
        addToShelfTextColors = addToShelfButton.getTextColors();
        readNowButton.setOnClickListener(clickHandler);
        addToShelfButton.setOnClickListener(clickHandler);
        // Handler() ties to the looper of the constructing thread, which is where the shelf
        // callbacks post their UI changes.
        handler = new Handler();

        // The default typeface is applied only to the recommendation text, and only when
        // FontManager returns one.
        Typeface tf = FontManager.getInstance().getDefaultTypeface();
        if (tf != null) {
            sanJiangDescView.setTypeface(tf);
        }
    }

    /**
     * A null bookDetail leaves the row untouched.
     */
    public void bind(SanJiangBook bookDetail, int type) {
        if (bookDetail != null) {
            sanJiangItem = bookDetail;
            // The recommend reason takes priority over the description. It is wrapped to
            // availableWidth minus 32dp. If wrapping returns empty, the text is
            // cleared.
            if (!TextUtils.isEmpty(bookDetail.recommendReason)) {
                ellipsizedDesc = TextLayoutHelper.getInstance().wrapText(sanJiangDescView
                        , FormatUtils.removeWhitespace(bookDetail.recommendReason)
                        , availableWidth - DensityUtil.dp2px(32.0F));
                if (!TextUtils.isEmpty(ellipsizedDesc)) {
                    sanJiangDescView.setText(ellipsizedDesc);
                }
                else {
                    sanJiangDescView.setText("");
                }
            }
            else if (!TextUtils.isEmpty(bookDetail.description)) {
                sanJiangDescView.setText(FormatUtils.removeWhitespace(bookDetail.description));
            }
            else {
                sanJiangDescView.setText("");
            }
            // Selected items head a group: the time title shows sortKey and the divider is shown;
            // otherwise both are GONE.
            if (sanJiangItem.selected) {
                setVisibilityIfChanged(timeTitleView, View.VISIBLE);
                timeTitleView.setText(sanJiangItem.sortKey);
                setVisibilityIfChanged(divider, View.VISIBLE);
            } else {
                setVisibilityIfChanged(timeTitleView, View.GONE);
                setVisibilityIfChanged(divider, View.GONE);
            }
            GlideLoaderUtil.loadImage(coverImage, sanJiangItem.cover);
            if (bookDetail.author != null) {
                setVisibilityIfChanged(authorView, View.VISIBLE);
                authorView.setText(bookDetail.author);
            }
            else {
                setVisibilityIfChanged(authorView, View.GONE);
            }
            if (bookDetail.bookName != null) {
                setVisibilityIfChanged(nameView, View.VISIBLE);
                nameView.setText(bookDetail.bookName);
            }
            else {
                setVisibilityIfChanged(nameView, View.GONE);
            }
            // An empty description only clears the text; the view keeps whatever visibility it
            // had.
            if (!TextUtils.isEmpty(bookDetail.description)) {
                setVisibilityIfChanged(descriptionView, View.VISIBLE);
                descriptionView.setText(FormatUtils.removeWhitespace(bookDetail.description));
            }
            else {
                descriptionView.setText("");
            }
            if (!TextUtils.isEmpty(bookDetail.categoryName)) {
                setVisibilityIfChanged(categoryView, View.VISIBLE);
                categoryView.setText(bookDetail.categoryName);
            }
            else {
                setVisibilityIfChanged(categoryView, View.GONE);
            }
            if (!TextUtils.isEmpty(bookDetail.bookStatus)) {
                setVisibilityIfChanged(statusView, View.VISIBLE);
                statusView.setText(bookDetail.bookStatus);
            }
            else {
                setVisibilityIfChanged(statusView, View.GONE);
            }
            // The count is shown only above 10000. For example, 9999 hides the view, while 10001
            // shows FormatUtils.formatCount(10001).
            if (bookDetail.wordsCount > 10000) {
                setVisibilityIfChanged(wordsView, View.VISIBLE);
                wordsView.setText(FormatUtils.formatCount(bookDetail.wordsCount));
            }
            else {
                setVisibilityIfChanged(wordsView, View.GONE);
            }
            // The row's tag carries a BookListItem for the click handler, and the row listener is
            // set only here, so row taps work only after a bind.
            BookListItem temp = new BookListItem(bookDetail);
            itemLayout.setTag(temp);
            itemLayout.setOnClickListener(clickHandler);
            // Refreshes the button from the shelf state, so a recycled row does not keep the
            // previous book's disabled state.
            updateShelfButton();
        }
    }

    private boolean isInShelf(long id) {
        return BookShelfManager.getInstance().isOnShelf(id);
    }

    /**
     * On the shelf: yijiarushujia text, grey color and disabled. Otherwise: enabled, jiaru_shujia
     * text and the colors captured in the constructor.
     */
    private void updateShelfButton() {
        if (isInShelf(sanJiangItem.bookId)) {
            addToShelfButton.setText(itemView.getResources().getString(R.string.yijiarushujia));
            addToShelfButton.setTextColor(itemView.getResources().getColor(R.color.color_9b9b9b));
            addToShelfButton.setEnabled(false);
        }
        else {
            addToShelfButton.setEnabled(true);
            addToShelfButton.setText(itemView.getResources().getString(R.string.jiaru_shujia));
            addToShelfButton.setTextColor(addToShelfTextColors);
        }
    }

    /**
     * The book is added to the shelf with addBook(..., true) first; the reader is then started
     * with the book id under "QDBookId", whatever addBook returns.
     */
    public void openReader() {
        ShelfBookItem bookNeworder = sanJiangItem.toBookItem();
        BookShelfManager.getInstance().addBook(bookNeworder, true);

        Intent intent = new Intent();
        intent.putExtra("QDBookId", sanJiangItem.bookId);
        intent.setClass(itemView.getContext(), QDReaderActivity.class);
        itemView.getContext().startActivity(intent);
    }

    private void setListener(ShelfActionListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the pool from ThreadPool.getInstance(0), and reads sanJiangItem when the task runs,
     * not when it is submitted. If the row is rebound in between, the newer book is the one added.
     */
    final void submitAddToShelf() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() { // Do not add to bookshelf if it is already on the schelf or it is null
                ShelfBookItem bookItem = sanJiangItem.toBookItem();
                // When toBookItem returns null, nothing is added, no toast is shown and no
                // callback is made.
                if (bookItem != null) {
                    Logger.e("加入书架bookItem.QDBookId", String.valueOf(bookItem.qdBookId));
                    Logger.e("加入书架bookItem.BookName", String.valueOf(bookItem.bookName));
                    // A book already on the shelf is not added again. It gets its own toast and an
                    // onAddSuccess call.
                    if (!BookShelfManager.getInstance().isOnShelf(bookItem.qdBookId)) {
                        if (bookItem != null) {
                            // pending is set and onAddSuccess is called only when addBook returns
                            // true and a listener is present.
                            if (BookShelfManager.getInstance().addBook(bookItem,false) && listener != null) {
                                sanJiangItem.pending = true;
                                listener.onAddSuccess(sanJiangItem);
                            }
                            else {
                                // Reached when addBook returns false or no listener is set; the
                                // failure toast is shown in both cases.
                                QDToast.show(itemView.getContext(), itemView.getResources().getString(R.string.jiaru_shujiashibai), Toast.LENGTH_SHORT);
                                if (listener != null) {
                                    listener.onAddFailure(sanJiangItem);
                                }
                            }
                        }
                        else if (listener != null) {
                            listener.onAddFailure(sanJiangItem);
                        }
                    }
                    else {
                        // The success toast is shown here even though nothing new was added.
                        QDToast.show(itemView.getContext(), itemView.getResources().getString(R.string.jiaru_shujiachenggong), Toast.LENGTH_SHORT);
                        if (listener != null) {
                            listener.onAddSuccess(sanJiangItem);
                        }
                    }
                }
            }
        });
    }

}
