/*
 * Handles the delete button of the dialog opened by a long press in BookmarkView. It takes the
 * ReadPosition from the clicked view's tag and removes it from the visible list. It then deletes
 * it through BookmarkManager, lowers bookmarkCount and closes the dialog. All of this state
 * belongs to BookmarkView.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader.component.bll.manager.BookmarkManager;
import com.jaltelio.QDReader.component.entity.ReadPosition;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class BookmarkDeleteClickListener implements View.OnClickListener {

    final BookmarkView bookmarkView;

    BookmarkDeleteClickListener(BookmarkView bookmarkView) {
        this.bookmarkView = bookmarkView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold a ReadPosition; any other tag type throws
        // ClassCastException here.
        ReadPosition readPosition = (ReadPosition) v.getTag();
        bookmarkView.selectedBookmarks.clear();
        bookmarkView.selectedBookmarks.add(readPosition);
        // The row is removed before deleting, so it disappears even if deleting throws.
        bookmarkView.bookmarks.removeAll(bookmarkView.selectedBookmarks);
        bookmarkView.adapter.notifyDataSetChanged();
        // After the clear and add above, the list holds exactly one entry, so this block runs on
        // every click.
        if (bookmarkView.selectedBookmarks.size() > 0) {
            try {
                BookmarkManager.deleteFolders(bookmarkView.selectedBookmarks);
            } catch (Exception e) {
                Logger.exception(e);
                QDToast.show(bookmarkView.context, R.string.caozuoshibai_qingjianchasdkahouchongshi, false);
            }
            // The count drops even when deleting failed, and is clamped at zero.
            bookmarkView.bookmarkCount -= bookmarkView.selectedBookmarks.size();
            // With bookmarkCount at 1 and one deletion the count becomes 0; the clamp only takes
            // effect when the count was already 0.
            if (bookmarkView.bookmarkCount < 0) {
                bookmarkView.bookmarkCount = 0;
            }
            bookmarkView.bookmarks.removeAll(bookmarkView.selectedBookmarks);
            bookmarkView.selectedBookmarks.clear();
            bookmarkView.adapter.notifyDataSetChanged();
        }
        // Closes whichever dialog BookmarkView stored in actionDialog on the latest long press.
        bookmarkView.actionDialog.dismiss();
    }
}
