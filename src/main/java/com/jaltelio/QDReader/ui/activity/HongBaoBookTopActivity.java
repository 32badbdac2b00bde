/*
 * Two-tab ranking screen whose tabs each hold a BookTopLayout: index 0 loads category 1 into
 * weekListView, and index 1 loads category 2 into allListView. initPages builds the pager and tab
 * strip, picks the start tab from the listId extra and calls selectTab. After that, onPageSelected
 * recolors the tab and calls selectTab again, so the list loads and a stats event is sent each
 * time a page selection is reported.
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
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPagerTabView;
import com.jaltelio.QDReader.framework.widget.viewpager.TabSelectionListener;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.BookTopLayout;

import java.util.ArrayList;

public class HongBaoBookTopActivity extends BaseActivity implements View.OnClickListener, TabSelectionListener{

    private TextView backButton;
    private TextView titleView;
    private QDViewPagerTabView tabView;
    private QDViewPager viewPager;
    
    private BookTopLayout weekListView;
    private BookTopLayout allListView;
    
    private ArrayList<View> pageViews;
    private ViewPagerPageAdapter pagerAdapter;
	
	public HongBaoBookTopActivity() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao_book_top);
		initViews();
		initPages();
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.tvBackBtn);
		titleView = (TextView) findViewById(R.id.tvTitle);
		tabView = (QDViewPagerTabView) findViewById(R.id.viewpagerTabView);
		viewPager = (QDViewPager) findViewById(R.id.viewpager);
		
		titleView.setText(getResources().getString(R.string.title_book_top));
		backButton.setOnClickListener(this);
	}

	private void initPages() {
		weekListView = new BookTopLayout(this);
		allListView = new BookTopLayout(this);
		
		pageViews = new ArrayList<View>();
		pageViews.add(weekListView);
		pageViews.add(allListView);
		// The adapter is created only when absent; the titles are then set for the two pages in
		// page order.
		if(pagerAdapter == null){
			pagerAdapter = new ViewPagerPageAdapter(pageViews);
		}
		
		ArrayList<String> titles = new ArrayList<String>();
		titles.add(getString(R.string.week_top));
		titles.add(getString(R.string.all_top));
		pagerAdapter.setTitles(titles);
		viewPager.setAdapter(pagerAdapter);
		int listId;
		Intent intent = getIntent();
		// A listId outside 0..1 is reset to 0, and a missing extra also gives 0.
		if(intent.hasExtra("listId")){
			listId = intent.getIntExtra("listId", 0);
			listId = validateTabIndex(listId);
		}else{
			listId = 0;
		}
		
		// Each tab takes half the screen width to match the two pages, and the indicator is drawn
		// 3dp high from the bottom.
		tabView.setupWithTabWidth(this, R.id.txvTabItem,
				viewPager, getWindowManager().getDefaultDisplay().getWidth() / 2, QDViewPagerTabView.MODE_BOTTOM);
		tabView.setHeightForRenderFromBottom(DensityUtil.dp2px(3f));
		// The starting tab is colored and loaded here directly rather than waiting for
		// onPageSelected.
		viewPager.setCurrentItem(listId);
		tabView.setTabTextColor(listId, getResources().getColor(R.color.color_d23e3b));
		selectTab(listId);
	}

	/**
	 * Any index other than 1 falls back to loading category 1 into weekListView. Each call loads
	 * again and sends its stats event, with no check for data already shown.
	 */
	public void selectTab(int index) {
		switch (index) {
		case 0:
			weekListView.loadCategory(1);
			StatsReporter.track("qd_P_zuoping_zhoubang", false);
			break;
		case 1:
			allListView.loadCategory(2);
			StatsReporter.track("qd_P_zuoping_zongbang", false);
			break;
		default:
			weekListView.loadCategory(1);
			StatsReporter.track("qd_P_zuoping_zhoubang", false);
			break;
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBackBtn:
			finish();
			break;
		}
	}

	/**
	 * Example: 1 stays 1, while 2 or -1 become 0.
	 */
	private int validateTabIndex(int status) {
		if (status < 0 || status > 1) {
			status = 0;
		}
		return status;
	}
	
	@Override
	public void onPageSelected(int position) {
		tabView.setTabTextColor(position, getResources().getColor(R.color.color_d23e3b));
		selectTab(position);
	}
	
	
	@Override
	public void onTabClicked(int position) {
	}

}
