/*
 * Talks to the bookmark service in two ways: a one-shot asynchronous top-list query, and a
 * background sync driven by a BookmarkManager for the current user. The sync first uploads each
 * pending local bookmark one at a time. It then sends the uploaded and deleted id lists in a
 * single update request, applies the returned bookmarks and deletions locally, and reports type-1
 * bookmarks newest first. The update step runs only when every upload succeeded. All outcomes
 * reach a weakly held BookMarkCallback on the pool thread.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.component.bll.manager.BookmarkManager;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookMarkApi {

    /**
     * The bookId goes as a string form field, and the raw response is handed to the caller's
     * callback, tagged with the context's toString().
     */
    public static void queryTopBookMarks(Context context, long bookId, HttpCallback callback){
        String url = Urls.getTopListUrl();
        ContentValues params = new ContentValues();
        params.put("bookId", bookId + "");
        new HttpClientBuilder().build().postAsyncWithValues(context.toString(), url, params, callback);
    }

    public static void syncBookMarks(final long bookId, BookMarkCallback callback){
        // onLoading runs synchronously on the calling thread, before any network work is queued.
        callback.onLoading();
        // Held weakly so a pending sync does not keep the listener alive; once it is collected,
        // every later notification is skipped without error.
        final WeakReference<BookMarkCallback> reference = new WeakReference<>(callback);
        ThreadPool.getInstance(0)
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        BookmarkManager manager = BookmarkManager.getInstance(bookId, QDUserManager.getInstance().getUserId());
                        if (uploadBookMarks(reference, manager, bookId)) {
                            if (deleteBookMarks(reference, manager, bookId)) {
                                // Full success is reported through onError with code 0 and an
                                // empty message; the callback has no separate completion method.
                                notifyError(reference, 0, "");
                            }
                        }
                    }
                });
    }

    static void notifyError(WeakReference<BookMarkCallback> reference, int result, String message) {
        if (reference != null && reference.get() != null) {
            reference.get().onError(result, message);
        }
    }

    /**
     * Posts pending bookmarks one by one with a blocking request, adding the book id to each. An
     * empty pending list returns true without any request.
     */
    static boolean uploadBookMarks(final WeakReference<BookMarkCallback> reference, BookmarkManager manager, final long bookId) {
        List<Bookmark> list = manager.getPendingBookmarks();
        boolean result = true;

        for (Bookmark recent : list) {
            ContentValues params = recent.toContentValues();
            params.put("bookid", bookId + "");

            QDHttpResp resp = new HttpClientBuilder().build().postSync(Urls.getAddBookMarkUrl(), params);
            result = handleSaveResponse(reference, manager, recent, resp);

            // Stops at the first failure: bookmarks handled before it keep their uploaded state,
            // and the remaining ones are not sent.
            if (!result) {
                // 中断不再继续执行
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true only when HTTP succeeded, the JSON Result is 0 and the manager accepts
     * markAsUploaded. Every false path has already sent an error code and message to the listener.
     */
    private static boolean handleSaveResponse(WeakReference<BookMarkCallback> reference, BookmarkManager manager, Bookmark bookmark, QDHttpResp resp) {
        if (resp.isSuccess()) {
            try {
                JSONObject json = resp.getJson();
                if (json != null) {
                    int code = json.getInt("Result");
                    if (code == 0) {
                        // The server-assigned BookMarkId is stored on the bookmark before
                        // markAsUploaded receives it.
                        bookmark.markId = json.getLong("BookMarkId");
                        boolean success;
                        if ((success = manager.markAsUploaded(bookmark)) == false) {
                            notifyError(reference, -30001, ErrorCode.getResultMessage(-30001));
                        }
                        return success;

                    } else {
                        String msg = json.getString("Message");
                        notifyError(reference, json.getInt("Result"), msg);
                        return false;
                    }
                } else {
                    notifyError(reference, resp.getCode(), resp.getErrorMessage());
                    return false;
                }

            } catch (Exception e) {
                // Any JSON read or manager exception is reported as the local code -30001.
                Logger.exception(e);
                notifyError(reference, -30001, ErrorCode.getResultMessage(-30001));
                return false;
            }

        } else {
            notifyError(reference, resp.getCode(), resp.getErrorMessage());
            return false;
        }
    }

    private static void notifySorted(WeakReference<BookMarkCallback> reference, ArrayList<Bookmark> newList) {
        // newest first
        Collections.sort(newList, new Comparator<Bookmark>() {
            public int compare(Bookmark ck1, Bookmark ck2) {
                // Sorts descending by createTime. For times 5 and 9, compare(5, 9) returns 1, so 9
                // comes first.
                return ck2.createTime > ck1.createTime ? 1 : (ck2.createTime < ck1.createTime ? -1 : 0);
            }

        });

        if (reference != null && reference.get() != null) {
            reference.get().onBookMarksLoaded(newList);
        }
    }

    /**
     * Sends one blocking update carrying the manager's uploaded-id and deleted-id strings as they
     * are, with type 0, then applies the server's reply locally. Returns true only on JSON Result
     * 0.
     */
    static boolean deleteBookMarks(WeakReference<BookMarkCallback> reference, BookmarkManager manager, long bookId) {
        ArrayList<Bookmark> newList = new ArrayList<>();
        ArrayList<Long> deleteList = new ArrayList<>();
        String keyName = manager.getUploadedIds();
        String keyValue = manager.getDeletedIds();

        ContentValues params = new ContentValues();
        params.put("bookid", bookId + "");
        params.put("bookmarkid", keyName);
        params.put("delebmid", keyValue);
        params.put("type", "0");

        Logger.e("delebmid = " + keyValue);
        QDHttpResp resp = new HttpClientBuilder().build().postSync(Urls.getUpdateBookMarkUrl(), params);
        if (resp.isSuccess()) {
            JSONObject json = resp.getJson();
            if (json != null) {
                try {
                    int result = json.getInt("Result");
                    if (result == 0) {
                        JSONArray array = json.optJSONArray("NewBookMarkList");
                        String deleted = json.optString("DeleBookMarkId", "");
                        int len = array.length();

                        ArrayList<Bookmark> sortedList = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            Bookmark mark = new Bookmark(array.getJSONObject(i));
                            // Type-1 entries only go to the sorted callback and never to
                            // replaceBookmarks; entries of every other type are stored locally.
                            if (mark.type == 1) {
                                sortedList.add(new Bookmark(array.getJSONObject(i)));
                                continue;
                            }
                            newList.add(mark);
                        }

                        // deleted not null, 同步
                        if (deleted != null && deleted.length() > 0) {
                            // DeleBookMarkId is split on commas and repeats are dropped, so
                            // "3,3,5" becomes [3, 5]. A non-numeric entry throws into the catch
                            // below.
                            for (String key : deleted.split(",")) {
                                if (!deleteList.contains(Long.parseLong(key))) {
                                    deleteList.add(Long.parseLong(key));
                                }
                            }
                        }

                        // 同步
                        if ((newList.size() + deleteList.size()) > 0) {
                            if (!manager.replaceBookmarks(newList, deleteList)) {
                                notifyError(reference, -30004, ErrorCode.getResultMessage(-30004));
                            }
                        }

                        // 排序回调
                        if (sortedList.size() > 0) {
                            notifySorted(reference, sortedList);
                        }

                        return true;
                    } else {
                        notifyError(reference, json.getInt("Result"), json.getString("Message"));
                        return false;
                    }

                } catch (Exception e) {
                    // Any exception while reading the reply is reported as -30003 and falls
                    // through to return false.
                    Logger.exception(e);
                    notifyError(reference, -30003,
                            ErrorCode.getResultMessage(-30003));
                }
            } else {
                notifyError(reference, resp.getCode(), resp.getErrorMessage());
            }

        } else {
            notifyError(reference, resp.getCode(), resp.getErrorMessage());
        }

        return false;
    }
}
