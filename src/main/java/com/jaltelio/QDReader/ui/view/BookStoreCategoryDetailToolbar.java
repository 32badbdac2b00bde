/*
 * A three-tab toolbar for category, sort and filter that opens a popup panel for the tapped tab
 * and points an arrow image at it. When any panel confirms, the listener joins the three panels'
 * current parameters into a query string, updates the tab labels and reports a book-store search
 * URL to OnChangedListener. The panels exist only after setChannelIds and receive their data in
 * setJsonObject, so setChannelIds must run first or setJsonObject throws on a null categoryPanel.
 * A panel's dismissal hides the arrow again.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.CategorySortPanel;
import com.jaltelio.QDReader.ui.dialog.ChannelPopup;
import com.jaltelio.QDReader.ui.dialog.FilterPopup;
import com.jaltelio.QDReader.ui.dialog.PanelListener;

import org.json.JSONObject;

public class BookStoreCategoryDetailToolbar extends LinearLayout implements View.OnClickListener {
	BaseActivity activity;
	ChannelPopup categoryPanel;
	CategorySortPanel sortPanel;
	FilterPopup filterPanel;
	ImageView arrowView;
	
	View categoryLayout;
	View sortLayout;
	View filterLayout;
	
	TextView categoryText;
	TextView sortText;
	TextView filterText;
	private int categoryType = 0;
	
	int channelId;
	int subId;
	
	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	String label;
	String key;
	
	public BookStoreCategoryDetailToolbar(Context context) {
		super(context);
		activity=(BaseActivity) context;
		initView();
	}

	public BookStoreCategoryDetailToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity=(BaseActivity) context;
		initView();
	}
	
	OnChangedListener listener;
	
	public void setOnChangedListener(OnChangedListener listener){
		this.listener = listener;
	}
	
	private void initView(){
		setOrientation(LinearLayout.VERTICAL);
		
		// Inflates the layout straight into this LinearLayout, so the findViewById calls below
		// search the toolbar's own children.
		LayoutInflater.from(activity).inflate(R.layout.bookstore_category_detail_toobar, this, true);
		
		arrowView = (ImageView) findViewById(R.id.filter_bottom_arrow);
		arrowView.setVisibility(View.GONE);
		categoryText = (TextView) findViewById(R.id.filter_text_category);
		sortText = (TextView) findViewById(R.id.filter_text_sort);
		filterText = (TextView) findViewById(R.id.filter_text_filter);
		categoryLayout = findViewById(R.id.bookstore_category_detail_layout1);
		sortLayout = findViewById(R.id.bookstore_category_detail_layout2);
		filterLayout = findViewById(R.id.bookstore_category_detail_layout3);
		
		
		categoryLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
		
	}
	
	/**
	 * Each call builds new panels, dropping the earlier ones and their selections, and wires all
	 * three to the same changeListener.
	 */
	public void setChannelIds(int channelId, int subId) {
		this.channelId = channelId;
		this.subId = subId;
		
		if (channelId < 0) { //channelId 小于0 时不指定频道
			categoryPanel = new ChannelPopup(activity, this);
		} else {
			// With a channel given, a negative subId builds the panel for the channel alone.
			// Otherwise subId is also passed, as a string.
			if(subId<0){
				categoryPanel = new ChannelPopup(activity, this, this.channelId);
			}else{
				categoryPanel = new ChannelPopup(activity, this, this.channelId, String.valueOf(this.subId));
			}
		}
		sortPanel = new CategorySortPanel(activity, this);
		filterPanel = new FilterPopup(activity, this);
		
		categoryPanel.setListener(changeListener);
		sortPanel.setListener(changeListener);
		filterPanel.setListener(changeListener);
		
	}
	
	

	
	/**
	 * The label is shown only when subId is positive. With 0 or a negative subId the category tab
	 * keeps its current text.
	 */
	public void setCategoryLabel(String key, String label){
		this.label = label;
		this.key = key;
		if(subId > 0)
		categoryText.setText(label);
	}
	
	/**
	 * The mode from setCategoryType is applied here, so setCategoryType must come before this call
	 * to take effect.
	 */
	public void setJsonObject(JSONObject json) {
		categoryPanel.setMode(categoryType);
		categoryPanel.setData(json);
		sortPanel.setData(json);
		filterPanel.setData(json);
	}
	
	PanelListener changeListener = new PanelListener() {
		
		@Override
		public void onDismiss() {
			arrowView.setVisibility(View.GONE);
		}
		
		// Falls back to channel=channelId when the category panel gives no parameter. For example,
		// an empty category, channelId 21, sort "order=2" and an empty filter give
		// "channel=21&order=2".
		@Override
		public void onConfirm() {
			StringBuffer buffer = new StringBuffer();
			String categoryParam = categoryPanel.getChannelParam();
			String sortParam = sortPanel.getOrderParam();
			String filterParam = filterPanel.getFilterParam();
			
			
			if (categoryParam != null && categoryParam.length() > 0) {
				buffer.append(categoryParam);
			} else {
				buffer.append("channel=" + channelId);
			}
			
			if (sortParam != null && sortParam.length() > 0) {
				buffer.append("&" + sortParam);
			}
			
			if (filterParam != null && filterParam.length() > 0) {
				buffer.append("&" + filterParam);
			}
			
			
			categoryText.setText(categoryPanel.getSelectedLabel());
			sortText.setText(sortPanel.getSortName());
			filterText.setText(filterPanel.getSelectedLabel());
			
			if (listener != null) {
				listener.onChanged(Urls.getBookStoreSearchWithBookListUrl(buffer.toString(), 0));
			}
		}
	};
	/**
	 * Closes any open panel before opening the tapped one, so only one is showing at a time. Only
	 * the category and sort taps log an event.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bookstore_category_detail_layout1) {
			dismissPanels();
			if(categoryPanel != null)
			categoryPanel.show();
			// Adds half the tab width to the value from ViewHelper.getX and subtracts half the arrow's
			// intrinsic width. For example, 200 + 120/2 - 20/2 = 250. Both halves use integer
			// division, so odd widths round down.
			float xxx = ViewHelper.getX(categoryLayout) + categoryLayout.getWidth() / 2- arrowView.getDrawable().getIntrinsicWidth() / 2;
			ViewHelper.setX(arrowView, xxx);
			arrowView.setVisibility(View.VISIBLE);
			activity.logEvent("qd_C30",false);
		} else if(v.getId() == R.id.bookstore_category_detail_layout2) {
			dismissPanels();
			if(sortPanel != null)
			sortPanel.show();
			float xxx = ViewHelper.getX(sortLayout) + sortLayout.getWidth() / 2 - arrowView.getDrawable().getIntrinsicWidth() / 2;
			ViewHelper.setX(arrowView, xxx);
			arrowView.setVisibility(View.VISIBLE);
			activity.logEvent("qd_C31",false);
		} else if(v.getId() == R.id.bookstore_category_detail_layout3) {
			dismissPanels();
			if(filterPanel != null)
			filterPanel.show();
			float xxx = ViewHelper.getX(filterLayout) + filterLayout.getWidth() / 2 - arrowView.getDrawable().getIntrinsicWidth() / 2;
			ViewHelper.setX(arrowView, xxx);
			arrowView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each null check covers the case where setChannelIds has not run yet and no panels exist.
	 */
	private void dismissPanels(){
		if(categoryPanel != null)
			categoryPanel.dismiss();
		if(sortPanel != null)
			sortPanel.dismiss();
		if(filterPanel != null)
			filterPanel.dismiss();
	}
}
