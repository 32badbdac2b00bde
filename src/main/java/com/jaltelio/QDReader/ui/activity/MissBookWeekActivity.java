/*
 * Shows a two-page weekly recommendation screen, with a tab strip and a pager that track the same
 * page index. That index is stored in QDConfig under "SettingSiteTypeId", which is how the tab
 * listener, the page listener, onCreate and loadCurrentPage share it. Tab clicks and page swipes
 * both write the index before the pager moves. Each page selection runs loadCurrentPage, which
 * reads the index back, syncs both widgets and gives only the chosen view its URL before starting
 * its refresh. The index is restored on the next onCreate.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.MissBookWeekView;
import com.jaltelio.QDReader.ui.widget.QDTabView;
import com.jaltelio.QDReader.ui.widget.TabViewClickListener;

import java.util.ArrayList;

public class MissBookWeekActivity extends BaseActivity
{
	private TextView backButton;
	private QDTabView tabView;
	QDViewPager viewPager;
	private ViewPagerPageAdapter pagerAdapter;
	private ArrayList<View> pageViews;

	/**
	 * Page 0 is maleView and page 1 is femaleView, which follows the order they are added to
	 * pageViews and the order of the tab labels.
	 */
	private MissBookWeekView maleView, femaleView;

	public MissBookWeekActivity()
	{
		// never runs; only keeps a reference to Predicate in this class
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@SuppressWarnings("deprecation")
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miss_book_week);
		initViews();
	}
	
	private void initViews()
	{
		backButton = (TextView) findViewById(R.id.btnBack);
		backButton.setOnClickListener(backClickListener);
		tabView = (QDTabView) findViewById(R.id.qdTabView);
		// The label order must match the pageViews order, because a tab index is used directly as
		// a pager index and as the stored site type.
		tabView.setTabText(new String[] { getString(R.string.nansheng), getString(R.string.nvsheng)});
		tabView.setSelectedTextColor(getResources().getColor(R.color.white));
		tabView.setUnselectedTextColor(getResources().getColor(R.color.tabview_red_percent_10));
		tabView.setSelectedColor(getResources().getColor(R.color.translucent_bg));
		tabView.setUnSelectedColor(getResources().getColor(R.color.translucent_bg));
		tabView.setTabBackground(getResources().getDrawable(R.drawable.tabview_bottom_line_selector));
		tabView.setOnTabViewClickListener(tabClickListener);
		
		viewPager = (QDViewPager) findViewById(R.id.container_viewpager);
		maleView = new MissBookWeekView(this);
		femaleView = new MissBookWeekView(this);
		// Must come after maleView and femaleView are created, since loadCurrentPage calls setUrl on
		// one of them.
		loadCurrentPage();
		pageViews = new ArrayList<View>();
		pageViews.add(maleView);
		pageViews.add(femaleView);
		pagerAdapter = new ViewPagerPageAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Reopens the last chosen page (default "0"); a stored value that is not numeric would
		// make Integer.valueOf throw NumberFormatException here.
		viewPager.setCurrentItem(Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")));
		
	}
	
	View.OnClickListener backClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	
	TabViewClickListener tabClickListener = new TabViewClickListener() {

		@Override
		public void onTabClick(View view, int index) {
	        // Stored so that loadCurrentPage and the next onCreate both see the tab the user picked.
	        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(index));
			// When the page actually changes, ViewPager calls onPageSelected, which stores the
			// same index again and runs loadCurrentPage.
			viewPager.setCurrentItem(index);
		}
	};
	
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        
        // The index is stored before loadCurrentPage runs because loadCurrentPage reads it back from
        // QDConfig rather than taking it as an argument.
        @Override
        public void onPageSelected(int currentIndex) {
            QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(currentIndex));
            loadCurrentPage();
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
            
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
        }
    };

    /**
     * Both values come from QDConfig, so the caller must store the site type first. Only 0 picks
     * the first page; any other number picks the second. For example, a stored "1" selects tab 1
     * and page 1 and passes type 1 to getWeeklyRecommendUrl, and a stored "3" takes the same
     * branch. The view that is not selected is left as it was.
     */
    public void loadCurrentPage() {
        String bookId = String.valueOf(QDConfig.getInstance().GetSetting("SettingUedasGlobalId", "0"));
        int settingSiteTypeId = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        if (settingSiteTypeId == 0) {
            tabView.setSelectedTab(0);
            viewPager.setCurrentItem(0);
            maleView.setUrl(Urls.getWeeklyRecommendUrl(bookId, 0));
            // This runs on every page selection, so the same view can be given its URL and set
            // refreshing more than once.
            maleView.setRefreshingInternal(true);
        } else {
            tabView.setSelectedTab(1);
            viewPager.setCurrentItem(1);
            femaleView.setUrl(Urls.getWeeklyRecommendUrl(bookId, 1));
            femaleView.setRefreshingInternal(true);
        }
    }

}
