/*
 * Lists the strings in the activity's sampleUrls array, one plain TextView row each. The adapter
 * reads the array live from the activity in getCount and getView, so the array must not shrink
 * while the list is showing it.
 */
package com.jaltelio.QDReader.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;

class DebugActionAdapter extends BaseAdapter{
	final QDDebugActionActivity activity;

	DebugActionAdapter(QDDebugActionActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
			return activity.sampleUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh TextView is built for every row, and convertView is never reused.
		TextView textView = new TextView(activity.getApplicationContext());
		textView.setMinHeight(DensityUtil.dp2px(45.0F));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(activity.getResources().getColor(R.color.color_4a4a4a));
		textView.setText(activity.sampleUrls[position]);
		return textView;
	}

}
