/*
 * Hosts the two-step mobile registration flow in a view pager: page 0 is the phone number input
 * view and page 1 the verification view. Each time a page is selected it refreshes itself. The
 * input view updates its country code, and the verification view restores the stored mobile
 * details. The public setters forward to these page views and do nothing if called before
 * onCreateView has built them.
 */
package com.jaltelio.QDReader.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.viewpager.QDNoScrollViewPager;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.RegisterMobileInputView;
import com.jaltelio.QDReader.ui.view.RegisterMobileValidateView;

import java.util.ArrayList;

public class RegisterMobileFragment extends BaseVisibleFragment {
    ArrayList<View> pages;
    private RegisterMobileInputView mobileInputView;
    private RegisterMobileValidateView mobileValidateView;
    private ViewPagerPageAdapter adapter;
    View rootView;
    QDNoScrollViewPager viewPager;

    public RegisterMobileFragment() {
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
        viewPager = (QDNoScrollViewPager) rootView.findViewById(R.id.mViewPager);
        initPages();
        showPage(0);
        return rootView;
    }

    private void initPages() {
        pages = new ArrayList<View>();
        mobileInputView = new RegisterMobileInputView(getContext());
        // Filled in at build time too, so the input page has a country code before any page
        // selection event.
        mobileInputView.updateCountryCode();
        pages.add(mobileInputView);
        mobileValidateView = new RegisterMobileValidateView(getContext());
        pages.add(mobileValidateView);
        adapter = new ViewPagerPageAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            {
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
            public void onPageSelected(int page) {
                // Any index other than 1 is cast to the input view, so the pager must hold exactly
                // these two pages in this order.
                View v = pages.get(page);
                if (page == 1) {
                    RegisterMobileValidateView validateView = (RegisterMobileValidateView) v;
                    validateView.restoreMobileInfo();

                } else {
                    RegisterMobileInputView inputView = (RegisterMobileInputView) v;
                    inputView.updateCountryCode();
                }
            }
        });
    }

    public void showPage(int pageIndex) {
        // Smooth-scrolls to the page index; requires onCreateView to have set viewPager.
        viewPager.setCurrentItem(pageIndex, true);
    }

    /**
     * Passes the text to the verification page; ignored until initPages has created it.
     */
    public void setValidateInfo(String validateInfo) {
        if (mobileValidateView != null) {
            mobileValidateView.setValidateInfosTextView(validateInfo);
        }
    }

    /**
     * Re-reads the country code into the input page; ignored before initPages has created it.
     */
    public void resetMobileInput() {
        if (mobileInputView != null) {
            mobileInputView.updateCountryCode();
        }
    }
}
