/*
 * Keeps SettingSiteTypeId in step with the selected book store page. When a page is selected, the
 * index is stored as the site type, the fragment reloads that page through refreshGender, and the
 * boy or girl page event is logged.
 */
package com.jaltelio.QDReader.ui.fragment;

import android.support.v4.view.ViewPager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.QDConfig;

class BookStorePageListener implements ViewPager.OnPageChangeListener {

    final BookStoreFragment fragment;

    BookStorePageListener(BookStoreFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Must be written before refreshGender, which reads this setting to choose the page and
        // button label.
        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(position));
        fragment.refreshGender();
        fragment.activity.logEvent(position == 0 ? "qd_P_CarefullyChosen_boy" : "qd_P_CarefullyChosen_girl", false);
    }
}
