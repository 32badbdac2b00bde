/*
 * Shows two pages built from the same list layout, one for site type 0 and one for type 1, in a
 * pager, and keeps the chosen type in the QDConfig setting SettingSiteTypeId. onCreate lets an sId
 * intent extra overwrite that setting before bindViews builds both pages, moves the pager to the
 * stored index and logs a page view. After that, the pager listener, which is added last, turns
 * each page change into a settings write, a selectGenderPage call and a stats event. The tab
 * button is shown only when the SiteType extra is true, and it opens a two-item popup whose choice
 * writes the setting and moves the pager.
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
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.SecondKillRefreshLayout;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import java.util.ArrayList;

public class SecondKillActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read only once, near the end of bindViews, so setting it after onCreate has no effect;
     * setTitle changes the title later.
     */
    public String titleText;
    private View topInclude;
    private View backButton;
    private TextView titleView;

    QDViewPager viewPager;
    ViewPagerPageAdapter pagerAdapter;
    Intent intent;
    Button tabButton;
    private GenderPopupMenu popupMenu;
    SecondKillRefreshLayout boyPage;
    SecondKillRefreshLayout girlPage;
    private ArrayList<View> pageViews;
    /**
     * Registered at the end of bindViews and removed in onDestroy; only onPageSelected does any
     * work.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        {
            // never executes; only references Predicate
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        public void onPageScrollStateChanged(int index) {
        }

        public void onPageScrolled(int index, float offset, int offsetPixels) {
        }

        // This stores the new index so that selectGenderPage and logPageView read the page
        // the user is now on.
        public void onPageSelected(int index) {
            QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(index));
            selectGenderPage(false);
            logPageView();
        }
    };

    public SecondKillActivity() {
        // never executes; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_free_book);
        this.intent = this.getIntent();
        // The extra must be written before bindViews runs, because bindViews and selectGenderPage
        // read the page index from this setting; for example, sId "1" opens the activity on the
        // second page.
        if (this.intent.hasExtra("sId"))
            QDConfig.getInstance().SetSetting("SettingSiteTypeId", intent.getStringExtra("sId"));
        this.bindViews();
    }

    protected void onResume() {
        super.onResume();
        // Both pages are set up on every resume, not only the visible one.
        this.boyPage.initView();
        this.girlPage.initView();
    }

    protected void onPause() {
        super.onPause();
        this.boyPage.updateEmptyView();
        this.girlPage.updateEmptyView();

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * titleView is only assigned in bindViews, so a call before onCreate does nothing. The value
     * 0 is View.VISIBLE.
     */
    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
        }
    }

    private void bindViews() {
        topInclude = findViewById(R.id.top_include);
        backButton = findViewById(R.id.btnBack);
        titleView = (TextView) this.findViewById(R.id.title);
        backButton.setOnClickListener(this);
        // tabButton must be found before selectGenderPage is called below, because that method
        // sets its text.
        tabButton = (Button) topInclude.findViewById(R.id.qdTabView);
        this.viewPager = (QDViewPager) this.findViewById(R.id.container_viewpager);
        this.viewPager.lockScroll();
        this.boyPage = new SecondKillRefreshLayout(this);
        this.girlPage = new SecondKillRefreshLayout(this);
        // The pager has no adapter yet at this point, so the stored index is applied again after
        // setAdapter.
        this.selectGenderPage(false);
        this.pageViews = new ArrayList();
        this.pageViews.add(this.boyPage);
        this.pageViews.add(this.girlPage);
        this.pagerAdapter = new ViewPagerPageAdapter(this.pageViews);
        this.viewPager.setAdapter(this.pagerAdapter);
        // A stored value that is not a number makes Integer.valueOf throw NumberFormatException
        // here and in every other place that reads this setting.
        this.viewPager.setCurrentItem(Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")));
        this.logPageView();
        // The listener is registered after the initial setCurrentItem calls, so those calls never
        // reach onPageSelected() or record a stats event through it.
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);

        // When the extra is missing or false, the button is GONE, so the gender popup cannot be
        // opened and the page only follows the stored setting.
        if (this.intent.hasExtra("SiteType") && this.intent.getBooleanExtra("SiteType", false)) {
            this.tabButton.setVisibility(View.VISIBLE);
            this.tabButton.setOnClickListener(this);
            this.updateGenderTab();
        } else {
            this.tabButton.setVisibility(View.GONE);
        }

        if (this.titleText != null) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(this.titleText);
        }
    }

    /**
     * Maps the stored index to a page: 0 goes to the first page with sId 0, and any other value,
     * such as 1 or 2, goes to the second page with sId 1, with the tab text following. The
     * refreshing flag is passed only to the chosen page.
     */
    void selectGenderPage(boolean refreshing) {
        // sid: 0 ——男生，1——女生
        int sId = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        if (sId == 0) {
            this.tabButton.setText(this.getString(R.string.nansheng));
            this.viewPager.setCurrentItem(0);
            this.boyPage.setSId(0);
            this.boyPage.setRefreshingInternal(refreshing);
        } else {
            this.tabButton.setText(this.getString(R.string.nvsheng));
            this.viewPager.setCurrentItem(1);
            this.girlPage.setSId(1);
            this.girlPage.setRefreshingInternal(refreshing);
        }
    }

    /**
     * Uses the same 0-versus-other rule as selectGenderPage, but only changes the tab text.
     */
    private void updateGenderTab() {
        int sId = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        if (sId == 0)
            this.tabButton.setText(this.getString(R.string.nansheng));
        else
            this.tabButton.setText(this.getString(R.string.nvsheng));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qdTabView:
                this.showGenderMenu();
                // The popup is not shown while the activity is finishing, though the menu has
                // already been rebuilt; the last argument is -33 dp converted to pixels.
                if (!this.isFinishing())
                    this.popupMenu.show(view, false, true, Gravity.TOP, 0, DensityUtil.dp2px(-33.0F));
                break;
            case R.id.btnBack:
                this.finish();
                break;
        }
    }

    private void showGenderMenu() {
        // The menu object is created on the first click and reused; later clicks clear its items
        // before the two entries are added again.
        if (this.popupMenu == null) {
            this.popupMenu = new GenderPopupMenu(this);
        } else {
            this.popupMenu.clearItems();
        }
        this.popupMenu.addItem(this.getString(R.string.nansheng));
        this.popupMenu.addItem(this.getString(R.string.nvsheng));
        this.popupMenu.setListener(new GenderSelectListener() {
            {
                // never executes; only references Predicate
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            public void onSelected(int position) {
                // Position 0 picks the first page and 1 the second, and other positions are
                // ignored. When the pager changes page, the listener's onPageSelected does the
                // stats logging.
                switch (position) {
                    case 0:
                        tabButton.setText(getString(R.string.nansheng));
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

    protected void onDestroy() {
        super.onDestroy();
        // These null checks cover the case where bindViews never ran.
        if (this.viewPager != null)
            this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
        if (this.boyPage != null)
            this.boyPage.initScrollListener();
        if (this.girlPage != null)
            this.girlPage.initScrollListener();
    }

    /**
     * Called once from bindViews for the opening page, then from onPageSelected on each page
     * change.
     */
    void logPageView() {
        // This uses the same rule as selectGenderPage: 0 reports the first page, and any other
        // number reports the second.
        if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) == 0)
            StatsReporter.track("qd_P_zdmq_erji_boy", false);
        else
            StatsReporter.track("qd_P_zdmq_erji_girl", false);
    }
}
