package com.jaltelio.QDReader.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class NewUserPagerAdapter extends PagerAdapter
{

    final NewUserActivity activity;

    public NewUserPagerAdapter(NewUserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return activity.listSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void startUpdate(ViewGroup container)
    {
        super.startUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = activity.pageViews.get(position);
        if (view == null)
        {
            view = activity.createPageView(position);
            activity.pageViews.put(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(activity.pageViews.get(position));
    }

    @Override
    public void finishUpdate(ViewGroup container)
    {
        super.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
    }
}
