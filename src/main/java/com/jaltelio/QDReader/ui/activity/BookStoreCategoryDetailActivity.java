/*
 * Shows one book-store category as a ViewPager of up to two pages: a recommendation page
 * (smartView) and the category's detail list (categoryDetailView). onCreate reads the launch
 * Intent into fields. initViews then resolves siteId, points smartView at a URL built from the
 * subcategory or category id, and builds the pager. For siteId 3 the pager is built only after
 * smartView's load callback says whether the recommendation tab is wanted; for any other site both
 * pages and the tab bar are set up at once. The views list is shared by the adapter and the page
 * logic, so page indexes follow the order views are added. onPageSelected, onTabClick and
 * reportTab keep the pager, the tab bar, page loading and the stats event in step.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.BookStoreSmartView;
import com.jaltelio.QDReader.ui.view.CategoryDetailView;
import com.jaltelio.QDReader.ui.view.ToggleListener;
import com.jaltelio.QDReader.ui.widget.QDTabView;
import com.jaltelio.QDReader.ui.widget.TabViewClickListener;

import java.util.ArrayList;

/**
 * 分类详情页面
 */
public class BookStoreCategoryDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, TabViewClickListener {
    /**
     * 分类ID
     */
    private int categoryId;
    /**
     * 子分类ID
     */
    private int subCategoryId;
    /**
     * 分类名称
     */
    private String categoryName;
    /**
     * 子分类名称
     */
    private String subCategoryName;
    /**
     * 当前分类的级别
     */
    int categoryLevel;
    /**
     * 分类的来源页面
     */
    private String addFrom;

