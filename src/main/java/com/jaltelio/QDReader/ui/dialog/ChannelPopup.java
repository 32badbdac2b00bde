/*
 * Channel picker panel. parseData pulls a channel list out of the Filters JSON, tapping a row
 * toggles its Value in selectedValues, and submit dismisses the panel and calls the listener's
 * onConfirm. Callers then read getChannelParam for the query part and getSelectedLabel for the
 * caption. In mode 0 the list is the Childs of the group whose Value equals channelId; any other
 * mode uses the whole group list. Once a non-empty list is loaded, later setData calls keep it.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelPopup extends BasePopup implements View.OnClickListener {

	View panelView;
	ListView listView;
	ChannelListAdapter adapter;
	View submitButton;

	/**
	 * Shared with ChannelListAdapter, which sizes and draws its rows from this array.
	 */
	JSONArray childGroups;
	HashSet<String> selectedValues; // value set

	/**
	 * Latch: true once a non-empty list has been found, after which parseData does nothing.
	 */
	private boolean filtersLoaded = false;
	/**
	 * Read by parseData, so it must be set before setData.
	 */
	private int mode = 0;
	int channelId = 0; // 大分类ID

	/**
	 * Preselects one value, so that row starts highlighted.
	 */
	public ChannelPopup(BaseActivity context, View anchor, int channelId, String selectValue) {
		super(context, anchor);
		this.channelId = channelId;
		selectedValues = new HashSet<String>();
		selectedValues.add(selectValue);
		setPopupHeight(LayoutParams.WRAP_CONTENT);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public ChannelPopup(BaseActivity context, View anchor, int channelId) {
		super(context, anchor);
		this.channelId = channelId;
		selectedValues = new HashSet<String>();
		setPopupHeight(LayoutParams.WRAP_CONTENT);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	public ChannelPopup(BaseActivity context, View anchor) {
		super(context, anchor);
		selectedValues = new HashSet<String>();
		setPopupHeight(LayoutParams.WRAP_CONTENT);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	protected void parseData() {
		if (!filtersLoaded) {
			try {
				JSONArray filters = data.optJSONArray("Filters");
				if (filters != null) {
					for (int i = 0; i < filters.length(); i++) {
						JSONObject filter = filters.optJSONObject(i);
						if(filter != null && "channel".equalsIgnoreCase(filter.optString("Name"))){
							JSONArray group = filter.optJSONArray("Groups");
							
							// Example: channelId 21 picks the Childs of the group entry whose
							// Value is "21". If several entries match, the last wins; if none
							// match, childGroups keeps its previous value.
							if(mode == 0){
								for(int j=0; j<group.length(); j++){
									JSONObject obj = group.optJSONObject(j);
									if(obj!=null && obj.optString("Value").equalsIgnoreCase(channelId+"")){
										childGroups = obj.optJSONArray("Childs");
									}
								}
							}else{
								childGroups = group;
							}
						}
					}
				}
				// An empty or missing list leaves the latch open, so the next setData tries again.
				if(childGroups!=null && childGroups.length()>0)
					filtersLoaded = true;
				else
					filtersLoaded = false;
			}catch(Exception e){
				Logger.exception(e);
			}
		}
		
	}

	@Override
	protected View createView() {
		panelView = inflater.inflate(R.layout.bookstore_category_detail_category, null);
		listView = (ListView) panelView.findViewById(R.id.bookstore_category_list);
		submitButton = panelView.findViewById(R.id.bookstore_category_submit);
		submitButton.setOnClickListener(this);

		adapter = new ChannelListAdapter(this);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Predicate.class);
				}
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no headers, so the click position indexes childGroups directly.
				JSONObject obj = childGroups.optJSONObject(position);
				if(obj != null){
					if(selectedValues.contains(obj.optString("Value"))){
						selectedValues.remove(obj.optString("Value"));
					}else{
						selectedValues.add(obj.optString("Value"));
					}
					// Redraws the rows so the highlight follows the toggled set.
					adapter.notifyDataSetChanged();
				}
			}
		});

		return panelView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookstore_category_submit:
			// Dismisses first and then calls onConfirm, so the listener reads the selection once
			// the panel has closed.
			dismiss();
			if (listener != null)
				listener.onConfirm();
			break;
		}
	}

	@Override
	protected void setPopupHeight(int height){
		this.height = height;
	}

	/**
	 * Returns null when nothing is selected. Otherwise, for the set {"3","5"} it returns
	 * "channel=3,5" or "channel=5,3", because HashSet iteration order is not defined.
	 */
	public String getChannelParam(){
		String param = null;
		if(selectedValues == null || selectedValues.size() == 0){
			return param;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("channel=");
		for(String s : selectedValues){
			buffer.append(s);
			buffer.append(",");
		}
		param = buffer.toString();
		// Removes the comma left after the last value.
		if(param.endsWith(","))
			param = param.substring(0, param.length()-1);
		
		return param;
	}

	/**
	 * Falls back to a string resource. Otherwise it shows the Name of the first value the set
	 * yields, plus a suffix when more than one is selected. If that first value is not in
	 * childGroups, the fallback is returned even when other selected values are in it.
	 */
	public String getSelectedLabel() {
		String display = activity.getResources().getString(R.string.fenlei);
		Iterator<String> iterator = selectedValues.iterator();
		if(iterator.hasNext() && childGroups != null){
			String s = iterator.next();
			for(int i=0; i<childGroups.length(); i++){
				JSONObject obj = childGroups.optJSONObject(i);
				if(obj.optString("Value").equalsIgnoreCase(s)){
					display = obj.optString("Name");
					if(selectedValues.size()>1)
						display += "等";
					return display;
				}
			}
			
		}
		
		return display;
	}

}
