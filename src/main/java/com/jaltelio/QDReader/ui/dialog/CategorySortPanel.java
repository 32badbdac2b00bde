/*
 * Shows a popup list of sort orders taken from the "Orders" array of the popup's data, each with a
 * "Name" and a "Value". The chosen entry's Value is kept in selectedValue, highlighted in the
 * list, and exposed as an "order=" query parameter and a display name. A tap records the new
 * value, logs an event, dismisses the popup and then notifies the listener, so the listener reads
 * the updated choice.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategorySortPanel extends BasePopup {
	CategorySortAdapter adapter;
	JSONArray orders;
	/**
	 * Until a tap, the getters use "-1": getOrderParam returns "order=-1" and any entry whose
	 * Value is "-1" is shown as selected.
	 */
	String selectedValue = "-1";
	View rootView;
	ListView listView;
	
	public CategorySortPanel(BaseActivity context, View popTarget) {
		super(context, popTarget);
		// The override only stores the height, so the popup wraps its content.
		setPopupHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	@Override
	protected void parseData() {
		try {
			// optJSONArray gives null when "Orders" is missing, which leaves the adapter with a
			// count of 0.
			orders = data.optJSONArray("Orders");
		} catch (Exception e) {
			Logger.exception(e);
		}
	}
	@Override
	protected View createView() {
		rootView = inflater.inflate(R.layout.bookstore_category_detail_sort, null);
		listView = (ListView) rootView.findViewById(R.id.bookstore_category_sort);
		adapter = new CategorySortAdapter();
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new ItemClickListener());
		return rootView;
	}
	
	public String getOrderParam() {
		// A null or empty value yields null so no order parameter is added; a value of "5" yields
		// "order=5".
		return selectedValue == null || selectedValue.length() == 0 ? null : "order=" + selectedValue;
	}
	
	public String getSortName(){
		// The default name is used when no entry matches; the loop does not stop at a match, so if
		// several Values match, the last one's Name is returned.
		String sortName = activity.getString(R.string.renqi_paixu) ;
		if(orders !=null){
			for ( int i = 0; i < orders.length(); i++ ) {
				JSONObject jsonObject = orders.optJSONObject( i );
				if(jsonObject.optString("Value").equalsIgnoreCase(selectedValue)){
					sortName = jsonObject.optString("Name") ;
				}
			}
		}
		return sortName ;
	}
	
	@Override
	protected void setPopupHeight(int h) {
		height = h;
	}
	class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			JSONObject jsonObject = orders.optJSONObject( position );
			// Set before the listener runs, so onConfirm sees the new getOrderParam and
			// getSortName.
			selectedValue = jsonObject.optString( "Value" );
			// The event name ends with the pinyin form of the tapped entry's Name.
			activity.logEvent("qd_C_sort_" + PinyinUtil.toPinyinCompat(jsonObject.optString("Name")), false);
			dismiss();
			if(listener != null)
				listener.onConfirm();
		}
	}
	class CategorySortAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return orders != null ? orders.length() : 0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bookstore_category_detail_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.line = convertView.findViewById(R.id.bookstore_category_line);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.bookstore_category_textview);
				viewHolder.selector = convertView.findViewById(R.id.bookstore_category_selector);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			JSONObject jsonObject = orders.optJSONObject(position );
			String value = jsonObject.optString("Value");
			viewHolder.nameText.setText(jsonObject.optString("Name"));
			// Matching ignores case; the selected row gets red text, a visible selector and a red
			// line, and the others get gray text and a light line.
			if(selectedValue.equalsIgnoreCase(value)){
				viewHolder.nameText.setTextColor(0xFFCC3642);
				viewHolder.selector.setVisibility(View.VISIBLE);
				viewHolder.line.setBackgroundColor(0xFFCC3642);
			}else {
				viewHolder.nameText.setTextColor(0xFF333333);
				viewHolder.selector.setVisibility(View.GONE);
				viewHolder.line.setBackgroundColor(0xFFDCDCDC);
			}
			return convertView;
		}
	}
	class ViewHolder
	{
		public TextView nameText;
		public View selector;
		public View line;
	}
}
