/*
 * Handles the confirm button of the error dialog that ChapterBuyPager.showErrorDialog builds. The
 * two flags fixed at construction choose what a tap does. With shouldLogin it writes the book,
 * chapter and cloud flags to ReaderFlags and sends the page callback a message. Otherwise, with
 * shouldFinish, it asks the pager to call setLoading(false).
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.ReaderFlags;
import com.jaltelio.QDReader.readerengine.callback.BuyPageCallBack;

class BuyDialogClickListener implements DialogInterface.OnClickListener {
    final ChapterBuyPager pager;
    final boolean shouldLogin;
    final boolean shouldFinish;

    BuyDialogClickListener(ChapterBuyPager pager, boolean isLogin, boolean isFinish) {
        this.pager = pager;
        shouldLogin = isLogin;
        shouldFinish = isFinish;
        // Never executed; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // shouldLogin wins when both flags are true. With neither flag set, a tap does nothing.
        if (shouldLogin) {
            ReaderFlags.setCloudReady(true);
            ReaderFlags.setLastCheckTime(pager.bookId);
            ReaderFlags.setLastSyncTime(pager.pageItem.getTimestamp());
            // A pager whose buyInfo is still null records the cloud flag as false.
            ReaderFlags.setCloudEnabled(pager.buyInfo != null ? pager.buyInfo.isCloudEnabled() : false);
            ((BuyPageCallBack) pager.pageViewCallBack).showMessage("TextReadActivity");
        } else if (shouldFinish) {
            pager.notifyBuyClick(false);
        }
    }
}
