package com.jaltelio.QDReader.ui.activity;

import android.text.TextUtils;
import android.view.ViewTreeObserver;

class WallOfferLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{

    final WallOfferGameDetailActivity activity;

    private WallOfferLayoutListener(WallOfferGameDetailActivity walloffergamedetailactivity)
    {
        activity = walloffergamedetailactivity;
    }

    WallOfferLayoutListener(WallOfferGameDetailActivity walloffergamedetailactivity, Object marker)
    {
        this(walloffergamedetailactivity);
    }

    @Override
    public void onGlobalLayout()
    {
        activity.detailView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        String s = activity.wrapTextToWidth(activity.detailView);
        if (!TextUtils.isEmpty(s))
        {
            activity.detailView.setText(s);
        }
    }
}
