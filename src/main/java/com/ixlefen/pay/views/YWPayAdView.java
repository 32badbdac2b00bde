/*
 * Shows one AdData as a vertical block inflated from yw_pay_ad_view_layout. The block is hidden
 * when there is no data; otherwise it shows the data's info text, and a tap opens
 * YWPayBrowserActivity with the data's URL in the "Url" extra. All three constructors run the same
 * inflation, and setADData stores the data and refreshes the view.
 */
package com.ixlefen.pay.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.pay.R;
import com.jaltelio.QDReader.component.ViewIds;
import com.ixlefen.pay.YWPayBrowserActivity;
import com.ixlefen.pay.core.entity.AdData;

public class YWPayAdView extends LinearLayout {
	AdData adData;

	public YWPayAdView(Context context) {
		super(context);
		initView();
	}

	public YWPayAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public YWPayAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setOrientation(VERTICAL);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);

		// attachToRoot true adds the layout's children directly into this LinearLayout.
		LayoutInflater.from(getContext()).inflate(R.layout.yw_pay_ad_view_layout, this, true);
	}

	public void setADData(AdData data) {
		adData = data;
		refreshView();
	}

	private void refreshView() {
		if (adData == null) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			((TextView) findViewById(ViewIds.txtADInfo)).setText(adData.getInfo());
			findViewById(ViewIds.layoutAD).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// adData is read at tap time, so the URL comes from the most recent setADData
					// call.
					Intent intent = new Intent(getContext(), YWPayBrowserActivity.class);
					intent.putExtra("Url", adData.getUrl());
					getContext().startActivity(intent);
				}
			});
		}
	}
}
