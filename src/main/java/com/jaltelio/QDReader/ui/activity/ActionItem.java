package com.jaltelio.QDReader.ui.activity;

import android.view.View;

class ActionItem
{

    final BaseNetworkActivity activity;
    private View.OnClickListener clickListener;
    private int index;
    private String subtitle;
    private String title;

    public ActionItem(BaseNetworkActivity networkActivity, String titleText, String subtitleText, View.OnClickListener listener)
    {
        activity = networkActivity;
        title = titleText;
        subtitle = subtitleText;
        index = -1;
        clickListener = listener;
    }

    public View.OnClickListener getClickListener()
    {
        return clickListener;
    }

    public int getIndex()
    {
        return index;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public String getTitle()
    {
        return title;
    }
}
