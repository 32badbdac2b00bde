/*
 * Handles events from the paragraph comment popup. It keeps the layout inputs captured when the
 * popup was shown and uses them to open the paragraph comment or reply editor, save a paragraph
 * comment marker, or resize the popup. Opening an editor always dismisses the shared popupWindow
 * first. onItemSelected leads into onItemBound, which clamps the item count to 1..3 and bounds the
 * height by the space above or below the anchor. It moves the window only when that height differs
 * from activity.popupHeight, and it always stores the new count and height.
 */
package com.jaltelio.QDReader.ui.activity;

import android.widget.RelativeLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ParagraphComment;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.readerengine.entity.qd.ParagraphItem;
import com.jaltelio.QDReader.readerengine.view.ReaderView;
import com.jaltelio.QDReader.ui.view.DirectoryViewCallback;
import com.jaltelio.QDReader.ui.view.ParagraphCommentPopView;

class ReaderParaCommentPopCallback extends DirectoryViewCallback {
    final QDReaderActivity activity;

    final long chapterId;

    /**
     * Subtracted from the available space, and added to the window y when the full-screen setting
     * is 0.
     */
    final int offset;

    final ParagraphCommentPopView popView;

    /**
     * Fixed height added to the list height to give the wanted popup height.
     */
    final int baseY;

    /**
     * True puts the popup below the anchor, with space measured to the screen bottom; false puts
     * it above.
     */
    final boolean anchorAtBottom;

    final int screenHeight;

    final float anchorY;

    final float itemHeight;

    /**
     * Subtracted from the space below the anchor only when ScreenUtil reports a navigation bar.
     */
    final int navHeight;

    final RelativeLayout layout;

    /**
     * Paragraph this popup belongs to; its position indexes and id go into the saved
     * ParagraphComment, and both editors receive it.
     */
    final ParagraphItem paragraphItem;

    ReaderParaCommentPopCallback(QDReaderActivity activity, long chapterId, ParagraphItem paragraphItem, ParagraphCommentPopView popView, int baseY, boolean anchorAtBottom, int screenHeight, float anchorY, float itemHeight, int offset, int navHeight, RelativeLayout layout) {
        this.activity = activity;
        this.chapterId = chapterId;
        this.paragraphItem = paragraphItem;
        this.popView = popView;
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
    public void onEvent() {
        if ((activity.popupWindow != null) && (activity.popupWindow.isShowing())) {
            activity.popupWindow.dismiss();
        }
        activity.openParaComment(chapterId, paragraphItem);
        // Tracks qd_F150 with the book's qdBookId, the chapter id and 0, after the editor has been
        // opened.
        StatsReporter.track("qd_F150", false, new ParamEntry[]{new ParamEntry(20161017, String.valueOf(activity.book.qdBookId)), new ParamEntry(20161018, String.valueOf(chapterId)), new ParamEntry(20162012, String.valueOf(0))});
    }

    @Override
    public void onDataChanged(long reviewId, String rootName) {
        if ((activity.popupWindow != null) && (activity.popupWindow.isShowing())) {
            activity.popupWindow.dismiss();
        }
        // Unlike onEvent, no stats event is sent when the reply editor opens.
        activity.openReplyEdit(chapterId, paragraphItem, reviewId, rootName);
    }

    @Override
    public void onItemSelected(int position) {
        // A null paragraphItem skips everything, including the resize.
        if (paragraphItem != null) {
            ParagraphComment paragraphComment = new ParagraphComment();
            paragraphComment.setStartPositionIndex(paragraphItem.getStartPositionIndex());
            paragraphComment.setEndPositionIndex(paragraphItem.getEndPositionIndex());
            paragraphComment.setParagraphId(paragraphItem.getParagraphId());
            paragraphComment.setCommentCount(-1);
            // The comment is saved only when the reader view is a ReaderView; dismissal or
            // resizing below happens either way.
            if ((activity.readerView != null) && ((activity.readerView instanceof ReaderView))) {
                ((ReaderView) activity.readerView).saveParagraphComment(paragraphComment);
            }
            // An empty popup list dismisses the popup; otherwise the popup is resized to its
            // remaining item count.
            if (popView.getCommentItemCount() == 0) {
                if ((activity.popupWindow != null) && (activity.popupWindow.isShowing())) {
                    activity.popupWindow.dismiss();
                }
            } else {
                onItemBound(popView.getCommentItemCount());
            }
        }
    }

    @Override
    public void onItemBound(int count) {
        // Clamps count to 1..3, e.g. 0 becomes 1 and 7 becomes 3.
        if (count < 1) {
            count = 1;
        } else if (count > 3) {
            count = 3;
        }
        int commentItemTotalHeight = activity.calcListHeight(popView.getCommentItems(), count);
        // Wanted height is baseY plus the list height for the clamped count.
        int popupHeight = baseY + commentItemTotalHeight;
        int height;
        if (anchorAtBottom) {
            // Space below the anchor is screen height minus anchorY, half an item, the
            // dpToPx(2) term and offset. It also loses the navigation bar height when a bar
            // exists. E.g. 1920 - 1000 - (30 + 6) - 50 = 834 for itemHeight 60, term 6, offset 50.
            height = (int) ((screenHeight - anchorY) - (itemHeight / 2.0F + activity.dpToPx(2)) - offset - (ScreenUtil.hasNavigationBar() ? navHeight : 0));
            // Keeps the wanted height if it fits the space, else the space; e.g. 700 within 834
            // stays 700, while 900 becomes 834.
            if (popupHeight <= height) {
                height = popupHeight;
            }
        } else {
            // Above the anchor there is no navigation bar term; e.g. anchorY 1000, gap 36, offset
            // 50 leaves 914.
            height = (int) (anchorY - (itemHeight / 2.0F + activity.dpToPx(2)) - offset);
            if (popupHeight <= height) {
                height = popupHeight;
            }
        }
        // An unchanged height leaves the window where it is.
        if (height != activity.popupHeight) {
            float anchor = anchorY;
            if (anchorAtBottom) {
                // Below the anchor the top is anchor + half an item + the dpToPx(2) term,
                // truncated to int.
                anchor = (int)(anchor + itemHeight / 2.0F + activity.dpToPx(2));
                if (QDReaderUserSetting.getInstance().getFullScreen() == 0) {
                    anchor += this.offset;
                }
            } else {
                // Places the popup's bottom one gap above anchorY; e.g. 1000 - 700 - 36 = 264.
                anchor = anchorY - height - (itemHeight / 2.0F + activity.dpToPx(2));
                if (QDReaderUserSetting.getInstance().getFullScreen() == 0) {
                    anchor += this.offset;
                }
            }
            popView.setFloatingTextOffsetY((int) anchor);
            layout.getLayoutParams().height = height;
            // Width -1 keeps the popup's current width; x is always 0.
            activity.popupWindow.update(0, (int) anchor, -1, height);
        }
        // Written even when unchanged, so the next onItemBound compares against this height.
        activity.popupItemCount = count;
        activity.popupHeight = height;
    }
}
