/*
 * Shows a category book list under a filter toolbar. Loads flow one way: loadChannel or a toolbar
 * change builds a url, and loadUrl hands it to BookItemView and reloads it. BookItemView's load
 * callbacks then show, hide, enable or disable the toolbar, and pass a loaded JSON response back
 * so the toolbar can refresh its filter options. setChannel and setSubChannel must run before
 * resetFilters or loadChannel, because both read the stored ids.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.cps.R;

import org.json.JSONObject;

public class CategoryDetailView extends LinearLayout {
	BookStoreCategoryDetailToolbar filterBar;
	BookItemView bookItemView;

	private int channelId;
	private int subChannelId;
	private String channelName;
	private String subChannelName;
	private int site;
	private String addFrom;

	LayoutInflater inflater;

	public CategoryDetailView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		initView();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public CategoryDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		initView();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		inflater.inflate(R.layout.category_detail_view, this, true);
		filterBar = (BookStoreCategoryDetailToolbar) findViewById(R.id.filter_bar);
		filterBar.setOnChangedListener(new OnChangedListener() {
			@Override
			public void onChanged(String url) {
				loadUrl(url);
			}
		});

		bookItemView = (BookItemView) findViewById(R.id.main_container);
		if(addFrom!=null&&!addFrom.equals(""))
			bookItemView.setAddfrom(addFrom);
		bookItemView.setIsShowSubTag(false);
		bookItemView.setOnBookItemLoadListener(new BookItemLoadListener() {
			@Override
			public void onLoaded(JSONObject json) {
				// Only a loaded response with JSON re-enables the toolbar. A null response hides
				// it.
				if (json != null) {
					filterBar.setVisibility(VISIBLE);
					filterBar.setJsonObject(json);
					filterBar.setEnabled(true);
				} else {
					filterBar.setVisibility(GONE);
				}
			}

			@Override
			public void onEmpty() {
				filterBar.setVisibility(GONE);
			}

			// The toolbar stays disabled from the start of a load, or a load-more, until onLoaded
			// brings JSON. onEmpty hides it without enabling it.
			@Override
			public void onLoadStart() {
				filterBar.setEnabled(false);
			}

			@Override
			public void onLoadMore() {
				filterBar.setEnabled(false);
			}
		});
	}


	/**
	 * Pushes the stored ids and names to the toolbar with category type 0. The toolbar stays
	 * disabled until the next load reports JSON.
	 */
	public void resetFilters(){
		filterBar.setChannelIds(channelId, subChannelId);
		filterBar.setCategoryLabel(channelName, subChannelName);
		filterBar.setCategoryType(0);
		filterBar.setEnabled(false);
	}

	/**
	 * Type 0 searches by channelId and type 1 by subChannelId, both from page 0. Any other value
	 * leaves url null, and loadUrl still runs with it.
	 */
	public void loadChannel(int channelType){
		String url = null;
		switch (channelType) {
			case 0:
				url = Urls.getBookStoreSearchWithBookListUrl("channel=" + channelId, 0);
				break;
			case 1:
				url = Urls.getBookStoreSearchWithBookListUrl("channel=" + subChannelId, 0);
				break;
		}
		loadUrl(url);
	}

	public void loadUrl(String url) {
		bookItemView.setUrl(url);
		bookItemView.initView();
	}

	public void setChannel(int channel,String channelName) {
		channelId = channel;
		this.channelName = channelName;
	}

	public void setSubChannel(int channel,String channelName) {
		subChannelId = channel;
		subChannelName = channelName;
	}

	public void setSite(int site) {
		this.site = site;
	}

	/**
	 * Only a non-empty value reaches bookItemView. A null or "" value is only stored.
	 */
	public void setAddfrom(String addfrom){
		this.addFrom=addfrom;
		if(addFrom!=null&&!addFrom.equals(""))
			bookItemView.setAddfrom(addFrom);
	}

}
