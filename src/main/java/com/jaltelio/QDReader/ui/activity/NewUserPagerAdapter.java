package com.jaltelio.QDReader.ui.activity;

import android.support.v4.view.bl;
import android.view.View;
import android.view.ViewGroup;

class NewUserPagerAdapter extends bl
{

    final NewUserActivity activity;

    public NewUserPagerAdapter(NewUserActivity newuseractivity)
    {
        activity = newuseractivity;
    }

    @Override
    public int b()
    {
        return activity.pageCount;
    }

    @Override
    public boolean a(View view, Object obj)
    {
        return view == obj;
    }

    @Override
    public void a(ViewGroup viewgroup)
    {
        super.a(viewgroup);
    }

    @Override
    public Object a(ViewGroup viewgroup, int i)
    {
        View view1 = (View)activity.pageViews.get(i);
        View view = view1;
        if (view1 == null)
        {
            view = NewUserActivity.access$3600(activity, i);
            activity.pageViews.put(i, view);
        }
        viewgroup.addView(view);
        return view;
    }

    @Override
    public void a(ViewGroup viewgroup, int i, Object obj)
    {
        viewgroup.removeView((View)activity.pageViews.get(i));
    }

    @Override
    public void b(ViewGroup viewgroup)
    {
        super.b(viewgroup);
    }

    @Override
    public void b(ViewGroup viewgroup, int i, Object obj)
    {
    }
}
