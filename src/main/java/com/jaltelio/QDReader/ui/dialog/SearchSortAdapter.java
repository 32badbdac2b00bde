/*
 * Draws one row per entry of the panel's orders array and reads both the array and selectedValue
 * straight from the panel on every getView call, so notifyDataSetChanged after a change to either
 * redraws the highlight.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

import org.json.JSONObject;

/**
 * 分类书单排序列表对应的适配器
 */
public class SearchSortAdapter extends BaseAdapter{
	
	final SearchSortPanel panel;

	public SearchSortAdapter(SearchSortPanel panel){
		super();
		this.panel = panel;
	}
	@Override
	public int getCount() {
		// Zero rows until the panel's refresh has found an "Orders" array.
		return panel.orders != null ? panel.orders.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values; the panel's click listener reads orders by
		// position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		SortItemViewHolder holder;
		if (convertView == null) {
			convertView = panel.inflater.inflate(
					R.layout.bookstore_category_detail_list_item, null);
			holder = new SortItemViewHolder(panel);
			holder.lineView = convertView.findViewById(R.id.bookstore_category_line);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.bookstore_category_textview);
			holder.selectorView = convertView
					.findViewById(R.id.bookstore_category_selector);
			convertView.setTag(holder);
		} else {
			holder = (SortItemViewHolder) convertView.getTag();
		}
		JSONObject item = panel.orders.optJSONObject(position);
		String value = item.optString("Value");
		holder.titleView.setText(item.optString("Name"));
		// The row whose Value matches selectedValue, ignoring case, gets the accent text, a
		// visible selector and a colored line. The default "-1" matches no row unless an order has
		// that value.
		if (panel.selectedValue.equalsIgnoreCase(value)) {
			holder.titleView.setTextColor(0xffcc3642);
			holder.selectorView.setVisibility(View.VISIBLE);
			holder.lineView.setBackgroundColor(0xffcc3642);	
		} else {
			holder.titleView.setTextColor(0xff333333);
			holder.selectorView.setVisibility(View.GONE);
			holder.lineView.setBackgroundColor(0xffdcdcdc);
		}

		return convertView;
	}
}
