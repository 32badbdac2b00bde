/*
 * Receives the result of buying one chapter for a BuyPageView. Both outcomes first dismiss the
 * page's loading dialog if it is showing, and act further only when the page's callback is a
 * BuyPageCallBack. On success the listener moves the reader to the bought chapter, shows the
 * server message and a page notice, may show a spinner once, and sends a stats event. On error it
 * maps the code to a confirm dialog, a local tip, or no message at all.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.readerengine.callback.BuyPageCallBack;

class ChapterBuyResultListener
        implements com.jaltelio.QDReader.component.api.BuyListener
{

    ChapterBuyResultListener(BuyPageView buyPageView, long chapterId)
    {
        this.buyPageView = buyPageView;
        this.chapterId = chapterId;
    }

    @Override
    public void onSuccess(String message)
    {
        // The dialog is closed before any result is shown, so it does not stay on screen above the
        // result.
        if (buyPageView.loadingDialog != null && buyPageView.loadingDialog.isShowing())
        {
            buyPageView.loadingDialog.dismiss();
        }
        if (buyPageView.pageViewCallBack != null && (buyPageView.pageViewCallBack instanceof BuyPageCallBack))
        {
            ((BuyPageCallBack) buyPageView.pageViewCallBack).onPageSeek(chapterId);
            ((BuyPageCallBack) buyPageView.pageViewCallBack).showNotice(message);
            ((BuyPageCallBack) buyPageView.pageViewCallBack).selectPage(com.jaltelio.QDReader.readerengine.ReaderStrings.dingyue_chenggong, true);
            // Runs at most once per stored value: a setting starting with "2" (for example "2") is
            // rewritten to "1", so later successes no longer match.
            if (QDConfig.getInstance().GetSetting("SettingNewuserNoBalanceNotify", "0").startsWith("2"))
            {
                QDConfig.getInstance().SetSetting("SettingNewuserNoBalanceNotify", "1");
                ((BuyPageCallBack) buyPageView.pageViewCallBack).showSpinner();
            }
            // Sends the book id, the chapter id, a constant 0 and the WholeSale value from
            // dataJson; optInt yields 0 when that key is missing, but dataJson itself must be
            // non-null.
            StatsReporter.track("qd_F37", false, new ParamEntry[] {
                new ParamEntry(20161017, String.valueOf(buyPageView.bookId)), new ParamEntry(20161018, String.valueOf(chapterId)), new ParamEntry(20162012, String.valueOf(0)), new ParamEntry(20162018, String.valueOf(buyPageView.dataJson.optInt("WholeSale")))
            });
        }
    }

    @Override
    public void onError(int code, String message)
    {
        // Dismissed on errors as well, so a failed purchase never leaves the loading dialog open.
        if (buyPageView.loadingDialog != null && buyPageView.loadingDialog.isShowing())
        {
            buyPageView.loadingDialog.dismiss();
        }
        if (buyPageView.pageViewCallBack != null && (buyPageView.pageViewCallBack instanceof BuyPageCallBack))
        {
            // Errors -2 and -4 open the confirm dialog with different flags, -10004 shows a local
            // message instead of the server message, -1109315 shows nothing, and any other code
            // shows a plain dialog with the message.
            if (code == -2)
            {
                buyPageView.showConfirmDialog(message, false, true, false);
            } else
            if (code == -4)
            {
                buyPageView.showConfirmDialog(message, true, false, false);
            } else
            if (code == -10004)
            {
                ((BuyPageCallBack) buyPageView.pageViewCallBack).showTip(ErrorCode.getResultMessage(-10004), false);
            } else
            if (code != -1109315)
            {
                buyPageView.showConfirmDialog(message, false, false, false);
                return;
            }
        }
    }

    final BuyPageView buyPageView;
    final long chapterId;
}
