/*
 * Shows two rank lists, one per gender channel, in a pager that can't be swiped, with a fixed
 * title and an optional gender switch. The stored setting SettingSiteTypeId ties the parts
 * together: 0 selects the male list and page 0, and 1 selects the female list and page 1.
 * bindViews reads the setting to pick the start page, the popup menu writes it when the user
 * chooses, and the page listener writes the new page index and reloads that page's list through
 * selectGenderPage. onDestroy detaches the listener and calls initView on both lists.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.RankListView;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import java.util.ArrayList;

public class NextLimitFreeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null by default, in which case bindViews leaves titleView's text as it is.
     */
    public String title;
    Intent intent;
    RankListView maleView;
    RankListView femaleView;
    /**
     * Scrolling is locked in bindViews, so pages change only through setCurrentItem calls in this
     * class.
     */
    QDViewPager viewPager;
    Button genderTab;
    ViewPagerPageAdapter pagerAdapter;
    private View topInclude;
    private View backButton;
    private TextView titleView;
    private TextView titleText;
    private ArrayList<View> views;
    private GenderPopupMenu genderMenu;

    public NextLimitFreeActivity() {
        // 永不执行，仅保留对 Predicate 的类引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_book);

        // Kept so bindViews can read the SiteType extra.
        intent = getIntent();

        this.bindViews();
    }

    /**
     * Order matters here: genderTab and viewPager must be found and both list views created before
     * selectGenderPage, which uses all of them.
     */
    private void bindViews() {
        topInclude = findViewById(R.id.top_include);
        backButton = findViewById(R.id.btnBack);
        titleText = (TextView) findViewById(R.id.title);
        backButton.setOnClickListener(this);

        titleView = (TextView) topInclude.findViewById(R.id.title);
        genderTab = (Button) topInclude.findViewById(R.id.qdTabView);

        viewPager = (QDViewPager) findViewById(R.id.container_viewpager);
        viewPager.lockScroll();

        maleView = new RankListView(this);
        femaleView = new RankListView(this);

        // Starts loading the list for the stored channel before the pager has its adapter; the
        // setCurrentItem after the adapter is set then applies the page.
        selectGenderPage(true);

        views = new ArrayList<View>();
        views.add(maleView);
        views.add(femaleView);
        pagerAdapter = new ViewPagerPageAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        // Integer.valueOf throws NumberFormatException if the stored value is not numeric. A value
        // of 0 selects the male page and 1 the female page.
        viewPager.setCurrentItem(Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"))); //男生频道为默认
        // Added after the initial page is set, so that setup cannot call the listener.
        viewPager.addOnPageChangeListener(pageListener);

        // 设置标题
        this.titleText.setText(getResources().getString(R.string.next_limit_text));

        // 带 SiteType 参数时显示男女切换按钮，否则显示标题
        if (intent.hasExtra("SiteType") && intent.getBooleanExtra("SiteType", false)) {
            // Reached only when SiteType is present and explicitly true. titleView keeps the
            // visibility it has in the layout.
            genderTab.setVisibility(View.VISIBLE);
            genderTab.setOnClickListener(this);

            updateGenderTab();
        } else {
            titleView.setVisibility(View.VISIBLE);
            genderTab.setVisibility(View.GONE);
        }

        if (title != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * For a stored value of 0, labels the tab male, shows page 0 and starts maleView with id 0.
     * Any other value uses the female label, page 1 and femaleView with id 1. The loading flag
     * goes to setRefreshingInternal, and both callers pass true.
     */
    final void selectGenderPage(boolean loading) {
        if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) == 0) { //男生频道为默认
            genderTab.setText(getString(R.string.nansheng));
            viewPager.setCurrentItem(0);

            maleView.setSId(0);
            maleView.setRefreshingInternal(loading);
        } else {
            genderTab.setText(getString(R.string.nvsheng));
            viewPager.setCurrentItem(1);

            femaleView.setSId(1);
            femaleView.setRefreshingInternal(loading);
        }
    }

    /**
     * Same test as selectGenderPage, but it only relabels the tab, without changing the page or
     * reloading.
     */
    private void updateGenderTab() {
        if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) == 0) { //男生频道为默认
            genderTab.setText(getString(R.string.nansheng));
        } else {
            genderTab.setText(getString(R.string.nvsheng));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.btnBack) {
            finish();
        } else if (viewId == R.id.qdTabView) {
            // Rebuilds the menu on every tap before showing it.
            this.showGenderMenu();

            // Shows the menu anchored to the tab, with a -33dp vertical offset converted to
            // pixels, and skips it while the activity is finishing.
            if (!isFinishing()) {
                genderMenu.show(v, false, true, Gravity.TOP, 0, DensityUtil.dp2px(-33f));
            }
        }
    }

    /**
     * Keeps one popup instance and clears its items each time, so repeated taps don't duplicate
     * the entries. Entries are added male then female, matching the 0 and 1 cases the listener
     * handles.
     */
    private void showGenderMenu() {
        if (genderMenu == null) {
            genderMenu = new GenderPopupMenu(this);
        } else {
            genderMenu.clearItems();
        }

        genderMenu.addItem(getString(R.string.nansheng));
        genderMenu.addItem(getString(R.string.nvsheng));

        genderMenu.setListener(new GenderSelectListener() {
            @Override
            public void onSelected(int gender) {
                // Each choice relabels the tab, stores the channel and moves the pager. When the
                // page actually changes, setCurrentItem fires pageListener, which stores the same
                // value again and reloads the list. Other values are ignored.
                switch (gender) {
                    case 0: {
                        genderTab.setText(getString(R.string.nansheng));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(0)); // 男为0
                        viewPager.setCurrentItem(0);

                        break;
                    }
                    case 1: {
                        genderTab.setText(getString(R.string.nvsheng));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(1)); // 女为1
                        viewPager.setCurrentItem(1);

                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the listener keeps pager callbacks from reaching this activity after
        // destruction.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }

        if (maleView != null) {
            maleView.initView();
        }

        if (femaleView != null) {
            femaleView.initView();
        }
    }

    /**
     * A field initializer, so the listener already exists when bindViews registers it. Only
     * onPageSelected does any work.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Stored as the page index, so 0 is male and 1 is female. selectGenderPage reads it
            // back and selects the same page.
            QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(position));

            // Reloads the newly selected list each time a page is selected.
            selectGenderPage(true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
