/*
 * Shows two GridBookLayout pages in a pager and keeps the chosen page in the shared QDConfig
 * setting SettingSiteTypeId, where 0 means maleView and any other number means femaleView.
 * onCreate may overwrite that setting from the sId extra before initViews reads it. Swiping, the
 * popup menu behind genderButton and a successful result for request 100 all go through the stored
 * setting. loadCurrentPage reads it back to set the button text and pager position, then gives the
 * page its id and refreshes it. genderButton is shown only when the SiteType extra is true;
 * otherwise the included title is shown instead.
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
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.GridBookLayout;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import java.util.ArrayList;

public class FreeReadListActivity extends BaseActivity implements
		View.OnClickListener {
	Button genderButton;
	GridBookLayout maleView;
	GridBookLayout femaleView;
	private View topInclude;
	private View backButton;
	private TextView titleView;
	
	private GenderPopupMenu genderMenu;
	
	QDViewPager viewPager;
	
	private TextView includeTitleView;
	
	private ArrayList<View> pageViews;
	
	ViewPagerPageAdapter pagerAdapter;
	
	/**
	 * Read only once, at the end of initViews, so assigning it later does not change the shown
	 * title.
	 */
	public String title;
	Intent intent;

	public FreeReadListActivity() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_book);
		intent = getIntent();
		// When present, the extra replaces any stored value before initViews reads it, so the
		// caller's choice decides the starting page.
		if(intent.hasExtra("sId"))
		QDConfig.getInstance().SetSetting(
				"SettingSiteTypeId",
				intent.getStringExtra("sId"));
		initViews();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener that initViews added.
		if (viewPager != null) {
			viewPager.removePageChangeListener(pageChangeListener);
		}
		if(maleView!=null){
			maleView.initView();
		}
		if(femaleView!=null){
			femaleView.initView();
		}
	}

	private void initViews() {
		topInclude = this.findViewById(R.id.top_include);
		backButton = findViewById(R.id.btnBack);
		titleView = (TextView)findViewById(R.id.title);
		backButton.setOnClickListener(this);
		
		includeTitleView = (TextView) topInclude.findViewById(R.id.title);
		genderButton = (Button) topInclude.findViewById(R.id.qdTabView);
		
		viewPager = (QDViewPager) findViewById(R.id.container_viewpager);
		viewPager.init();
		maleView = new GridBookLayout(this);
		femaleView = new GridBookLayout(this);
		// Runs after both layouts and genderButton exist, because it writes to all of them; the
		// pager position is set again below once the adapter is attached.
		loadCurrentPage();
		
		pageViews = new ArrayList<View>();

		pageViews.add(maleView);
		pageViews.add(femaleView);
		
		pagerAdapter = new ViewPagerPageAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// Integer.valueOf needs the stored setting to be a numeric string; with the default "0"
		// the first page is shown.
		viewPager.setCurrentItem(Integer.valueOf(
				QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")));
		viewPager.addPageChangeListener(pageChangeListener);
		
		titleView.setText(getResources().getString(R.string.chang_du_fu_li));
		// A missing SiteType extra counts as false.
		if(intent.hasExtra("SiteType") && intent.getBooleanExtra("SiteType", false)){
			genderButton.setVisibility(View.VISIBLE);
			genderButton.setOnClickListener(this);
			updateGenderButton();
		}else{
			includeTitleView.setVisibility(View.VISIBLE);
			genderButton.setVisibility(View.GONE);
		}
		if(title!=null){
			includeTitleView.setText(title);
		}
	}

	/**
	 * Example: a setting of "1" gives the button the R.string.nvsheng text, moves the pager to
	 * index 1, gives femaleView sId 1 and starts its refresh; "0" does the same with index 0 and
	 * maleView. Any other value, such as "2", also lands on index 1.
	 */
	final void loadCurrentPage() {
		int gender = Integer.valueOf(QDConfig.getInstance().GetSetting(
				"SettingSiteTypeId", "0"));

		if (gender == 0) {
			genderButton.setText(getString(R.string.nansheng));
			viewPager.setCurrentItem(0);
			maleView.setSId(0);
			maleView.setRefreshingInternal(true);
		} else {
			genderButton.setText(getString(R.string.nvsheng));
			viewPager.setCurrentItem(1);
			femaleView.setSId(1);
			femaleView.setRefreshingInternal(true);
		}
	}
	
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		{
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
		}
		
		@Override
		public void onPageSelected(int position) {
			// Store the new position first, so loadCurrentPage reads it back and loads that
			// page.
			QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(position));
			loadCurrentPage();
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:	
			finish();
			break;
		
		case R.id.qdTabView:
			// The same menu is refilled on each click and shown only while the activity is not
			// finishing, with a vertical offset of -33dp.
			buildGenderMenu();
			if(!isFinishing())
			genderMenu.show(v, false,true,Gravity.TOP, 0, DensityUtil.dp2px(-33f));
			break;
		}

	}

	/**
	 * One GenderPopupMenu is reused and cleared before the two entries are added again, so
	 * repeated clicks do not pile up items. Entry index 0 maps to page 0 and index 1 maps to page
	 * 1.
	 */
	private void buildGenderMenu() {
		if (genderMenu == null) {
			genderMenu = new GenderPopupMenu(this);
		} else {
			genderMenu.clearItems();
		}
		genderMenu.addItem(getString(R.string.nansheng));

		genderMenu.addItem(getString(R.string.nvsheng));
		genderMenu.setListener(new GenderSelectListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Predicate.class);
				}
			}

			@Override
			public void onSelected(int index) {
				// Each choice writes the setting and moves the pager; loading the page is left to
				// pageChangeListener, whose onPageSelected calls loadCurrentPage. Other indexes
				// are ignored.
				switch (index) {
				case 0:
					genderButton.setText(getString(R.string.nansheng));
					QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(0));
					viewPager.setCurrentItem(0);
					break;
				case 1:
					genderButton.setText(getString(R.string.nvsheng));
					QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(1));
					viewPager.setCurrentItem(1);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Uses the same 0 or non-zero rule as loadCurrentPage but changes only the button text,
	 * leaving the pager and layouts alone.
	 */
	private void updateGenderButton() {
	
			int gender = Integer.valueOf(QDConfig.getInstance().GetSetting(
					"SettingSiteTypeId", "0"));
		if (gender == 0) {
			genderButton.setText(getString(R.string.nansheng));
		} else {
			genderButton.setText(getString(R.string.nvsheng));
		}
	
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 100 re-reads the stored setting and reloads the
		// page.
		if (resultCode == RESULT_OK && requestCode == 100) {
			loadCurrentPage();
		}
	}
}
