/*
 * Extends a parsed column with help and write link texts and a nested list of further columns.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColumnHelpInfo extends ColumnInfo{
	public int enable;
	public String helpText;
	public String helpUrl;
	public String writeText;
	public String writeUrl;
	public List<ColumnInfo> columns;
	public ColumnHelpInfo(JSONObject json){
		// json must be non-null: the constructor of ColumnInfo returns early on null, but the
		// reads below call json directly.
		super(json);
		 enable  = json.optInt("enable");
		 helpText  = json.optString("helpText");
		 helpUrl  = json.optString("helpUrl");
		 writeText  = json.optString("writeText");
		 writeUrl  = json.optString("writeUrl");
		 JSONArray array = json.optJSONArray("columns");
		// Always a non-null list, empty when "columns" is missing.
		columns = new ArrayList<ColumnInfo>();
		if(array!=null){
			for(int i=0;i<array.length();i++){
				// A non-object element gives null here, which ColumnInfo turns into a column with
				// all default fields.
				JSONObject obj = array.optJSONObject(i);
				ColumnInfo item = new ColumnInfo(obj);
				columns.add(item);
			}
		}
	
	}
}
