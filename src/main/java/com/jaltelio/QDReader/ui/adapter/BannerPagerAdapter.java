/*
 * Shows a fixed list of ready-made views as pages of a ViewPager. When the pager asks for a page,
 * the view at that position is added to the container, and it is removed again when the pager
 * destroys it. Each view also serves as the key for its own page, so isViewFromObject compares by
 * identity. Page titles come from a separate list, read at the same position index.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private ArrayList<View> pages;
    private List<String> titles = new ArrayList<>();

    public BannerPagerAdapter(ArrayList<View> list) {
        this.pages = list;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null page list counts as zero pages rather than failing.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position) == null ? "" : titles.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (pages == null) {
            return null;
        }
        // The same view object is returned after being added, and that is what isViewFromObject
        // later matches against.
        container.addView(this.pages.get(position), 0);
        return this.pages.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
