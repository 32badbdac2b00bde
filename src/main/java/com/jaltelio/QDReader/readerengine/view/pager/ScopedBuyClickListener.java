/*
 * Handles a dialog button click by asking its BuyPageView to request a purchase with the fixed
 * arguments false, 3 and true, whichever button was pressed.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.DialogInterface;

class ScopedBuyClickListener
        implements android.content.DialogInterface.OnClickListener
{

    ScopedBuyClickListener(BuyPageView buyPageView)
    {
        this.buyPageView = buyPageView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        buyPageView.requestBuy(false, 3, true);
    }

    final BuyPageView buyPageView;
}
