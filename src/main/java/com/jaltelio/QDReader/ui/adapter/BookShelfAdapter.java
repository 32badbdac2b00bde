/*
 * Serves as the base RecyclerView adapter for the bookshelf list. Subclasses supply the rows, the
 * data reload, long-click handling and download prompts, while this class routes taps and
 * long-presses. A tap reads the row position from the view's tag and picks a BookShelfItem. Then
 * the view id, the edit state and pickMode decide what happens: the row's selection toggles, a
 * book opens in the reader or the audio player, a shelf group opens, the book is returned to the
 * calling screen, or the recommended-list edit screen starts. Long-presses and the more icon open
 * a BookShelfEditDialog, whose callbacks reload data, forward the chosen item and report group
 * cuts. The editing flag and the recommended-list settings are static, so every instance shares
 * them.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfCategory;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.checkbox.QDListViewCheckBox;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BookShelfActivity;
import com.jaltelio.QDReader.ui.activity.BookShelfGroupActivity;
import com.jaltelio.QDReader.ui.activity.QDRecomBookListEditOrAddBookActivity;
import com.jaltelio.QDReader.ui.dialog.BookAddMenu;
import com.jaltelio.QDReader.ui.dialog.BookShelfEditDialog;
import com.jaltelio.QDReader.ui.dialog.ShelfGroupCallback;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.view.bookshelfview.AudioPlayingHeaderView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BookShelfAdapter extends HeaderFooterAdapter {
    /**
     * Static, so calling setEditing on any instance changes the value that all instances see.
     */
    public static boolean editing = false;
    /**
     * Holds the last edit dialog created by onItemAction. A second dialog is not opened while this
     * one shows, and the pause, resume and dismiss methods forward to it.
     */
    private BookShelfEditDialog tipPopup;
    /**
     * When true, tapping a row toggles its selection instead of opening it.
     */
    public boolean editable;
    /**
     * Static, so the instance setter below changes one value shared by every adapter.
     */
    public static int bookListMode;
    protected BookShelfItemListener callback;
    /**
     * Static, and sent with recomBookListId as extras to the recommended-list edit screen.
     */
    public static int recomBookListType;
    public static long recomBookListId;
    public String liBaoSetting = "";
    /**
     * Keys are the pieces of liBaoSetting split on '=', and each key maps to "1".
     */
    public Map<String, String> liBaoIds = new HashMap<>();
    /**
     * Rows indexed by the position stored in each row view's tag; subclasses fill it.
     */
    protected ArrayList<BookShelfItem> bookShelfItems;
    public boolean liBaoEnabled = true;
    /**
     * A value of 1 picks a book for a recommended list and 2 returns a book to the calling screen.
     * Any other value opens books normally.
     */
    public int pickMode = 0;
    /**
     * When false, an unselected row cannot be selected, but a selected row can still be cleared.
     */
    protected boolean selectable = true;
    /**
     * Compared with 100 in pickMode 1 to decide whether the server is asked before the edit screen
     * opens.
     */
    int categoryId;
    boolean showCheckBox;

    protected BookShelfAdapter(Context context, boolean editable, boolean showChebox) {
        super(context);
        this.editable = editable;
        this.showCheckBox = showChebox;
        // Reads the stored setting and splits it on '='. For example, "12=34" yields the keys "12"
        // and "34".
        liBaoSetting = QDConfig.getInstance().GetSetting(context.getString(R.string.liBaoStr), "");
        String[] arr = liBaoSetting.split("=");
        for (int i = 0; i < arr.length; i++) {
            liBaoIds.put(arr[i], "1");
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setEditing(boolean status) {
        editing = status;
    }

    public void setPickMode(int pickMode) {
        this.pickMode = pickMode;
    }

    public void setRecomBookListId(long recomBookListId) {
        this.recomBookListId = recomBookListId;
    }
    public void setCategoryId(int categoryId){
        this.categoryId = categoryId;
    }

    public void setRecomBookListType(int recomBookListType) {
        this.recomBookListType = recomBookListType;
    }

    public void setBookListMode(int listMode) {
        this.bookListMode = listMode;
    }

    public void setCallback(BookShelfItemListener callback) {
        this.callback = callback;
    }

    public void updateLiBaoState() {
        // liBaoEnabled becomes false only when the stored GetLiBao setting equals the YES string.
        // A missing setting defaults to NO, which leaves it true.
        if (QDConfig.getInstance().GetSetting(context.getString(R.string.GetLiBao), context.getString(R.string.NO)).equals(context.getString(R.string.YES))) {
            liBaoEnabled = false;
        } else {
            liBaoEnabled = true;
        }
    }


    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is turned into text and parsed, so its string form must be an integer. A
            // position at or past the end of the list is ignored.
            if (bookShelfItems != null && bookShelfItems.size() > 0) {
                int tag = Integer.parseInt(String.valueOf(v.getTag()));
                if (tag < bookShelfItems.size()) {
                    BookShelfItem bookShelfItem = bookShelfItems.get(tag);
                    // The view id is checked before the edit state, so the add button, the more
                    // icon and the activity label behave the same in edit mode.
                    if (v.getId() == R.id.addMoreBookTxt) {
                        new BookAddMenu(context).show();

                    } else if (v.getId() == R.id.moreImg) {
                        onItemAction(bookShelfItem, 0);
                    } else if (v.getId() == R.id.tv_activity) {
                        // Reports the event with the book's qdBookId, or an empty string for a row
                        // without a book, then opens the same dialog as the more icon.
                        StatsReporter.track("qd_A142", false, new ParamEntry(20161017, bookShelfItem.getBookItem() == null ? "" : String.valueOf(bookShelfItem.getBookItem().qdBookId)));
                        onItemAction(bookShelfItem, 0);
                    } else if (editable) {
                        // While downloads are queued, selection does not toggle and the checkbox
                        // is redrawn with the current state. A qd book that is downloading goes to
                        // onDownloadRequired, and any other row shows a toast.
                        if (QDBookDownloadManager.getInstance().hasTasks()) {
                            QDListViewCheckBox checkBox = (QDListViewCheckBox) v.findViewById(R.id.checkBox);
                            checkBox.setCheckAnimation(bookShelfItem.isSelected());
                            if (bookShelfItem.hasBookItem() && bookShelfItem.getBookItem().bookType.equalsIgnoreCase(context.getString(R.string.qd)) && QDBookDownloadManager.getInstance().isDownloading(bookShelfItem.getBookItem().qdBookId)) {
                                onDownloadRequired(bookShelfItem.getBookItem() == null ? 0 : bookShelfItem.getBookItem().qdBookId, tag);
                            } else {
                                QDToast.show(context, context.getString(R.string.bookshelf_download_notify_txt), Toast.LENGTH_LONG);
                            }
                        } else {
                            // Toggles the row and tells the listener the new state with the book
                            // id, or 0 for a row without a single book.
                            boolean leftSelected = bookShelfItem.isSelected();
                            if (leftSelected || selectable) {
                                bookShelfItem.setSelected(!leftSelected);
                                QDListViewCheckBox checkBox = (QDListViewCheckBox) v.findViewById(R.id.checkBox);
                                checkBox.setCheckAnimation(bookShelfItem.isSelected());
                                if (callback != null)
                                    callback.onBookSelectChanged(bookShelfItem.getBookItem() == null ? 0 : bookShelfItem.getBookItem().qdBookId, bookShelfItem.isSelected());
                            }
                        }

                    } else {
                        // A row with neither a single book nor a book list shows the add menu
                        // instead of opening anything.
                        if (bookShelfItem.getBookItem() == null && bookShelfItem.getBookItems() == null) {//避免bookshelfItems为空的阅读逻辑
                            new BookAddMenu(context).show();
                        } else {
                            if (bookShelfItem.hasBookItem()) {
                                // With pickMode 1, the book is picked for the recommended list,
                                // and categoryId above 100 asks the server first. With pickMode 2,
                                // the book is returned to the caller. Any other mode opens the book.
                                if (pickMode == 1) {
                                    if(categoryId > 100){
                                        requestBookInfo(bookShelfItem);
                                    }else{
                                        startEditBookActivity(bookShelfItem,"",-1);
                                    }
                                } else if (pickMode == 2) {
                                    finishWithBook(bookShelfItem);
                                } else {
                                    // A qd book that is still downloading goes to
                                    // onDownloadRequired, and an audio book opens the player. Any
                                    // other book opens the reader by bookId.
                                    if (bookShelfItem.getBookItem().bookType.equalsIgnoreCase(context.getString(R.string.qd)) && QDBookDownloadManager.getInstance().isDownloading(bookShelfItem.getBookItem().qdBookId)) {
                                        onDownloadRequired(bookShelfItem.getBookItem() == null ? 0 : bookShelfItem.getBookItem().qdBookId, tag);
                                    } else if (bookShelfItem.getBookItem().bookType.equalsIgnoreCase("audio")) {
                                        AudioPlayActivity.start(context, bookShelfItem.getBookItem().qdBookId, 0);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra(context.getString(R.string.BookId), bookShelfItem.getBookItem().bookId);
                                        ((BaseActivity) context).startReaderActivity(intent);
                                        // A pinned row counts as a preview. It logs a different
                                        // event, and once the reader has started it is removed
                                        // from the preview books.
                                        boolean isPreview = bookShelfItem.isPinned();
                                        if (bookShelfItem.getBookItem().bookType.equalsIgnoreCase(context.getString(R.string.qd))) {

                                            // The qd events carry the qdBookId, while other book
                                            // types log one event without parameters.
                                            ParamEntry param = new ParamEntry(20161017, String.valueOf(bookShelfItem.getBookItem().qdBookId));

                                            if (isPreview) {
                                                ((BaseActivity) context).logEvent(context.getString(R.string.qd_A50), false, false, new ParamEntry[]{param});
                                            } else {
                                                ((BaseActivity) context).logEvent(context.getString(R.string.qd_A06), false, false, new ParamEntry[]{param});
                                            }

                                        } else {
                                            ((BaseActivity) context).logEvent(context.getString(R.string.qd_A47), false);
                                        }
                                        if (isPreview) {
                                            BookShelfManager.getInstance().removePreviewBook(String.valueOf(bookShelfItem.getBookItem().qdBookId));
                                        }
                                    }
                                }
                            } else if (bookShelfItem != null) {
                                // A row without a single book opens its category group and passes
                                // pickMode as "Type". From a BaseActivity the group screen starts
                                // for result with code 1030.
                                BookShelfCategory category = bookShelfItem.getCategory();
                                if (category != null) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, BookShelfGroupActivity.class);
                                    intent.putExtra(context.getString(R.string.CategoryId), category.categoryId);
                                    intent.putExtra("Type", pickMode);
                                    intent.putExtra(context.getString(R.string.CategoryName), category.name);
                                    if (context instanceof BaseActivity) {
                                        ((BaseActivity) context).startActivityForResult(intent, 1030);
                                    } else {
                                        context.startActivity(intent);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }


    };


    /**
     * Opens the recommended-list add or edit screen for result code 1016, passing the book, the
     * shared list type and id, and the server's answers. Nothing starts when the context is not an
     * Activity. isSameCategoryBook is -1 when the server was not asked or sent no data.
     */
    private void startEditBookActivity(BookShelfItem bookShelfItem, String warningMessage, int isSameCategoryBook) {
        Intent intent = new Intent(context, QDRecomBookListEditOrAddBookActivity.class);
        intent.putExtra("recomBookListItemId", bookShelfItem.getBookItem().qdBookId);
        intent.putExtra("recomBookListItemName", bookShelfItem.getBookItem().bookName);
        intent.putExtra("recomBookListItemAuthor", bookShelfItem.getBookItem().author);
        intent.putExtra("recomBookListType", recomBookListType);
        intent.putExtra("recomBookListId", recomBookListId);
        intent.putExtra("isSameCategoryBook", isSameCategoryBook);
        intent.putExtra("warnMessage", warningMessage);
        if (context != null && context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 1016);
    }

    /**
     * Sets result code 1011 with the book's id, name, author and status, then closes the screen.
     * The screen is affected only when the context is a BaseActivity.
     */
    private void finishWithBook(BookShelfItem bookShelfItem) {
        Intent data = new Intent();
        data.putExtra("BookId", bookShelfItem.getBookItem().qdBookId);
        data.putExtra("BookName", bookShelfItem.getBookItem().bookName);
        data.putExtra("AuthorName", bookShelfItem.getBookItem().author);
        data.putExtra("BookStatus", bookShelfItem.getBookItem().bookStatus);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setResult(1011, data);
            ((BaseActivity) context).finish();
        }
    }

    /**
     * Success and failure both open the edit screen, but failure uses -1 and no warning. A null
     * result opens nothing. A result without a "Data" object is handled like a failure.
     */
    private void requestBookInfo(final BookShelfItem bookShelfItem) {
        // The request carries the list id, categoryId and the book's qdBookId.
        BookListApi.fetchBeforeAddBook(context, recomBookListId, categoryId, bookShelfItem.getBookItem().qdBookId, new JsonHttpCallback() {
            @Override
            public void onJsonSuccess(JSONObject result, String action, int messageID) {
                if (result != null) {
                    JSONObject jsonObject = result.optJSONObject("Data");
                    if (jsonObject == null) {
                        startEditBookActivity(bookShelfItem,"",-1);
                        return;
                    }
                    // optInt and optString give 0 and an empty string for missing keys, so the
                    // edit screen still opens.
                    int isSameCategoryBook = jsonObject.optInt("isSameCategoryBook");
                    String warningMessage = jsonObject.optString("warningMessage");
                    startEditBookActivity(bookShelfItem,warningMessage,isSameCategoryBook);
                }
            }

            @Override
            public void onFailure(QDHttpResp errorResponse, String action) {
                startEditBookActivity(bookShelfItem,"",-1);
            }
        });
    }

    /**
     * Subclasses reload bookShelfItems here; it is called when the edit dialog is dismissed.
     */
    public abstract void refreshData();

    /**
     * Given to every edit dialog that onItemAction creates.
     */
    private ShelfGroupCallback popupListener = new ShelfGroupCallback() {


        @Override
        public void onDismiss() {
            refreshData();
        }

        @Override
        public void onItemSelected(BookShelfItem items) {
            onBookLongClick(items);
        }

        @Override
        public void onGroupCut() {
            if (callback != null)
                callback.onGroupCut();
        }
    };
    /**
     * Receives the item chosen in the edit dialog.
     */
    protected abstract void onBookLongClick(BookShelfItem items);
    public View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Unlike the click listener, this casts the tag straight to int, so the tag must hold
            // an Integer position. Returning true consumes the press.
            onItemAction(bookShelfItems.get((int) v.getTag()), 0);
            return true;
        }
    };

    /**
     * Acts only on rows that hold a book or a book list. Action 0 shows the edit dialog unless the
     * previous one is still visible, so repeated presses do not stack dialogs. Any other action
     * opens BookShelfActivity in edit mode with the book preselected.
     */
    private void onItemAction(BookShelfItem bookShelfItem, int action) {
        if (bookShelfItem.getBookItems() != null || bookShelfItem.getBookItem() != null) {


            if (action == 0) {
                if (tipPopup == null || !tipPopup.isShowing()) {
                    tipPopup = new BookShelfEditDialog(context, bookShelfItem);
                    tipPopup.setCallback(popupListener);
                    tipPopup.refresh();
                    ((BaseActivity) context).logEvent(context.getString(R.string.qd_A27), false);
                }
            } else {
                if (bookShelfItem.hasBookItem()) {
                    Intent intent = new Intent();
                    intent.setClass(context, BookShelfActivity.class);
                    intent.putExtra(context.getString(R.string.CategoryId), bookShelfItem.getBookItem().categoryId);
                    intent.putExtra(context.getString(R.string.IsEdit), true);
                    intent.putExtra(context.getString(R.string.SelectedBookId), bookShelfItem.getBookItem().bookId);
                    context.startActivity(intent);
                }

            }

        }
    }


    @Override
    protected int getHeaderItemCount() {
        // The audio-playing header shows only outside pickMode 1 and 2, and only when showCheckBox
        // is set.
        return (pickMode == 1 || pickMode == 2) ? 0 : (showCheckBox ? 1 : 0);
    }

    /**
     * Called with the book's qdBookId, or 0 when there is none, and the row position when a tapped
     * qd book is still downloading.
     */
    public abstract void onDownloadRequired(long ql, int sellectedItem);

    @Override
    protected int getContentViewType(int position) {
        // A position outside the list, or a missing list, yields view type 0.
        return bookShelfItems != null && position >= 0 && position < bookShelfItems.size() ? bookShelfItems.get(position).getItemType() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // Each header holder wraps a new AudioPlayingHeaderView.
        AudioPlayingHeaderView bookshelfHeader = new AudioPlayingHeaderView(context);
        return new ItemViewHolder(bookshelfHeader);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Refreshes the header view on every bind; a holder of any other type is ignored.
        ItemViewHolder itemViewHolder = null;
        if (viewHolder instanceof ItemViewHolder) {
            itemViewHolder = ((ItemViewHolder) viewHolder);
        }
        AudioPlayingHeaderView headerView = null;
        if (itemViewHolder != null) {
            headerView = (AudioPlayingHeaderView) itemViewHolder.getItemView();
        }
        if (headerView != null)
            headerView.refresh();
    }

    /**
     * The pause, resume and dismiss methods forward to the last dialog created and do nothing
     * before the first one exists.
     */
    public void pausePopup() {
        if (tipPopup != null) {
            tipPopup.onPause();
        }
    }

    public void resumePopup() {
        if (tipPopup != null) {
            tipPopup.onResume();
        }
    }

    public void dismissPopup() {
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
    }

    /**
     * Copies each item's qdBookId in list order, so an empty list yields an empty array.
     */
    protected long[] toIdArray(List<ShelfBookItem> selectedBookItems) {
        ArrayList<Long> list = new ArrayList<>();
        for (ShelfBookItem item : selectedBookItems) {
            list.add(item.qdBookId);
        }
        return toLongArray(list);
    }

    /**
     * Unboxes each element in order into a new array of the same length.
     */
    protected long[] toLongArray(ArrayList<Long> list) {
        long[] array = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    public void setSelectable(boolean bool){
        this.selectable = bool;
    }

}
