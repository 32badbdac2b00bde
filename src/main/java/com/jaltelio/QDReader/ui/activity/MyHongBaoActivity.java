/*
 * Shows the user's HongBao items in a two-page pager: the first page is a HongBaoMineLayout titled
 * from hongbao_get, and the second a HongBaoMineView titled from hongbao_send. The opening page
 * comes from the "WHICH_PAGE" extra, and the views are built only for a logged-in user. Otherwise
 * the login screen is started and the pages stay null. Whenever a page is shown, trackPage calls
 * its initView and reports a stats event. On destroy, each page that exists gets updateEmptyView.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPagerTabView;
import com.jaltelio.QDReader.framework.widget.viewpager.TabSelectionListener;
import com.jaltelio.QDReader.ui.adapter.BannerPagerAdapter;
import com.jaltelio.QDReader.ui.view.HongBaoMineLayout;
import com.jaltelio.QDReader.ui.view.HongBaoMineView;
import com.jaltelio.QDReader.component.stats.StatsReporter;

import java.util.ArrayList;

public class MyHongBaoActivity extends BaseActivity implements View.OnClickListener, TabSelectionListener {
    private View topInclude;
    private TextView titleView;
    private TextView backButton;
    private QDViewPager viewPager;
    private HongBaoMineLayout getFragment;
    private HongBaoMineView sendFragment;
    private QDViewPagerTabView tabView;
    private ArrayList<View> viewList = new ArrayList<View>();
    private BannerPagerAdapter myHongBaoAdapter;
    /**
     * Page number from the "WHICH_PAGE" extra. The value 2 selects the second page. Any other
     * value, including the default 0, selects the first.
     */
    private int index = 0;

    public MyHongBaoActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            index = getIntent().getIntExtra("WHICH_PAGE", 0);
        }
        setContentView(R.layout.activity_hongbao_mine);
        // If the user is not logged in, initViews is skipped and getFragment and sendFragment
        // remain null, which is why trackPage and onDestroy test them before use.
        if (isLoggedIn()) {
            initViews();
        } else {
            startLoginActivity();
        }
    }

    /**
     * Launch helper. For example, start(context, 2) opens on the sent page, while start(context,
     * 1) or start(context, 0) opens on the first page.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent();
        intent.setClass(context, MyHongBaoActivity.class);
        intent.putExtra("WHICH_PAGE", index);
        context.startActivity(intent);
    }

    private void initViews() {
        tabView = (QDViewPagerTabView) findViewById(R.id.viewpagerTabView);
        topInclude = findViewById(R.id.top_include);
        titleView = (TextView) topInclude.findViewById(R.id.title);
        titleView.setText(getString(R.string.hongbao_mine));
        backButton = (TextView) topInclude.findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        initPager();
    }

    private void initPager() {
        viewPager = (QDViewPager) findViewById(R.id.viewHongbaoPager);
        getFragment = new HongBaoMineLayout(this);
        sendFragment = new HongBaoMineView(this);
        viewList.add(getFragment);
        viewList.add(sendFragment);
        // initPager runs once per onCreate, so viewList holds exactly the two pages, in
        // tab order.
        if (myHongBaoAdapter == null) {
            myHongBaoAdapter = new BannerPagerAdapter(viewList);
        }
        ArrayList<String> tabs = new ArrayList<String>();
        tabs.add(getString(R.string.hongbao_get));
        tabs.add(getString(R.string.hongbao_send));
        myHongBaoAdapter.setTitles(tabs);
        viewPager.setAdapter(myHongBaoAdapter);
        // Each of the two tabs is given half the screen width. On a 1080-pixel-wide display, each
        // tab is 540 pixels wide.
        tabView.setupWithTabWidth(this, R.id.txvTabItem, viewPager, getWindowManager().getDefaultDisplay().getWidth() / 2 , QDViewPagerTabView.MODE_BOTTOM);
        // The tab indicator is drawn 3 dp high from the bottom edge.
        tabView.setHeightForRenderFromBottom(DensityUtil.dp2px(3.0F));
        // Maps the 1-based request to a 0-based pager item: 2 becomes 1, and 1 or any other value
        // becomes 0.
        switch (index) {
            case 1:
                viewPager.setCurrentItem(0);
                break;
            case 2:
                viewPager.setCurrentItem(1);
                break;
            default:
                viewPager.setCurrentItem(0);
                break;
        }
        // Moving to page 1 above already went through onPageSelected. Page 0 is where the pager
        // starts, so no selection is reported for it and it is coloured and tracked here.
        if (viewPager.getCurrentItem() == 0) {
            tabView.setTabTextColor(0, getResources().getColor(R.color.color_d23e3b));
            trackPage(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack: {
                finish();
            }
            break;
        }
    }

    @Override
    public void onTabClicked(int position) {

    }

    @Override
    public void onPageSelected(int position) {
        // Colours the selected tab's text, then loads and tracks that page through trackPage.
        tabView.setTabTextColor(position, getResources().getColor(R.color.color_d23e3b));
        trackPage(position);
    }

    /**
     * Positions other than 0 and 1 fall back to the first page, so an unexpected position still
     * loads and tracks the received list.
     */
    private void trackPage(int position) {
        switch (position) {
            case 0:
                if (getFragment != null) {
                    getFragment.initView();
                    StatsReporter.track("qd_P_myhb_shoudao", false);
                }
                break;
            case 1:
                if (sendFragment != null) {
                    sendFragment.initView();
                    StatsReporter.track("qd_P_myhb_fachu", false);
                }
                break;
            default:
                if (getFragment != null) {
                    getFragment.initView();
                    StatsReporter.track("qd_P_myhb_shoudao", false);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both pages are null-checked because they are never created when the user was not logged
        // in.
        if (getFragment != null) {
            getFragment.updateEmptyView();
        }
        if (sendFragment != null) {
            sendFragment.updateEmptyView();
        }
    }
}
