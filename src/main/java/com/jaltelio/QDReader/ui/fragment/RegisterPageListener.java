/*
 * Refreshes the page that becomes selected in the registration pager: it looks up the view at that
 * index in the fragment's pageViews, then calls refreshInfo on the MobileValidateView at index 1
 * or restoreState on the mobile input page.
 */
package com.jaltelio.QDReader.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.ui.view.MobileValidateView;
import com.jaltelio.QDReader.ui.view.RegisterMobileInputView2;

class RegisterPageListener implements ViewPager.OnPageChangeListener {

    final RegisterFragment fragment;

    RegisterPageListener(RegisterFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        View v = fragment.pageViews.get(position);
        // Any index other than 1 is cast to RegisterMobileInputView2, which matches the two pages
        // that RegisterFragment adds, in that order.
        if (position == 1) {
            ((MobileValidateView) v).refreshInfo();
        } else {
            ((RegisterMobileInputView2) v).restoreState();
        }
    }
}
