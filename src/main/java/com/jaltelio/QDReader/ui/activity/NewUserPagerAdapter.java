package com.jaltelio.QDReader.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class NewUserPagerAdapter extends PagerAdapter
{

    final NewUserActivity activity;

    public NewUserPagerAdapter(NewUserActivity newuseractivity)
    {
        activity = newuseractivity;
    }

    @Override
    public int getCount()
    {
        return activity.listSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }

    @Override
    public void startUpdate(ViewGroup viewgroup)
    {
        super.startUpdate(viewgroup);
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i)
    {
        View view1 = (View)activity.pageViews.get(i);
        View view = view1;
        if (view1 == null)
        {
            view = activity.createPageView(i);
            activity.pageViews.put(i, view);
        }
        viewgroup.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        viewgroup.removeView((View)activity.pageViews.get(i));
    }

    @Override
    public void finishUpdate(ViewGroup viewgroup)
    {
        super.finishUpdate(viewgroup);
    }

    @Override
    public void setPrimaryItem(ViewGroup viewgroup, int i, Object obj)
    {
    }
}
