package com.jaltelio.QDReader.ui.activity;

import android.text.TextUtils;
import android.view.ViewTreeObserver;

class WallOfferLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{

    final WallOfferGameDetailActivity activity;

    private WallOfferLayoutListener(WallOfferGameDetailActivity activity)
    {
        this.activity = activity;
    }

    WallOfferLayoutListener(WallOfferGameDetailActivity activity, Object marker)
    {
        this(activity);
    }

    @Override
    public void onGlobalLayout()
    {
        activity.detailView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        String wrappedText = activity.wrapTextToWidth(activity.detailView);
        if (!TextUtils.isEmpty(wrappedText))
        {
            activity.detailView.setText(wrappedText);
        }
    }
}
