/*
 * Same two-tab ranking layout, built with RichUserLayout pages: index 0 loads category 1 into
 * weekListView, and index 1 loads category 2 into allListView. initPages sets up the pager and a
 * tab strip with two half-width tabs, chooses the start tab from the listId extra and loads it
 * through selectTab. Each later onPageSelected recolors that tab and calls selectTab, which loads
 * the list and sends its stats event.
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
import com.jaltelio.QDReader.ui.view.RichUserLayout;

import java.util.ArrayList;

public class HongBaoRichTopActivity extends BaseActivity implements View.OnClickListener, TabSelectionListener{

    private TextView backButton;
    private TextView titleView;
    private QDViewPagerTabView tabView;
    private QDViewPager viewPager;
    
    private RichUserLayout weekListView;
    private RichUserLayout allListView;
    
    private ArrayList<View> pageViews;
    private ViewPagerPageAdapter pagerAdapter;
	
	public HongBaoRichTopActivity() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao_rich_top);
		initViews();
		initPages();
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.tvBackBtn);
		titleView = (TextView) findViewById(R.id.tvTitle);
		tabView = (QDViewPagerTabView) findViewById(R.id.viewpagerTabView);
		viewPager = (QDViewPager) findViewById(R.id.viewpager);
		
		titleView.setText(getResources().getString(R.string.title_rich_top));
		backButton.setOnClickListener(this);
	}

	private void initPages() {
		weekListView = new RichUserLayout(this);
		allListView = new RichUserLayout(this);
		
		pageViews = new ArrayList<View>();
		pageViews.add(weekListView);
		pageViews.add(allListView);
		// The adapter is built only if missing, then given the two titles in the same order as
		// pageViews.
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
		// A missing extra or a value outside 0..1 starts on tab 0.
		if(intent.hasExtra("listId")){
			listId = intent.getIntExtra("listId", 0);
			listId = validateTabIndex(listId);
		}else{
			listId = 0;
		}
		
		// Tab width is half the display width because there are exactly two pages; the indicator
		// is 3dp tall from the bottom.
		tabView.setupWithTabWidth(this, R.id.txvTabItem,
				viewPager, getWindowManager().getDefaultDisplay().getWidth() / 2, QDViewPagerTabView.MODE_BOTTOM);
		tabView.setHeightForRenderFromBottom(DensityUtil.dp2px(3f));
		// The first tab is highlighted and loaded directly here instead of relying on
		// onPageSelected.
		viewPager.setCurrentItem(listId);
		tabView.setTabTextColor(listId, getResources().getColor(R.color.color_d23e3b));
		selectTab(listId);
	}

	/**
	 * Index 1 loads category 2; every other index, including out-of-range ones, loads category 1
	 * into weekListView. Nothing prevents a reload when the same tab is chosen again.
	 */
	public void selectTab(int index) {
		switch (index) {
		case 0:
			weekListView.loadCategory(1);
			StatsReporter.track("qd_P_tuhao_zhoubang", false);
			break;
		case 1:
			allListView.loadCategory(2);
			StatsReporter.track("qd_P_tuhao_zongbang", false);
			break;
		default:
			weekListView.loadCategory(1);
			StatsReporter.track("qd_P_tuhao_zhoubang", false);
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
	 * Example: 0 and 1 pass through unchanged, while 3 or -2 become 0.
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
