/*
 * Fetches a book's bookmarks off the UI thread and shows them in BookmarkView. doInBackground
 * queries BookmarkManager.getFolders with the view's bookId. onPostExecute runs on the UI thread
 * and refills the view's list, resets bookmarkCount and refreshes the adapter.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.AsyncTask;

import com.jaltelio.QDReader.component.bll.manager.BookmarkManager;
import com.jaltelio.QDReader.component.entity.ReadPosition;

import java.util.ArrayList;

class LoadBookmarksTask extends AsyncTask<Integer, Void, ArrayList<ReadPosition>> {

    final BookmarkView bookmarkView;

    LoadBookmarksTask(BookmarkView bookmarkView) {
        this.bookmarkView = bookmarkView;
    }

    @Override
    protected ArrayList<ReadPosition> doInBackground(Integer... params) {
        return queryBookmarks(params);
    }

    @Override
    protected void onPostExecute(ArrayList<ReadPosition> readPositions) {
        showBookmarks(readPositions);
    }

    protected ArrayList<ReadPosition> queryBookmarks(Integer... params) {
        return BookmarkManager.getFolders(bookmarkView.bookId);

    }

    protected void showBookmarks(ArrayList<ReadPosition> bookmarks) {
        super.onPostExecute(bookmarks);
        // Clearing and refilling keeps the same list object that BookmarkView and its adapter use.
        bookmarkView.bookmarks.clear();
        bookmarkView.bookmarks.addAll(bookmarks);
        bookmarkView.bookmarkCount = bookmarkView.bookmarks.size();
        bookmarkView.adapter.notifyDataSetChanged();
    }
}
