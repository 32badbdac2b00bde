/*
 * Hosts a two-page pager, page 0 for boys and page 1 for girls, each page a BookListLayout. The
 * stored SettingSiteTypeId is the shared state: the pager position, the tab label and the stats
 * event all follow it, and selecting a page rewrites it. A caller can preset the value with the
 * sId extra and show the gender button with the SiteType boolean extra. Only the page that matches
 * the setting is initialised, by loadCurrentPage, which runs at creation, on every page change and
 * on a result of RESULT_OK for request 100.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.BookListLayout;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import java.util.ArrayList;

public class FreeAreaActivity extends BaseActivity implements
        View.OnClickListener {
    private View backButton;
    private View topInclude;
    private TextView titleView;
    private TextView subtitleView;
    private GenderPopupMenu genderMenu;
    QDViewPager viewPager;
    Button tabButton;
    ViewPagerPageAdapter pagerAdapter;
    BookListLayout boyPage;
    BookListLayout girlPage;
    private ArrayList<View> pages;
    /**
     * Read only once in initViews; a value set later never reaches subtitleView.
     */
    public String subtitle;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_book);

        // Must be assigned before initViews, which reads the SiteType extra.
        intent = getIntent();
        // Stored as given, so the extra must be a numeric string; every later read parses it with
        // Integer.valueOf.
        if(intent.hasExtra("sId")){
            QDConfig.getInstance().SetSetting(
                    "SettingSiteTypeId",
                    intent.getStringExtra("sId"));
        }
        initViews();
        
        logEvent("qd_P_mianfeizhuanqu", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the stored id differs from the shown page, switching to that page fires
        // pageChangeListener, which loads and logs it.
        int currentItem = viewPager.getCurrentItem();
        int siteTypeId = Integer.valueOf(QDConfig.getInstance().GetSetting(
                "SettingSiteTypeId", "0"));
        if (currentItem != siteTypeId) {
            viewPager.setCurrentItem(siteTypeId);
        }
        if (boyPage != null) {
            boyPage.updateEmptyView();
        }
        if (girlPage != null) {
            girlPage.updateEmptyView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (boyPage != null) {
            boyPage.initScrollListener();
        }
        if (girlPage != null) {
            girlPage.initScrollListener();
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        topInclude = findViewById(R.id.top_include);
        backButton = findViewById(R.id.btnBack);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setOnClickListener(this);

        subtitleView = (TextView) topInclude.findViewById(R.id.title);
        tabButton = (Button) topInclude.findViewById(R.id.qdTabView);

        viewPager = (QDViewPager) findViewById(R.id.container_viewpager);
        viewPager.lockScroll();

        boyPage = new BookListLayout(this);
        girlPage = new BookListLayout(this);
        // tabButton and both pages must already exist here, because loadCurrentPage uses them.
        loadCurrentPage();

        pages = new ArrayList<>();
        pages.add(boyPage);
        pages.add(girlPage);
        pagerAdapter = new ViewPagerPageAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        // The page index equals the site type id: 0 is the boy page and 1 is the girl page.
        viewPager.setCurrentItem(Integer.valueOf(QDConfig.getInstance()
                .GetSetting("SettingSiteTypeId", "0")));
        logGenderPage();
        // Added after the initial setCurrentItem, so that first selection does not reach the
        // listener; loadCurrentPage and logGenderPage were called directly instead.
        viewPager.addOnPageChangeListener(pageChangeListener);
        titleView.setText(R.string.free_area_title);
        // Only a SiteType extra of true shows the gender button; otherwise the subtitle is shown
        // and the button is removed from the layout.
        if (intent.hasExtra("SiteType")
                && intent.getBooleanExtra("SiteType", false)) {
            tabButton.setVisibility(View.VISIBLE);
            tabButton.setOnClickListener(this);
            updateGenderButton();
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            tabButton.setVisibility(View.GONE);
        }

        if (subtitle != null) {
            subtitleView.setText(subtitle);
        }
    }

    /**
     * Only the page matching the setting gets setSId and initView. Any value other than 0 goes to
     * the girl page, so a stored "1" initialises girlPage with sId 1.
     */
    final void loadCurrentPage() {
        int siteTypeId = Integer.valueOf(QDConfig.getInstance().GetSetting(
                "SettingSiteTypeId", "0"));
        if (siteTypeId == 0) {
            tabButton.setText(getString(R.string.nansheng));
            viewPager.setCurrentItem(0);
            boyPage.setSId(0);
            boyPage.initView();
        } else {
            tabButton.setText(getString(R.string.nvsheng));
            viewPager.setCurrentItem(1);
            girlPage.setSId(1);
            girlPage.initView();
        }
    }

    private void updateGenderButton() {
        int siteTypeId = Integer.valueOf(QDConfig.getInstance().GetSetting(
                "SettingSiteTypeId", "0"));
        if (siteTypeId == 0) {
            tabButton.setText(getString(R.string.nansheng));
        } else {
            tabButton.setText(getString(R.string.nvsheng));
        }
    }

    /**
     * 处理按钮事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qdTabView:
                buildGenderMenu();
                // The menu is not shown while the activity is finishing.
                if (!isFinishing()) {
                    genderMenu.show(v, false, true, Gravity.TOP, 0, DensityUtil.dp2px(-33f));
                }
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void buildGenderMenu() {
        if (genderMenu == null) {
            genderMenu = new GenderPopupMenu(this);
        } else {
            genderMenu.clearItems();
        }
        genderMenu.addItem(getString(R.string.nansheng));
        genderMenu.addItem(getString(R.string.nvsheng));
        genderMenu.setListener(new GenderSelectListener() {
            @Override
            public void onSelected(int position) {
                switch (position) {
                    case 0:
                        tabButton.setText(getString(R.string.nansheng));
                        // Switching to a different page fires onPageSelected, which stores the id
                        // again, loads the page and logs it. Picking the page already shown only
                        // rewrites the setting and the label.
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(0));
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        tabButton.setText(getString(R.string.nvsheng));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(1));
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pager listener is removed and both pages get onDestroy, each guarded against null.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (boyPage != null) {
            boyPage.onDestroy();
        }
        if (girlPage != null) {
            girlPage.onDestroy();
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // The selected position is stored as the site type id before loading, because
        // loadCurrentPage and logGenderPage both read it back from the setting.
        public void onPageSelected(int position) {
            QDConfig.getInstance().SetSetting("SettingSiteTypeId",
                    String.valueOf(position));
            loadCurrentPage();
            logGenderPage();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            loadCurrentPage();
        }
    }

    final void logGenderPage() {
        int siteTypeId = Integer.valueOf(QDConfig.getInstance().GetSetting(
                "SettingSiteTypeId", "0"));
        if (siteTypeId == 0) {
            StatsReporter.track("qd_P_mianfeizhuanqu_boy", false);
        } else {
            StatsReporter.track("qd_P_mianfeizhuanqu_girl", false);
        }
    }
}
