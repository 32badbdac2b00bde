package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.DialogInterface;

import com.jaltelio.QDReader.component.bll.manager.ReaderFlags;
import com.jaltelio.QDReader.readerengine.callback.BuyPageCallBack;

/**
 * Confirm-dialog handler: openReader takes priority over retryBuy, and when neither is set the
 * click does nothing here.
 */
class BuyPageView$3
        implements android.content.DialogInterface.OnClickListener
{

    BuyPageView$3(BuyPageView buypageview, boolean flag, boolean flag1)
    {
        buyPageView = buypageview;
        openReader = flag;
        retryBuy = flag1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        boolean flag = false;
        if (openReader)
        {
            // The cloud flags are written before the reader is opened. Cloud sync ends up disabled
            // when there is no buyInfo.
            ReaderFlags.setCloudReady(true);
            ReaderFlags.setLastCheckTime(buyPageView.bookId);
            ReaderFlags.setLastSyncTime(buyPageView.pageItem.getTimestamp());
            if (buyPageView.buyInfo != null)
            {
                flag = buyPageView.buyInfo.isCloudEnabled();
            }
            ReaderFlags.setCloudEnabled(flag);
            ((BuyPageCallBack) buyPageView.pageViewCallBack).showMessage("TextReadActivity");
        } else
        if (retryBuy)
        {
            // The pageViewCallBack cast on the open-reader branch is unchecked, so that branch
            // needs a BuyPageCallBack; retrying goes through triggerBuy instead.
            buyPageView.triggerBuy(false);
            return;
        }
    }

    final BuyPageView buyPageView;
    final boolean openReader;
    final boolean retryBuy;
}
