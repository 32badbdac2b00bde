/*
 * Hosts an InteractionToolView inside a BaseDialog for one book, reports statistics about the
 * donate and ticket data it loads, and forwards its page requests to an InteractionListener. The
 * tool view is created once, lazily, by getToolView when the dialog builds its content or when
 * showTab runs. Its callback writes donateInfo and ticketItem, which the load-finished and cancel
 * paths later read to decide which events to report. showTab shows the dialog, selects a tab and
 * requests data, and selectTab maps a string code to a tab number first. onResume, onPause and
 * onDestroy pass host lifecycle events on to the tool view, and cancelling the dialog also pauses
 * it.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.DonateInfo;
import com.jaltelio.QDReader.component.entity.TicketItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.ui.view.InteractionToolView;
import com.jaltelio.QDReader.ui.view.InteractionToolViewCallback;

public class BookReadingPopup extends BaseDialog {

    /**
     * Passed to the InteractionToolView constructor, so it only takes effect if it is set before
     * the tool view is first built.
     */
    private boolean simpleMode = false;
    DonateInfo donateInfo;
    TicketItem ticketItem;
    long bookId;
    private String bookName;
    private int tabIndex;
    InteractionToolView toolView;
    LoadingListener loadingListener = null;
    InteractionListener interactionListener = null;
    private long chapterId;
    /**
     * Attached to the builder by the full constructor. It reports cancel events from whatever
     * donate and ticket data the tool view has delivered so far, then pauses the tool view.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            Logger.e("mBuilder Cancel");
            ParamEntry entry1 = new ParamEntry(20161017, String.valueOf(bookId));
            ParamEntry entry2 = new ParamEntry(20162012, String.valueOf(0));

            if (donateInfo != null && donateInfo.enable == 0)
                StatsReporter.track("qd_F92", false, entry1, entry2);

            if (ticketItem != null && ticketItem.maxVoteNumType == 1)
                StatsReporter.track("qd_F94", false, entry1, entry2);
            onPause();
        }
    };

    /**
     * Simple mode comes from whether the shelf manager marks the book as a publication; tab and
     * chapter default to 0.
     */
    public BookReadingPopup(Context context, long bookId, String bookName) {
        this(context, bookId, bookName, 0, 0L);
        simpleMode = BookShelfManager.getInstance().isPublication(bookId);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public BookReadingPopup(Context context, long bookId, String bookName, boolean simpleMode) {
        this(context, bookId, bookName, 0, 0L);
        this.simpleMode = simpleMode;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Full constructor that the other two delegate to. The cancel listener is attached only when
     * the base class supplied a builder.
     */
    public BookReadingPopup(Context context, long bookId, String bookName, int tabIndex, long chapterId) {
        super(context);
        this.tabIndex = tabIndex;
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.bookName = bookName;

        if (builder != null)
            builder.setOnCancelListener(cancelListener);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Returns the cached view when one exists, so setData and the callback are applied only when
     * the view is first created.
     */
    private View getToolView() {
        if (toolView != null) {
            return toolView;
        }
        toolView = new InteractionToolView(context, simpleMode);
        toolView.setData(bookId, bookName, tabIndex, chapterId);
        toolView.setOnToolViewCallBack(new InteractionToolViewCallback() {
            @Override
            public void onLoadFinished() {
                ParamEntry entry1 = new ParamEntry(20161017, String.valueOf(bookId));
                ParamEntry entry2 = new ParamEntry(20162012, String.valueOf(0));
                if (donateInfo != null && donateInfo.enable == 0)
                    StatsReporter.track("qd_F91", false, entry1, entry2);

                if (ticketItem != null && ticketItem.maxVoteNumType == 1)
                    StatsReporter.track("qd_F93", false, entry1, entry2);
            }

            @Override
            public void showLoading() {
                if (loadingListener != null)
                    loadingListener.onLoading();
                BookReadingPopup.this.dismiss();
            }

            @Override
            public void dismissLoading() {
                toolView.requestData(false);
            }

            @Override
            public void setRefreshing(boolean value) {
            }

            @Override
            public void showError(QDHttpResp resp) {
            }

            // Stores the donate info for the later load-finished and cancel reports, and reports a
            // separate event right away when enable is 0.
            @Override
            public void showInfo(DonateInfo info) {
                donateInfo = info;
                ParamEntry entry1 = new ParamEntry(20161017, String.valueOf(bookId));
                if (donateInfo != null && donateInfo.enable == 0) {
                    Logger.e("无法打赏,上抛事件");
                    StatsReporter.track("qd_T_06", false, entry1);
                }

            }

            @Override
            public void showList(TicketItem item) {
                ticketItem = item;
                ParamEntry entry1 = new ParamEntry(20161017, String.valueOf(bookId));

                if (ticketItem != null && ticketItem.maxVoteNumType == 1) {
                    Logger.e("无法投月票,上抛事件");
                    StatsReporter.track("qd_T_07", false, entry1);
                }
            }

            // Mode 3 goes to onTjpAction and mode 2 to onYpAction; any other mode, or a missing
            // listener, is ignored.
            @Override
            public void loadPage(int mode, int cardId) {
                if (interactionListener != null) {
                    if (mode == 3)
                        interactionListener.onTjpAction(cardId);
                    else if (mode == 2) {
                        interactionListener.onYpAction(cardId);
                    }
                }

            }

            @Override
            public void onDestroy() {
                BookReadingPopup.this.dismiss();
            }
        });
        return toolView;
    }

    @Override
    protected View createView() {
        return getToolView();
    }

    /**
     * Maps "ds" to tab 1, "yp" to tab 2 and "tj" to tab 3; a null, empty or unknown value does
     * nothing, so the dialog is not shown.
     */
    public void selectTab(String huiyuan) {
        if (!TextUtils.isEmpty(huiyuan)) {
            switch (huiyuan) {
                case "ds":
                    showTab(1);
                    break;
                case "yp":
                    showTab(2);
                    break;
                case "tj":
                    showTab(3);
                    break;
            }
        }
    }

    /**
     * Shows the dialog first; the null check then builds the tool view if show did not, before the
     * tab is selected and data is requested.
     */
    public void showTab(int tabIndex) {
        super.show();
        if (toolView == null) {
            getToolView();
        }
        toolView.selectTab(tabIndex);
        toolView.requestData(false);
    }

    /**
     * Resumes the tool view only while the popup is showing, whereas onPause and onDestroy forward
     * whenever the view exists.
     */
    public void onResume() {
        if (toolView != null && isShowing())
            toolView.onHostResume();
    }

    public void onPause() {
        if (toolView != null)
            toolView.onHostPause();
    }

    public void onDestroy() {
        if (toolView != null)
            toolView.onHostDestroy();
    }
}
