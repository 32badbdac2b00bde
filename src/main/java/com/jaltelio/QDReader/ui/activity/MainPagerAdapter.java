package com.jaltelio.QDReader.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jaltelio.QDReader.ui.fragment.BaseVisibleFragment;
import com.jaltelio.QDReader.ui.fragment.BookShelfFragment;
import com.jaltelio.QDReader.ui.fragment.BookStoreFragment;
import com.jaltelio.QDReader.ui.fragment.FindFragment;
import com.jaltelio.QDReader.ui.fragment.ProfileFragment;

class MainPagerAdapter extends FragmentPagerAdapter
{

    final MainGroupActivity activity;

    public MainPagerAdapter(MainGroupActivity groupActivity, FragmentManager manager)
    {
        super(manager);
        activity = groupActivity;
    }

    @Override
    public int getCount()
    {
        return 4;
    }

    @Override
    public Fragment getItem(int position)
    {
        BaseVisibleFragment fragment;
        switch (position)
        {
        case 1:
            if (activity.bookStoreFragment == null)
            {
                activity.bookStoreFragment = new BookStoreFragment();
                activity.newUserTrainingPending = true;
            }
            fragment = activity.bookStoreFragment;
            break;

        case 2:
            if (activity.findFragment == null)
            {
                activity.findFragment = new FindFragment();
            }
            fragment = activity.findFragment;
            break;

        case 3:
            if (activity.profileFragment == null)
            {
                activity.profileFragment = new ProfileFragment();
            }
            activity.profileFragment.setCheckInCallback(activity.dotStateCallback);
            fragment = activity.profileFragment;
            break;

        default:
            if (activity.bookShelfFragment == null)
            {
                activity.bookShelfFragment = new BookShelfFragment();
            }
            fragment = activity.bookShelfFragment;
            break;
        }
        return fragment;
    }
}
