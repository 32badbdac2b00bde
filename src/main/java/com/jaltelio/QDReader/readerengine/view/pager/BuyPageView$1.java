package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.DialogInterface;

/**
 * Dialog listener: any button retries the purchase with fixed arguments, and the button index is
 * ignored.
 */
class BuyPageView$1
        implements android.content.DialogInterface.OnClickListener
{

    BuyPageView$1(BuyPageView buypageview)
    {
        buyPageView = buypageview;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        buyPageView.requestBuy(false, 3, true);
    }

    final BuyPageView buyPageView;
}
