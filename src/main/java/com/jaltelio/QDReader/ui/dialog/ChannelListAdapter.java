/*
 * Feeds ChannelPopup's list. Each row shows the Name of one entry in the popup's childGroups
 * array. A row is highlighted, with its selector shown, when the entry's Value is in the popup's
 * selectedValues. State is read straight from the popup, so the popup calls notifyDataSetChanged
 * after toggling a value.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

import org.json.JSONObject;

class ChannelListAdapter extends BaseAdapter {
	final ChannelPopup panel;
	ChannelListAdapter(ChannelPopup panel){
		this.panel = panel;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public int getCount() {
		// Stays zero until parseData has found a child list.
		return panel.childGroups != null ? panel.childGroups.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed; the popup's click handler reads childGroups by position itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelItemHolder holder;
		// New rows are inflated and their views cached in a holder stored as the tag; recycled
		// rows take the holder back from the tag.
		if(convertView == null){
			convertView = panel.inflater.inflate(R.layout.bookstore_category_detail_list_item, null);
			holder = new ChannelItemHolder(panel);
			holder.lineView = convertView.findViewById(R.id.bookstore_category_line);
			holder.nameText = (TextView) convertView.findViewById(R.id.bookstore_category_textview);
			holder.selector = convertView.findViewById(R.id.bookstore_category_selector);
			convertView.setTag(holder);
		}else{
			holder = (ChannelItemHolder) convertView.getTag();
		}
		JSONObject obj = panel.childGroups.optJSONObject(position);
		String value = obj.optString("Value");
		holder.nameText.setText(obj.optString("Name"));
		// Membership is an exact, case-sensitive string match, unlike the case-insensitive
		// matching in ChannelPopup.
		if(panel.selectedValues.contains(value)){
			holder.nameText.setTextColor(-3393982);
			holder.selector.setVisibility(View.VISIBLE);
			holder.lineView.setBackgroundColor(-3393982);
		}else{
			holder.nameText.setTextColor(-13421773);
			holder.selector.setVisibility(View.GONE);
			holder.lineView.setBackgroundColor(-2302756);
		}
		
		return convertView;
	}

}
