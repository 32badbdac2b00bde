/*
 * Handles events from the note comment popup shown for a bookmark. Each handler updates the reader
 * view's mark line, opens the note or reply editor, or resizes the popup, using layout inputs
 * captured when the popup was shown. The handlers share the activity's popupWindow, popupHeight
 * and popupItemCount, and the editor-opening ones dismiss the popup first. Comment removal feeds
 * into onCountChanged. That method clamps the visible item count to 1..3 and bounds the height by
 * the space above or below the anchor. It moves the window only when the height differs from the
 * stored one.
 */
package com.jaltelio.QDReader.ui.activity;

import android.widget.RelativeLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.entity.CommentItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.readerengine.view.ReaderView;
import com.jaltelio.QDReader.ui.view.CommentDataCallback;
import com.jaltelio.QDReader.ui.view.ParagraphCommentPopWin;

import java.util.List;

class ReaderNoteCommentPopCallback extends CommentDataCallback {
    final QDReaderActivity activity;

    final long chapterId;

    /**
     * Subtracted from the available space, and added back to the window y when the full-screen
     * setting is 0.
     */
    final int offset;

    final ParagraphCommentPopWin popWin;

    /**
     * Fixed height added to the list height to give the wanted popup height.
     */
    final int baseY;

    /**
     * True places the popup below the anchor and measures space down to the screen bottom; false
     * places it above and measures up to the top.
     */
    final boolean anchorAtBottom;

    final int screenHeight;

    /**
     * Vertical anchor position; half of itemHeight plus the dpToPx(2) term is kept as a gap from
     * it.
     */
    final float anchorY;

    final float itemHeight;

    /**
     * Subtracted from the space below the anchor only when ScreenUtil reports a navigation bar.
     */
    final int navHeight;

    /**
     * Its layout-params height is set to the same value passed to the window update.
     */
    final RelativeLayout layout;

    final Bookmark bookmark;

