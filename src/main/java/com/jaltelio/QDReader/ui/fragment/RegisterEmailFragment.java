/*
 * Hosts the two-step email registration flow in a view pager: page 0 is the email input view and
 * page 1 the validation notice view. Pages are built once in onCreateView, which then moves to
 * page 0. Selecting page 1 makes the notice view refresh its email details.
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
import com.jaltelio.QDReader.ui.view.RegisterEmailInputView;
import com.jaltelio.QDReader.ui.view.RegisterEmailValidateNotifyView;

import java.util.ArrayList;

public class RegisterEmailFragment extends BaseVisibleFragment {
    ArrayList<View> pages;
    private RegisterEmailInputView emailInputView;
    private RegisterEmailValidateNotifyView emailValidateView;
    private ViewPagerPageAdapter adapter;
    View rootView;
    QDNoScrollViewPager viewPager;

    public RegisterEmailFragment() {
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
        // Inflates the same layout the mobile registration fragment uses; only its mViewPager is
        // looked up here.
        rootView = inflater.inflate(R.layout.register_mobile_activity, container, false);
        viewPager = (QDNoScrollViewPager) rootView.findViewById(R.id.mViewPager);
        initPages();
        showPage(0);
        return rootView;
    }

    private void initPages() {
        // The list order fixes the page indices: onPageSelected casts page 1 to the validation
        // view, so inserting a page before it would break that cast.
        pages = new ArrayList<View>();
        emailInputView = new RegisterEmailInputView(getContext());
        pages.add(emailInputView);
        emailValidateView = new RegisterEmailValidateNotifyView(getContext());
        pages.add(emailValidateView);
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
                // Page 0 needs no refresh; only the validation page re-reads the email info when
                // it becomes current.
                View v = pages.get(page);
                if (page == 1) {
                    RegisterEmailValidateNotifyView validateView = (RegisterEmailValidateNotifyView) v;
                    validateView.updateEmailInfo();
                }
            }
        });
    }

    public void showPage(int pageIndex) {
        // Smooth-scrolls to the page; viewPager is null until onCreateView runs, so this must not
        // be called earlier.
        viewPager.setCurrentItem(pageIndex, true);
    }
}
