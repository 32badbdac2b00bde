/*
 * Popup listing sort orders from the "Orders" array of its data through SearchSortAdapter. A
 * tapped row stores its Value in selectedValue, dismisses the popup and notifies the listener.
 * getOrderParam turns that value into a query fragment and logs a stats event, getSortName turns
 * it into a label, and updateView puts it back to "-1" when the dismissible flag is set.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
  * 分类书单排序面板。
 */
public class SearchSortPanel extends BaseDialogPopup {
	View rootView;
	ListView sortList;
	/**
	 * 排序的列表
	 */
	JSONArray orders;

	/**
	 * 列表数据与作品列表界面的显示适配。
	 */
	SearchSortAdapter sortAdapter;

	/**
	 * 选中的排序项Id。
	 */
	String selectedValue = "-1";

	public SearchSortPanel(Context context) {
		super(context);
		// context must be a BaseActivity, or this cast throws ClassCastException; getSortName uses
		// it for the default label.
		hostActivity = (BaseActivity) context;
	}
	
	
	/**
	 * 读取排序列表数据。
	 */
	@Override
	protected void refresh() {	
		try {
			// A null data throws inside the try and is only logged, leaving orders as it was.
			orders = data.optJSONArray("Orders");
		} catch (Exception e) {
			Logger.exception(e);
		}
	}
	/**
	 * 获取排序参数
	 * @return 排序参数，未选中时为null
	 */
	public String getOrderParam(){
		// Only null or empty gives null, so the default "-1" still yields "&order=-1". Values with
		// no mapping, "-1" included, are tracked under qd_G08, and e.g. "6" maps to qd_G09.
		if(selectedValue == null || selectedValue.length() == 0){
			return null;
		}else{
			String key = "qd_G08";
			if(selectedValue.equals("6")){
				key = "qd_G09";
			}else if(selectedValue.equals("3")){
				key = "qd_G10";
			}else if(selectedValue.equals("9")){
				key = "qd_G11";
			}else if(selectedValue.equals("10")){
				key = "qd_G12";
			}else if(selectedValue.equals("11")){
				key = "qd_G13";
			}else if(selectedValue.equals("12")){
				key = "qd_G14";
			}else if(selectedValue.equals("13")){
				key = "qd_G15";
			}else if(selectedValue.equals("5")){
				key = "qd_G16";
			}
			StatsReporter.track(key, false, new ParamEntry(20161025, title));
			return "&order=" + selectedValue;
		}
	}
	
	/**
	 * 获取当前选中的排序名称。
	 * @return 排序名称
	 */
	public String getSortName(){
		String name = hostActivity.getString(R.string.tuijian);
		// While dismissible is set, or before orders is loaded, the default label is returned. If
		// several orders share the selected value, the last match wins.
		if (!dismissible && orders != null) {
			for (int i = 0; i < orders.length(); i++) {
				JSONObject item = orders.optJSONObject(i);
				String value = item.optString("Value");
				if (value.equalsIgnoreCase(selectedValue)) {
					name = item.optString("Name");
				}
			}
		}
		return name;
	}

	/**
	 * 创建弹窗的视图对象
	 * @return 弹窗的视图对象
	 */
	@Override
	@SuppressLint("InflateParams")
	protected View createView() {
		rootView = inflater.inflate(R.layout.bookstore_category_detail_sort,
				null);
		sortList = (ListView) rootView
				.findViewById(R.id.bookstore_category_sort);

		sortAdapter = new SearchSortAdapter(this);
		sortList.setAdapter(sortAdapter);
		sortList.setDividerHeight(0);

		// 列表单击事件
		sortList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject order = orders.optJSONObject(position);
				selectedValue = order.optString("Value");
				// 执行隐藏
				dismiss();

				if(listener != null) {
					listener.onDismiss();
				}
			}
		});
		return rootView;
	}

	/**
	 * 刷新弹窗中排序的数据。
	 */
	@Override
	protected void updateView() {
		// Clears the flag so the reset happens once, and redraws so that no row stays highlighted.
		if (dismissible) {
			// 重置选中值
			dismissible = false;
			selectedValue = "-1";
			sortAdapter.notifyDataSetChanged();
		}
	}

	BaseActivity hostActivity;
}