    ReaderNoteCommentPopCallback(QDReaderActivity activity, Bookmark bookmark, long chapterId, ParagraphCommentPopWin popWin, int baseY, boolean anchorAtBottom, int screenHeight, float anchorY, float itemHeight, int offset, int navHeight, RelativeLayout layout) {
        this.activity = activity;
        this.bookmark = bookmark;
        this.chapterId = chapterId;
        this.popWin = popWin;
        this.baseY = baseY;
        this.anchorAtBottom = anchorAtBottom;
        this.screenHeight = screenHeight;
        this.anchorY = anchorY;
        this.itemHeight = itemHeight;
        this.offset = offset;
        this.navHeight = navHeight;
        this.layout = layout;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onDataLoaded() {
        // Draws the mark line only when the bookmark holds comments and the reader view is a
        // ReaderView; otherwise the load is ignored.
        if ((this.bookmark.dataList.size() > 0) && (activity.readerView != null) && ((activity.readerView instanceof ReaderView))) {
            ((ReaderView) activity.readerView).commitMarkLine(this.bookmark);
        }
    }

    @Override
    public void onSendClicked() {
        // Acts only when the reader view takes this bookmark as its current mark (comments enabled).
        // The stats event below is sent either way.
        if ((activity.readerView != null) && ((activity.readerView instanceof ReaderView)) && (((ReaderView) activity.readerView).setCommentMark(this.bookmark))) {
            if ((activity.popupWindow != null) && (activity.popupWindow.isShowing())) {
                activity.popupWindow.dismiss();
            }
            activity.openNote(this.chapterId, this.bookmark);
        }
        StatsReporter.track("qd_F150", false, new ParamEntry[]{new ParamEntry(20161017, String.valueOf(this.bookmark.qdBookId)), new ParamEntry(20161018, String.valueOf(this.bookmark.chapterId)), new ParamEntry(20162012, String.valueOf(0))});
    }

    @Override
    public void onReplyComment(long commentId, String userName, String refContent) {
        // Same gate as onSendClicked: unless a ReaderView accepts the bookmark as its comment
        // mark, the popup stays open and no reply screen opens.
        if ((activity.readerView != null) && ((activity.readerView instanceof ReaderView)) && (((ReaderView) activity.readerView).setCommentMark(bookmark))) {
            if ((activity.popupWindow != null) && (activity.popupWindow.isShowing())) {
                activity.popupWindow.dismiss();
            }
            activity.openReplyFromNote(bookmark, chapterId, commentId, userName, refContent);
        }
    }

    @Override
    public void onCommentRemoved(int position) {
        // The count comes from the popup's own items, not from bookmark.dataList, and is read
        // before dataList is trimmed. A count of 0 dismisses the popup.
        int itemCount = this.popWin.getCommentItems().size();
        if ((itemCount == 0) && (activity.popupWindow != null) && (activity.popupWindow.isShowing())) {
            activity.popupWindow.dismiss();
        }
        List<CommentItem> comments = bookmark.dataList;
        // A null list or an out-of-range position skips removal, resizing and the mark-line
        // update.
        if ((comments != null) && (comments.size() > position)) {
            comments.remove(position);
            // Resizes with the popup's item count, not the list's new size.
            onCountChanged(itemCount);
            if ((activity.readerView != null) && ((activity.readerView instanceof ReaderView))) {
                // An emptied list removes the bookmark's mark line instead of redrawing it.
                if (comments.size() > 0) {
                    ((ReaderView) activity.readerView).commitMarkLine(bookmark);
                } else {
                    ((ReaderView) activity.readerView).removeMarkLine(bookmark);
                }
            }
        }
    }

    /**
     * Clamps count to 1..3, e.g. 0 becomes 1 and 5 becomes 3, so the list height covers between
     * one and three items.
     */
    public void onCountChanged(int count) {
        if (count < 1) {
            count = 1;
        } else if (count > 3) {
            count = 3;
        }
        int commentItemTotalHeight = activity.calcListHeight(popWin.getCommentItems(), count);
        // Wanted height is baseY plus the list height for the clamped count.
        int popupHeight = baseY + commentItemTotalHeight;
        int height;
        if (anchorAtBottom) {
            // Space below the anchor also loses the navigation bar height when a bar exists. E.g.
            // 1920 - 1000 - (30 + 6) - 50 = 834 for itemHeight 60, dpToPx(2) term 6, offset
            // 50.
            height = (int) ((screenHeight - anchorY) - (itemHeight / 2.0F + activity.dpToPx(2)) - offset - (ScreenUtil.hasNavigationBar() ? navHeight : 0));
            // Takes the wanted height when it fits, otherwise the available space; e.g. wanted 700
            // against 834 gives 700, and wanted 900 gives 834.
            if (popupHeight <= height) {
                height = popupHeight;
            }
        } else {
            // Above the anchor, the space is anchorY minus half an item, the dpToPx(2) term and
            // offset, with no navigation bar term; e.g. 1000 - 36 - 50 = 914.
            height = (int) (anchorY - (itemHeight / 2.0F + activity.dpToPx(2)) - offset);
            if (popupHeight <= height) {
                height = popupHeight;
            }
        }
        // When the height equals activity.popupHeight the window is not moved, but count and
        // height are still stored below.
        if (height != activity.popupHeight) {
            float anchor = anchorY;
            if (anchorAtBottom) {
                // The top of a popup below the anchor is anchorY plus half an item plus the
                // dpToPx(2) term, truncated; e.g. 1000 + 30 + 6 = 1036.
                anchor = (int)(anchor + itemHeight / 2.0F + activity.dpToPx(2));
                // When getFullScreen() returns 0, the offset is added to y in both branches.
                if (QDReaderUserSetting.getInstance().getFullScreen() == 0) {
                    anchor += offset;
                }
            } else {
                // A popup above the anchor ends the same gap above anchorY, so its top is anchorY
                // minus height minus that gap; e.g. 1000 - 700 - 36 = 264.
                anchor = anchorY - height - (itemHeight / 2.0F + activity.dpToPx(2));
                if (QDReaderUserSetting.getInstance().getFullScreen() == 0) {
                    anchor += offset;
                }
            }
            popWin.setFloatingTextOffsetY((int) anchor);
            layout.getLayoutParams().height = height;
            // x stays 0, and width -1 keeps the current width, while y and height change.
            activity.popupWindow.update(0, (int) anchor, -1, height);
        }
        // Stored even when unchanged, so the next call compares against this height.
        activity.popupItemCount = count;
        activity.popupHeight = height;
    }
}
