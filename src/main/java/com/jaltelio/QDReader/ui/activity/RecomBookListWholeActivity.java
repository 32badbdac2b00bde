/*
 * Shows all book lists across three pages, each a RecomBookListWholeView built with 1, 2 or 3,
 * under a title that names the active filter tags. Filter tags arrive as parcelable BookListTag
 * extras, first from the launching intent and later from RecomBookListFilterActivity through
 * request code 1023. applyFilterConditions turns them into selectedFilterIds, the title text and
 * the filter button's look. Selecting a tab sets pageIndex and asks the matching page to refresh.
 * A page with no results can call showEmptyView, whose hint clears all filters and reloads;
 * getFilterIdsString exposes the selected ids as one comma-separated string.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookListTag;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPagerTabView;
import com.jaltelio.QDReader.framework.widget.viewpager.TabSelectionListener;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.RecomBookListWholeView;
import com.jaltelio.QDReader.ui.view.Resettable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecomBookListWholeActivity extends BaseActivity implements
        View.OnClickListener, TabSelectionListener, Resettable {

    private TextView backButton;
    private TextView titleView;
    private QDViewPagerTabView tabBar;
    private TextView filterButton;

    private ViewPagerPageAdapter pagerAdapter;
    private QDViewPager viewPager;

    private RecomBookListWholeView pageView1;
    private RecomBookListWholeView pageView2;
    private RecomBookListWholeView pageView3;
    private RelativeLayout emptyView;
    private ViewStub emptyStub;
    private TextView hintView;

    /**
     * Index of the current pager page, 0 to 2. It starts at 1 unless the intent supplies a valid
     * pagePosition.
     */
    private int pageIndex = 1;
    /**
     * Sent to the filter screen and replaced by the list read back from an intent.
     */
    private ArrayList<BookListTag> filterConditions = new ArrayList<BookListTag>();

    // 筛选条件的id
    private List<Long> selectedFilterIds = new ArrayList<Long>();

    public RecomBookListWholeActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recom_book_list_whole_activity_layout);

        // initViews must run first: applying filters writes to titleView and filterButton, and
        // initPages needs viewPager and tabBar.
        initViews();
        bindClickListeners();
        readPagePosition();
        readFilterConditions(getIntent());

        initPages();

        logEvent("qd_P_ListLibrary", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter screen's result is handled; a result other than OK leaves the filters
        // and page unchanged.
        switch (requestCode) {
            case 1023:
                if (resultCode == RESULT_OK) {
                    // An OK result without the filterConditions extra clears all filters.
                    readFilterConditions(data);
                    refreshCurrentPage();
                }
                break;
        }
    }

    private void readPagePosition() {
        Intent intent = getIntent();
        if ((intent != null) && (intent.hasExtra("pagePosition"))) {
            pageIndex = intent.getIntExtra("pagePosition", 1);
            // Positions outside 0..2 fall back to 1.
            if ((pageIndex < 0) || (pageIndex > 2))
                pageIndex = 1;
        }
    }

    private void readFilterConditions(Intent intent) {
        // Without the extra, the current tags are cleared. With it, the list is replaced, and
        // resetFilterConditions turns a null list into an empty one.
        boolean clear = true;
        if ((intent != null) && intent.hasExtra("filterConditions")) {
            filterConditions = intent.getParcelableArrayListExtra("filterConditions");
            clear = false;
        }

        resetFilterConditions(clear);
        applyFilterConditions();
    }

    private void resetFilterConditions(boolean clear) {
        if (filterConditions == null)
            filterConditions = new ArrayList<BookListTag>();
        else if (clear == true)
            filterConditions.clear();
    }

    private void applyFilterConditions() {
        Logger.d("RecomBookListWholeActivity", "record = " + filterConditions);

        clearSelectedIds();

        // 更新书单标题上的描述
        StringBuilder filterText = new StringBuilder();
        if ((filterConditions != null) && (filterConditions.size() > 0)) {
            int idx = 0;
            for (BookListTag filterCondition : filterConditions) {
                selectedFilterIds.add(filterCondition.getId());
                // Only the first three tags with a non-empty name reach the title: the first is
                // prefixed with - and the rest with /. For names A, (empty), B, C, D the text is
                // -A/B/C, while all five ids are collected.
                if (!StringUtil.isEmpty(filterCondition.getName()) && (idx < 3)) {
                    if (idx == 0)
                        filterText.append("-").append(filterCondition.getName());
                    else
                        filterText.append("/").append(filterCondition.getName());
                    ++idx;
                }
            }
        }

        // 如果没有描述，默认为“全部”
        setFilterTitle(filterText.toString());
        updateFilterButton();
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.tvBackBtn);
        titleView = (TextView) findViewById(R.id.tvTitle);

        titleView.setText(getString(R.string.shudan_quanbu));
        titleView.setPadding(0, 0, DensityUtil.dp2px(16.0F), 0);
        titleView.setEllipsize(null);

        tabBar = (QDViewPagerTabView) findViewById(R.id.qdTabView);

        filterButton = (TextView) findViewById(R.id.tvFilter);
        // This runs before any filters are read, so the button starts in its unselected look.
        updateFilterButton();

        viewPager = (QDViewPager) findViewById(R.id.qdViewPager);

        // The empty view is inflated only on first use, by showEmptyView.
        emptyStub = (ViewStub) findViewById(R.id.vsEmpty);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
    }

    private void initPages() {
        if (pagerAdapter == null) {
            ArrayList<View> list = new ArrayList<View>();
            pageView1 = new RecomBookListWholeView(this, 1);
            pageView2 = new RecomBookListWholeView(this, 2);
            pageView3 = new RecomBookListWholeView(this, 3);
            list.add(pageView1);
            list.add(pageView2);
            list.add(pageView3);

            pagerAdapter = new ViewPagerPageAdapter(list);
            List<String> titles = Arrays.asList(getString(R.string.gengxin),
                    getString(R.string.recombooklist_collent_count),
                    getString(R.string.recombooklist_book_count));
            pagerAdapter.setTitles(titles);
        }
        viewPager.setAdapter(pagerAdapter);
        // The activity is passed as the TabSelectionListener that receives onPageSelected and
        // onTabClicked.
        tabBar.setup(this, R.id.tvTitle, viewPager, QDViewPagerTabView.MODE_NONE);
        viewPager.setCurrentItem(pageIndex);
        // Page 0 is selected and highlighted directly here, which also loads it and logs its view
        // event.
        if (pageIndex == 0) {
            selectPage(0);
            tabBar.setTabTextColor(0, getResources().getColor(R.color.color_d43c33));
            tabBar.setTabBackgroundColor(0, getResources().getColor(R.color.color_f4cfcd));
        }
    }

    private void clearSelectedIds() {
        if (selectedFilterIds == null)
            selectedFilterIds = new ArrayList<Long>();
        else
            selectedFilterIds.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBackBtn:
                finish();
                break;
            case R.id.tvHint:
                // The hint in the empty view drops every filter and reloads the current page with
                // none.
                resetFilterConditions(true);
                applyFilterConditions();
                refreshCurrentPage();
                break;
            case R.id.tvFilter:
                logEvent("qd_Q58", false);
                openFilterScreen();
                break;
            default:
                break;
        }
    }

    //********************* TabSelectionListener实现 start
    @Override
    public void onPageSelected(int position) {
        selectPage(position);
        // The tab is coloured after selectPage has switched to and refreshed its page.
        tabBar.setTabTextColor(position, getResources().getColor(R.color.color_d43c33));
        tabBar.setTabBackgroundColor(position, getResources().getColor(R.color.color_f4cfcd));
    }

    @Override
    public void onTabClicked(int tabPosition) {
        switch (tabPosition) {
            case 0:
                logEvent("qd_Q61", false);
                break;
            case 1:
                logEvent("qd_Q60", false);
                break;
            case 2:
                logEvent("qd_Q59", false);
                break;
        }
    }
    //********************* TabSelectionListener实现 end

    private void openFilterScreen() {
        Intent intent = new Intent(this, RecomBookListFilterActivity.class);
        // The current tags are sent so the filter screen can start from them; its answer comes
        // back to onActivityResult under request code 1023.
        intent.putParcelableArrayListExtra("filterConditions", filterConditions);
        startActivityForResult(intent, 1023);
        overridePendingTransition(R.anim.activity_visible, R.anim.activity_gone);
    }

    // tab选中的position
    private void selectPage(int tabPosition) {
        // Positions outside the adapter's range, or a missing adapter, leave pageIndex and the
        // pager unchanged.
        if ((pagerAdapter != null) && (tabPosition > -1) && (tabPosition < pagerAdapter.getCount())) {
            pageIndex = tabPosition;
            viewPager.setCurrentItem(tabPosition);
            refreshCurrentPage();
        }
        switch (tabPosition) {
            case 0:
                logEvent("qd_P_Library_gengxin", false);
                break;
            case 1:
                logEvent("qd_P_Library_guanzhu", false);
                break;
            case 2:
                logEvent("qd_P_Library_zuopinshu", false);
                break;
        }
    }

    private void refreshCurrentPage() {
        // An empty view shown for an earlier result is hidden before the page reloads.
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
        if (getCurrentPage() != null)
            getCurrentPage().setRefreshingInternal(true);
    }

    private RecomBookListWholeView getCurrentPage() {
        RecomBookListWholeView page = null;
        if (pagerAdapter != null) {
            // The page is looked up by pageIndex, not the pager's own current item, so pageIndex
            // must be set before this is used.
            View view = pagerAdapter.getPageView(pageIndex);
            if (view != null)
                page = (RecomBookListWholeView)view;
        }
        return page;
    }

    public void setFilterTitle(String filterText) {
        // With no named tags the title shows the all-lists string; otherwise the tag text, such as
        // -A/B, is appended to the book-list string.
        if (StringUtil.isEmpty(filterText))
            titleView.setText(getString(R.string.shudan_quanbu));
        else
            titleView.setText(getString(R.string.main_shudan) + filterText);
    }

    private void updateFilterButton() {
        // The button takes the selected colour and icon as soon as any tag id is present, even for
        // a tag with no name.
        if ((selectedFilterIds == null) || (selectedFilterIds.size() <= 0)) {
            filterButton.setTextColor(getResources().getColor(R.color.color_4a4a4a));
            filterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_filter_unselected, 0, 0, 0);
        }
        else {
            filterButton.setTextColor(getResources().getColor(R.color.color_d23e3b));
            filterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_filter_selected, 0, 0, 0);
        }
    }

    // ViewPager页面可能为空时显示
    // 并在显示后添加对应事件
    @Override
    public void showEmptyView() {
        // A ViewStub can be inflated only once, so the inflated layout is kept and later calls
        // just make it visible again.
        if (emptyView == null) {
            emptyView = (RelativeLayout) emptyStub.inflate();
            hintView = (TextView) emptyView.findViewById(R.id.tvHint);
            // The hint string is parsed as HTML before display.
            hintView.setText(Html.fromHtml(getString(R.string.zanwu_shaixuan_jieguo)));
            hintView.setOnClickListener(this);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    public String getFilterIdsString() {
        String filtersStr = "";
        if ((selectedFilterIds != null) && (selectedFilterIds.size() >= 1)) {
            // List.toString gives a bracketed list separated by comma and space. Stripping the
            // first and last characters leaves the ids: [12, 34] becomes "12, 34", [7] becomes
            // "7", and no ids gives an empty string.
            String idList = selectedFilterIds.toString();
            int length = idList.length();
            if (length > 2)
                filtersStr = idList.substring(1, length - 1);
        }
        return filtersStr;
    }
}
