/*
 * Loads bookshelf items off the main thread and delivers them on it, then requests extra per-book
 * data and delivers the same list again once the data is attached. refreshShelf submits a
 * LoadItemsTask to the pool, and the task reports item types unless silent. detachView clears and
 * nulls the handler, and both posting steps check for that.
 */
package com.jaltelio.QDReader.ui.presenter;

import android.os.Looper;

import com.jaltelio.QDReader.component.api.BookShelfApi;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.ui.view2.BookShelfPresenter;
import com.jaltelio.QDReader.ui.view2.BookShelfItemsView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShelfItemPresenter extends BasePresenter<BookShelfItemsView> implements BookShelfPresenter {

    WeakCallbackHandler handler;

    public ShelfItemPresenter(BookShelfItemsView view) {
        attachView(view);
        // The handler runs on the main looper, so the runnables posted from the pool thread run on
        // the UI thread.
        handler = new WeakCallbackHandler(Looper.getMainLooper(), null);
    }

    @Override
    public void refreshShelf(int groupId, int mode, boolean silent) {
        // The setting is stored as a string; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        int displayType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingDisplayType", "0"));
        ThreadPool.getInstance(0).submit(new LoadItemsTask(this, groupId, displayType, silent, mode));
    }

    final void reportItemTypes(int mode, ArrayList<BookShelfItem> items) {
        JSONObject params = new JSONObject();
        if (items != null && items.size() > 0) {
            int maxtypes = 20;
            int reportedCount = 0;
            // At most 20 books go into the request, and skipped entries do not count toward that
            // cap. Example: [group, "qd" book 5, "audio" book 7] gives {"5":1,"7":2}, and any
            // other book type maps to 0.
            for (int i = 0; i < items.size() && reportedCount < maxtypes; i++) {
                BookShelfItem item = items.get(i);
                if (item != null && item.getItemType() == 0) {
                    ShelfBookItem book = item.getBookItem();
                    if (book != null) {
                        reportedCount++;
                        int type = 0;
                        try {
                            if (book.bookType.equalsIgnoreCase("qd")) {
                                type = 1;
                            } else if (book.bookType.equalsIgnoreCase("audio")) {
                                type = 2;
                            }
                            params.put(String.valueOf(book.qdBookId), type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Runs even when no book was found, posting {}, while a null or empty list sends no
            // request.
            postItemTypes(mode, items, params);
        }
    }

    private void postItemTypes(int mode, ArrayList<BookShelfItem> items, JSONObject params) {
        BookShelfApi.requestShelfBookExtra(AppHolder.getApplication(), params.toString(), new ShelfTagsCallback(this, items, mode));
    }

    @Override
    public void detachView() {
        super.detachView();
        if (handler != null) {
            // Removing the pending callbacks drops any NotifyItemsRunnable or
            // UpdateShelfTagsRunnable not yet run.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
