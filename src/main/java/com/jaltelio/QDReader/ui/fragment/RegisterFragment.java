/*
 * Shows the registration flow as two pages in a QDNoScrollViewPager: a RegisterMobileInputView2 at
 * index 0 and a MobileValidateView at index 1. RegisterPageListener relies on that order.
 * onCreateView inflates the layout, finds the pager, builds the pages and adapter, and then
 * selects page 0. selectPage moves between pages with a smooth scroll, and refreshMobileView
 * re-runs restoreState on the mobile page.
 */
package com.jaltelio.QDReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.viewpager.QDNoScrollViewPager;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.MobileValidateView;
import com.jaltelio.QDReader.ui.view.RegisterMobileInputView2;

import java.util.ArrayList;

public class RegisterFragment extends BaseVisibleFragment {


    QDNoScrollViewPager viewPager;
    View rootView;
    private ViewPagerPageAdapter pagerAdapter;
    private RegisterMobileInputView2 mobileView;
    private MobileValidateView emailView;
    /**
     * Package-private so RegisterPageListener can fetch a page by its position.
     */
    ArrayList<View> pageViews;

    public RegisterFragment() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.register_mobile_activity, container, false);
        // The pager must be found before initViews, which sets its adapter and listener.
        viewPager = (QDNoScrollViewPager) rootView.findViewById(R.id.mViewPager);
        initViews();
        selectPage(0);
        return rootView;
    }

    private void initViews() {
        pageViews = new ArrayList<View>();
        mobileView = new RegisterMobileInputView2(getContext());
        // Restored once when built; RegisterPageListener and refreshMobileView call it again
        // later.
        mobileView.restoreState();
        pageViews.add(mobileView);

        emailView = new MobileValidateView(getContext());
        pageViews.add(emailView);

        pagerAdapter = new ViewPagerPageAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new RegisterPageListener(this));
    }

    public void selectPage(int page) {
        viewPager.setCurrentItem(page, true);
    }

    public void refreshMobileView() {
        // mobileView is null before onCreateView, in which case the call does nothing.
        if (mobileView != null) mobileView.restoreState();
    }
}
