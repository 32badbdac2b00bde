/*
 * Receives the result of the purchase request that ChapterBuyPager.requestBuyChapter starts. Both
 * outcomes first dismiss the pager's loading dialog, then stop unless the pager's callback is a
 * BuyPageCallBack. Success seeks to the chapter, shows the server message and a success page,
 * settles a pending no-balance prompt and reports a stats event. Errors map result codes to a
 * dialog, a tip or nothing.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BuyListener;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.readerengine.callback.BuyPageCallBack;

class BuyRequestCallback implements BuyListener {
    final ChapterBuyPager pager;
    /**
     * Copied from the page timestamp when the request is made, so a later page change in the pager
     * does not alter which chapter success seeks to.
     */
    final long chapterId;

    BuyRequestCallback(ChapterBuyPager pager, long chapterId) {
        this.pager = pager;
        this.chapterId = chapterId;
        // Never executed; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(String msg) {
        if (pager.loadingDialog != null && pager.loadingDialog.isShowing()) {
            pager.loadingDialog.dismiss();
        }
        if (pager.pageViewCallBack == null || !(pager.pageViewCallBack instanceof BuyPageCallBack)) {
            return;
        }

        ((BuyPageCallBack) pager.pageViewCallBack).onPageSeek(chapterId);
        ((BuyPageCallBack) pager.pageViewCallBack).showNotice(msg);
        ((BuyPageCallBack) pager.pageViewCallBack).selectPage(ReaderStrings.dingyue_chenggong, true);
        // ChapterBuyPager.refreshBuyInfo writes "2" when it first shows the spinner for a short
        // balance. Here that value becomes "1" and the spinner is hidden, and refreshBuyInfo only
        // prompts while the value is "0".
        String sId = QDConfig.getInstance().GetSetting("SettingNewuserNoBalanceNotify", "0");
        if (sId.startsWith("2")) {
            QDConfig.getInstance().SetSetting("SettingNewuserNoBalanceNotify", "1");
            ((BuyPageCallBack) pager.pageViewCallBack).hideSpinner();
        }
        StatsReporter.track("qd_F37", false, new ParamEntry(20161017, String.valueOf(pager.bookId)), new ParamEntry(20161018, String.valueOf(chapterId)), new ParamEntry(20162012, String.valueOf(0)));
    }

    @Override
    public void onError(int resultCode, String errorMessage) {
        if (pager.loadingDialog != null && pager.loadingDialog.isShowing()) {
            pager.loadingDialog.dismiss();
        }

        if (pager.pageViewCallBack == null || !(pager.pageViewCallBack instanceof BuyPageCallBack)) {
            return;
        }

        // -2 gives a dialog whose confirm calls notifyBuyClick(false). -4 gives one whose confirm
        // takes the ReaderFlags path. -10004 gives a tip instead of a dialog. -1109315 is ignored.
        // Any other code gets a dialog whose confirm does nothing.
        if (resultCode == -2) {
            pager.showErrorDialog(errorMessage, false, true, false);
        } else if (resultCode == -4) {
            pager.showErrorDialog(errorMessage, true, false, false);
        } else if (resultCode == -10004) {
            ((BuyPageCallBack) pager.pageViewCallBack).showTip(ErrorCode.getResultMessage(-10004), false);
        } else if (resultCode != -1109315) {
            pager.showErrorDialog(errorMessage, false, false, false);
        }
    }
}