    /**
     * tab
     */
    private QDTabView tabView;
    /**
     * 标题
     */
    TextView titleView;
    /**
     * 分类详情
     */
    CategoryDetailView categoryDetailView;
    /**
     * 智能推荐
     */
    BookStoreSmartView smartView;
    /**
     * 所有的view
     */
    ArrayList<View> views = new ArrayList<View>();
    /**
     * pageview
     */
    private ViewPager viewPager;
    /**
     * 站点id
     */
    private int siteId = -1;
    /**
     * 当前view的位置
     */
    private int currentPosition = 1;
    /**
     * 是否需要tab
     */
    boolean showTab = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookstore_category_detail_activity);
        // 读取页面参数
        readExtras();
        // initViews depends on the fields readExtras just set: a siteId of -1 (no extra) triggers
        // the settings fallback, and subCategoryId decides which id the recommendation URL uses.
        initViews();
        // The event is logged after initViews has applied the saved-setting fallback, so
        // the gender name is built from the resolved siteId.
        logEvent("qd_P_Classify_" + PinyinUtil.toPinyinCompat(categoryName) + "_" + FormatUtils.getGenderName(siteId),
                false);
        // A second page-view event is sent with a fixed name, whatever the category.
        logEvent("qd_P_fenleituijian", false);
    }

    /**
     * Wires the top bar, resolves siteId, prepares smartView, then builds the pager either at once
     * or, for siteId 3, from smartView's load callback; categoryDetailView stays null until
     * setupPager runs.
     */
    private void initViews() {
        // 设置返回键事件
        findViewById(R.id.btnBack).setOnClickListener(this);
        // 标题
        titleView = (TextView) findViewById(R.id.top_navigation_left_title);
        // tab
        tabView = (QDTabView) findViewById(R.id.qdTabView);
        tabView.setOnTabViewClickListener(this);
        // 没有给siteId赋值则从设置中获取
        if (siteId == -1) {
            // The stored setting is a string and parseInt throws NumberFormatException if it is
            // not numeric; with nothing stored, the default "0" gives siteId 0.
            String strSiteTypeId = QDConfig.getInstance().GetSetting("SettingSiteTypeId", String.valueOf(0));
            siteId = Integer.parseInt(strSiteTypeId);
        }
        // 智能推荐
        smartView = new BookStoreSmartView(this);
        smartView.setIsLoadIntelligentRecommend(false);
        // 如果二级分类的id>0，则加载二级分类的网址
        int id = subCategoryId > 0 ? subCategoryId : categoryId;
        String url = Urls.getCategoryRecommendPageUrl(id, String.valueOf(siteId));
        smartView.setUrlAndTag(url, "qd_C_fenleituijian");
        // siteId 为 3 时由回调决定是否需要tab栏
        if (siteId == 3) {
            // In this branch the pager gets no adapter and categoryDetailView stays null until
            // onToggle runs.
            smartView.loadDataWithCallback(false, new ToggleListener() {
                @Override
                public void onToggle(boolean isShow) {
                    showTab = isShow;
                    // Order matters: smartView is added before setupPager appends the
                    // detail view, so it takes index 0 and the detail view index 1, matching the
                    // tab labels.
                    updateTabBar();
                    if (showTab) {
                        views.add(smartView);
                    }
                    setupPager();
                    // Without the tab the detail view is the only page, at index 0, so its channel
                    // is loaded here directly.
                    if (!showTab) {
                        categoryDetailView.loadChannel(categoryLevel);
                    }
                }
            });
        } else {
            tabView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            updateTabBar();
            // In this branch the recommendation page is always present and is refreshed
            // immediately.
            smartView.setRefreshingFromTask(false);
            views.add(smartView);
            setupPager();
        }
    }

    /**
     * Appends the detail view after any smartView, so it sits at index 1 with tabs and index 0
     * without, then binds an adapter that serves the views list directly.
     */
    final void setupPager() {
        // 分类详情
        categoryDetailView = new CategoryDetailView(this);
        categoryDetailView.setSite(siteId);
        categoryDetailView.setAddfrom(addFrom);
        categoryDetailView.setChannel(categoryId, categoryName);
        categoryDetailView.setSubChannel(subCategoryId, subCategoryName);
        categoryDetailView.resetFilters();
        views.add(categoryDetailView);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        final PagerAdapter pageAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // 条目数与view的数量一致
                return views.size();
            }

            // instantiateItem returns the View itself as the page key, which is why the key can be
            // compared with the view by identity.
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

        };
        viewPager.setAdapter(pageAdapter);
        // 预加载相邻页数
        viewPager.setOffscreenPageLimit(1);
        // 监听事件
        viewPager.addOnPageChangeListener(this);
        // currentPosition is 1 (the detail page) unless SubViewPosition overrides it; with only
        // one page, ViewPager clamps 1 down to 0.
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * Chooses between the two-label tab bar and a plain title showing categoryName, based on
     * showTab; the two labels line up with pages 0 and 1. Does nothing before initViews has found
     * tabView.
     */
    final void updateTabBar() {
        if (tabView != null) {
            if (showTab) {
                titleView.setVisibility(View.GONE);
                tabView.setVisibility(View.VISIBLE);
                tabView.setTabText(new String[] {
                        getString(R.string.tuijian), getString(R.string.quanbu) 
                });
                tabView.setSelectedColor(ContextCompat.getColor(this, R.color.translucent_bg));
                tabView.setUnSelectedColor(ContextCompat.getColor(this, R.color.translucent_bg));
                tabView.setSelectedTextColor(ContextCompat.getColor(this, R.color.white));
                tabView.setTabTextSize(R.dimen.textsize_18);
                tabView.setUnselectedTextColor(ContextCompat.getColor(this, R.color.tabview_red_percent_10));
                tabView.setTabBackground(ContextCompat.getDrawable(this, R.drawable.tabview_bottom_line_selector));
                tabView.setHorizontalPadding(R.dimen.length_10);
            } else {
                titleView.setVisibility(View.VISIBLE);
                tabView.setVisibility(View.GONE);
                titleView.setText(categoryName);
            }
        }
    }

    /**
     * Selects the tab, moves the pager there, and sends qd_C168 with the category id whenever the
     * target is the detail page: index 0 in the single-page siteId 3 layout, index 1 otherwise.
     * Example: siteId 0 and tab 1 tracks, tab 0 does not.
     */
    private void reportTab(int tabIndex) {
        tabView.setSelectedTab(tabIndex);
        viewPager.setCurrentItem(tabIndex, true);
        if (siteId == 3 && !showTab) {
            if (tabIndex == 0) {
                StatsReporter.track("qd_C168", false,
                        new ParamEntry(20162014, String.valueOf(categoryId)));
            }
        } else if (tabIndex == 1) {
            StatsReporter.track("qd_C168", false,
                    new ParamEntry(20162014, String.valueOf(categoryId)));
        }
    }

    /**
     * 获取参数
     */
    public void readExtras() {
        // A missing extra leaves the field as it was. A SubCategoryId extra raises categoryLevel
        // to 1, and that level is later passed to loadChannel.
        Intent intent = getIntent();
        if (intent.hasExtra("CategoryName")) {
            categoryName = intent.getStringExtra("CategoryName");
        }
        if (intent.hasExtra("CategoryId")) {
            categoryId = intent.getIntExtra("CategoryId", 0);
            categoryLevel = 0;
        }
        if (intent.hasExtra("addfrom")) {
            addFrom= intent.getStringExtra("addfrom");
        }
        // -1 marks "no subcategory", which initViews reads as "use categoryId".
        subCategoryId = -1;
        if (intent.hasExtra("SubCategoryId")) {
            categoryLevel = 1;
            subCategoryId = intent.getIntExtra("SubCategoryId", 0);
        }
        if (intent.hasExtra("SubCategoryName")) {
            subCategoryName = intent.getStringExtra("SubCategoryName");
        }
        // siteId is read unconditionally, and -1 means the extra is absent.
        siteId = intent.getIntExtra("siteId", -1);
        if (intent.hasExtra("SubViewPosition")) {
            currentPosition = intent.getIntExtra("SubViewPosition", 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The tab is reported first; then the page just shown is loaded. The detail channel loads
        // when its page is selected, and the recommendation view is refreshed on page 0 in the
        // two-page layout.
        reportTab(position);
        if (siteId == 3 && !showTab) {
            if (position == 0) {
                categoryDetailView.loadChannel(categoryLevel);
            }
        } else {
            if (position == 0) {
                smartView.setRefreshingFromTask(false);
            } else if (position == 1) {
                categoryDetailView.loadChannel(categoryLevel);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the front, both stored flags are reset to "0".
        QDConfig.getInstance().SetSetting("BookItemIsRefreshOrLoadMore", "0");
        QDConfig.getInstance().SetSetting("IsClickRefresh", "0");
    }

    @Override
    public void onTabClick(View v, int tabIndex) {
        if (viewPager.getCurrentItem() != tabIndex) {
            // onPageSelected reports the tab once the page changes.
            viewPager.setCurrentItem(tabIndex, true);
        } else {
            // Clicking the tab of the page already shown causes no page change, so reportTab is
            // called here directly.
            reportTab(tabIndex);
        }
    }
}
