package com.jaltelio.QDReader.ui.activity;

import android.view.View;

class ActionItem
{

    final BaseNetworkActivity activity;
    private View.OnClickListener clickListener;
    private int index;
    private String subtitle;
    private String title;

    public ActionItem(BaseNetworkActivity basenetworkactivity, String s, String s1, View.OnClickListener onclicklistener)
    {
        activity = basenetworkactivity;
        title = s;
        subtitle = s1;
        index = -1;
        clickListener = onclicklistener;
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
