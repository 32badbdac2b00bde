/*
 * Handles a button click in a dialog shown by a BuyPageView, choosing its action from two flags
 * fixed at construction. With openReader it stores cloud state from the page's book id, the page
 * item's timestamp and the buy info, then asks the callback to show a message. Otherwise, with
 * retryBuy, it starts the purchase again. If neither flag is set, a click does nothing.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.DialogInterface;

import com.jaltelio.QDReader.component.bll.manager.ReaderFlags;
import com.jaltelio.QDReader.readerengine.callback.BuyPageCallBack;

class BuyConfirmClickListener
        implements android.content.DialogInterface.OnClickListener
{

    BuyConfirmClickListener(BuyPageView buyPageView, boolean openReader, boolean retryBuy)
    {
        this.buyPageView = buyPageView;
        this.openReader = openReader;
        this.retryBuy = retryBuy;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Stays false when buyInfo is null, so a missing buy info stores the cloud flag as
        // disabled.
        boolean cloudEnabled = false;
        // openReader is checked first, so it wins when both flags are true.
        if (openReader)
        {
            ReaderFlags.setCloudReady(true);
            ReaderFlags.setLastCheckTime(buyPageView.bookId);
            // pageItem must be non-null here, and the callback below is cast without a check, so
            // it must be a BuyPageCallBack.
            ReaderFlags.setLastSyncTime(buyPageView.pageItem.getTimestamp());
            if (buyPageView.buyInfo != null)
            {
                cloudEnabled = buyPageView.buyInfo.isCloudEnabled();
            }
            ReaderFlags.setCloudEnabled(cloudEnabled);
            ((BuyPageCallBack) buyPageView.pageViewCallBack).showMessage("TextReadActivity");
        } else
        if (retryBuy)
        {
            buyPageView.triggerBuy(false);
            return;
        }
    }

    final BuyPageView buyPageView;
    final boolean openReader;
    final boolean retryBuy;
}
