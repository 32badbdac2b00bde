/*
 * Serves the fragment's pageViews list to a ViewPager: the page count is the list's size, and each
 * position maps to the view at that index, which is added to or removed from the container as the
 * pager asks. The view itself is the item key, so isViewFromObject is an identity check.
 */
package com.jaltelio.QDReader.ui.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;

public class BookShelfPagerAdapter extends PagerAdapter {

    final BookShelfFragment fragment;

    public BookShelfPagerAdapter(BookShelfFragment fragment) {
        this.fragment = fragment;
        // Never executed; only keeps a reference to Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    @Override
    public int getCount() {
        return this.fragment.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(fragment.pageViews.get(position));
        return this.fragment.pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up again by position rather than taken from object; for this adapter
        // they are the same view.
        container.removeView(this.fragment.pageViews.get(position));
    }
}
