/*
 * Shows a three-page swipeable screen of book-list labels under a titled header with a back
 * button. onCreate inflates the layout and bindViews wires up the header. initPager then builds
 * three label views, puts them in one pager adapter with matching titles, and attaches the tab
 * strip. An optional int extra "listId" picks the page to open. Whenever a page is selected, at
 * start-up or through onPageSelected, its tab text is recolored and showLabel is called, which
 * asks that page's view to load data and records a stats event.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPagerTabView;
import com.jaltelio.QDReader.framework.widget.viewpager.TabSelectionListener;
import com.jaltelio.QDReader.ui.adapter.LabelAdapter;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.QDBookListLabelView;

import java.util.ArrayList;

/**
 * 书单标签Activity
 */
public class QDBookListLabelActivity extends BaseActivity implements View.OnClickListener, TabSelectionListener {
    private TextView backButton;
    private QDViewPagerTabView tabView;
    private View topInclude;
    private TextView titleView;
    private QDViewPager viewPager;
    /**
     * Holds the pages in pager order: index 0 is the honor view, 1 the category view and 2 the
     * sect view. The title list in initPager and the cases in showLabel both assume this same
     * order.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    private QDBookListLabelView honorView,categoryView,sectView;
    private ViewPagerPageAdapter adapter;

    public QDBookListLabelActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_list_label_activity_layout);
        bindViews();
    }


    private void bindViews(){
        tabView = (QDViewPagerTabView) findViewById(R.id.viewpagerTabView);
        topInclude = findViewById(R.id.top_include);
        titleView = (TextView) topInclude.findViewById(R.id.title);
        backButton = (TextView) topInclude.findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        titleView.setText(getString(R.string.book_list_label));
        initPager();
    }


    private void initPager(){
        viewPager = (QDViewPager) findViewById(R.id.viewBookPager);
        honorView = new QDBookListLabelView(this);
        categoryView = new QDBookListLabelView(this);
        sectView = new QDBookListLabelView(this);

        pageViews.add(honorView);
        pageViews.add(categoryView);
        pageViews.add(sectView);

        if (adapter == null){
            adapter = new ViewPagerPageAdapter(pageViews);
        }
        ArrayList<String> tiles = new ArrayList<>();
        tiles.add(getString(R.string.book_list_label_honor));
        tiles.add(getString(R.string.book_list_label_category));
        tiles.add(getString(R.string.book_list_label_sect));
        adapter.setTitles(tiles);
        viewPager.setAdapter(adapter);

        Intent intent = getIntent();
        int listIndex = 0;
        // Without the extra the screen opens on page 0; a present value is clamped to a valid
        // index by checkListIndex.
        if (intent.hasExtra("listId")){
            int listId =intent.getIntExtra("listId", 0);
            listIndex = checkListIndex(listId);
        }

        tabView = (QDViewPagerTabView) findViewById(R.id.viewpagerTabView);
        // Each tab is a third of the display width, for example 360 px per tab on a screen 1080 px
        // wide.
        tabView.setupWithTabWidth(this, R.id.txvTabItem, viewPager, getWindowManager().getDefaultDisplay().getWidth()/3, QDViewPagerTabView.MODE_BOTTOM);
        // The height of the indicator drawn from the bottom of the tab strip is 3 dp, converted to
        // pixels for the device density.
        tabView.setHeightForRenderFromBottom(DensityUtil.dp2px(3.0F));
        // The start page is selected, colored and loaded directly here rather than left to
        // onPageSelected.
        viewPager.setCurrentItem(listIndex);
        tabView.setTabTextColor(listIndex, getResources().getColor(R.color.color_d23e3b));
        showLabel(listIndex);
    }

    /**
     * Maps the listId extra to a page index: values 0 to 2 pass through unchanged, and anything
     * else, such as -1 or 5, falls back to 0.
     */
    private int checkListIndex(int url) {
        int index = 0;
        if (url >= 0 && url <= 2){
            index = url;
        }
        return index;
    }

    /**
     * Each position loads its own view with a different LabelAdapter display type, and any unknown
     * position is handled like page 0. This runs on every selection of a page, so loadData can be
     * called on the same view more than once.
     */
    public void showLabel(int position){
        switch (position){
            case 0:
                honorView.loadData(LabelAdapter.TYPE_LINE);
                StatsReporter.track("qd_P_HonorLabel", false);
                Logger.e("显示荣誉标签");
                break;
            case 1:
                categoryView.loadData(LabelAdapter.TYPE_GRID);
                StatsReporter.track("qd_P_ClassLabel", false);
                Logger.e("显示分类标签");
                break;
            case 2:
                sectView.loadData(LabelAdapter.TYPE_PLAIN);
                StatsReporter.track("qd_P_LiupaiLabel", false);
                Logger.e("显示流派标签");
                break;
            default:
                honorView.loadData(LabelAdapter.TYPE_LINE);
                StatsReporter.track("qd_P_HonorLabel", false);
                Logger.e("显示荣誉标签");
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

    @Override
    public void onPageSelected(int position) {
        tabView.setTabTextColor(position,getResources().getColor(R.color.color_d23e3b));
        showLabel(position);
    }

    /**
     * Only records which tab was clicked; positions outside 0 to 2 record nothing, and no page
     * switching is done here.
     */
    @Override
    public void onTabClicked(int position) {
        switch (position) {
            case 0:
                StatsReporter.track("qd_Q82", false);
                break;
            case 1:
                StatsReporter.track("qd_Q83", false);
                break;
            case 2:
                StatsReporter.track("qd_Q84", false);
                break;
        }
    }
}
