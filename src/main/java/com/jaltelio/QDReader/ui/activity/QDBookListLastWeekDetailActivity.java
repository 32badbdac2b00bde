/*
 * Shows a four-page swipeable ranking screen under a titled header with a back button. onCreate
 * inflates the layout, bindViews wires up the header, and initPager builds four ranking views,
 * their titles and the tab strip. An optional int extra "listId" picks the start page. Every
 * selected page, at start-up or through onPageSelected, gets its tab text and background colored
 * and goes through showRank. showRank loads that page's view with a 1-based type and records a
 * stats event.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPagerTabView;
import com.jaltelio.QDReader.framework.widget.viewpager.TabSelectionListener;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.QDBookListLastWeekDetailView;

import java.util.ArrayList;

public class QDBookListLastWeekDetailActivity extends BaseActivity implements View.OnClickListener, TabSelectionListener {

    private TextView backButton;
    private QDViewPagerTabView tabView;
    private View topInclude;
    private TextView titleView;
    private QDViewPager viewPager;
    /**
     * Pages in pager order: best, follow, reward, works. The title list and the cases in showRank
     * follow this order.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    private QDBookListLastWeekDetailView bestView,followView,rewardView,worksView;
    private ViewPagerPageAdapter adapter;

    public QDBookListLastWeekDetailActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_list_last_week_detail_activity);
        bindViews();
    }

    private void bindViews(){
        tabView = (QDViewPagerTabView) findViewById(R.id.viewpagerTabView);
        topInclude = findViewById(R.id.top_include);
        titleView = (TextView) topInclude.findViewById(R.id.title);
        backButton = (TextView) topInclude.findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        titleView.setText(getString(R.string.main_shudan_qushi));

        initPager();
    }

    @Override
    public void onPageSelected(int position) {
        tabView.setTabTextColor(position,getResources().getColor(R.color.color_d23e3b));
        // The selected tab gets a background tint as well as the text color. The same two calls
        // mark the initial tab in initPager.
        tabView.setTabBackgroundColor(position,getResources().getColor(R.color.transparent_024_d43c33));
        showRank(position);
    }

    @Override
    public void onTabClicked(int position) {
        Logger.e("onTabClicked", String.valueOf(position));
        switch (position){
            case 0:
                StatsReporter.track("qd_Q66",false);
                break;
            case 1:StatsReporter.track("qd_Q65",false);
                break;
            case 2:StatsReporter.track("qd_Q64",false);
                break;
            case 3:StatsReporter.track("qd_Q63",false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    private void initPager(){
        viewPager = (QDViewPager) findViewById(R.id.viewBookPager);
        bestView = new QDBookListLastWeekDetailView(this);
        followView = new QDBookListLastWeekDetailView(this);
        rewardView = new QDBookListLastWeekDetailView(this);
        worksView = new QDBookListLastWeekDetailView(this);
        pageViews.add(bestView);
        pageViews.add(followView);
        pageViews.add(rewardView);
        pageViews.add(worksView);
        if (adapter == null){
            adapter = new ViewPagerPageAdapter(pageViews);
        }
        ArrayList<String> tiles = new ArrayList<>();
        tiles.add(getString(R.string.rank_zj));
        tiles.add(getString(R.string.rank_gz));
        tiles.add(getString(R.string.rank_ds));
        tiles.add(getString(R.string.rank_zp));
        adapter.setTitles(tiles);
        viewPager.setAdapter(adapter);
        Intent intent = getIntent();
        int listIndex =0;
        // Without the extra the screen opens on page 0.
        if (intent.hasExtra("listId")){
            int listId =intent.getIntExtra("listId", 0);
            listIndex =checkListIndex(listId);
        }
        tabView = (QDViewPagerTabView) findViewById(R.id.viewpagerTabView);
        // Four equal tabs, each a quarter of the display width, for example 270 px on a screen
        // 1080 px wide. No bottom-indicator height is set; the selected tab is marked by its text
        // and background colors instead.
        tabView.setupWithTabWidth(this, R.id.txvTabItem, viewPager, getWindowManager().getDefaultDisplay().getWidth()/4, QDViewPagerTabView.MODE_NONE);
        // The start page is selected, colored and loaded directly here rather than left to
        // onPageSelected.
        viewPager.setCurrentItem(listIndex);
        tabView.setTabTextColor(listIndex, getResources().getColor(R.color.color_d23e3b));
        tabView.setTabBackgroundColor(listIndex, getResources().getColor(R.color.transparent_024_d43c33));
        showRank(listIndex);
    }

    /**
     * Maps the listId extra to a page index: 0 to 3 pass through and any other value becomes 0.
     * For example, listId 2 selects the reward page.
     */
    private int checkListIndex(int url) {
        int index = 0;
        if (url >= 0 && url <= 3){
            index = url;
        }
        return index;
    }

    /**
     * Each view is loaded with its position plus one, so the types for the four pages run from 1
     * to 4. For example, the follow page at position 1 loads type 2, and listId 2 leads to the
     * reward view loading type 3.
     */
    public void showRank(int position){
        switch (position){
            case 0:
                bestView.loadData(position+1);
                StatsReporter.track("qd_P_Trend_zuopingbang", false);
                Logger.e("显示最佳榜");
                break;
            case 1:
                followView.loadData(position+1);
                StatsReporter.track("qd_P_Trend_guanzhubang", false);
                Logger.e("显示关注榜");
                break;
            case 2:
                rewardView.loadData(position+1);
                StatsReporter.track("qd_P_Trend_dashangbang", false);
                Logger.e("显示打赏榜");
                break;
            case 3:
                worksView.loadData(position+1);
                StatsReporter.track("qd_P_Trend_zuopingbang", false);
                Logger.e("显示作品榜");
                break;
            default:
                bestView.loadData(position+1);
                StatsReporter.track("qd_P_Trend_zuopingbang", false);
                Logger.e("显示最佳榜");
                break;
        }
    }
}
