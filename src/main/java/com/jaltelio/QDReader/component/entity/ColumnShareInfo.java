/*
 * Extends a parsed column with share link data, write and help texts and a list of related
 * columns.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColumnShareInfo extends ColumnInfo{
	public String shareUrl;
	public String shareTitle;
	public String shareImgUrl;
	public String writeText;
	public String writeUrl;
	public String helpText;
	public String helpUrl;
	public int relevantColumnCount;
	public List<ColumnInfo> relevantColumns;
	public ColumnShareInfo(JSONObject json){
		// json must be non-null, since the reads below call it directly even though the parent
		// constructor accepts null.
		super(json);
		 shareTitle  = json.optString("shareTitle");
		 shareUrl =  json.optString("shareUrl");
		 shareImgUrl  = json.optString("shareImgUrl");
		 writeText  = json.optString("writeText");
		 writeUrl  = json.optString("writeUrl");
		 helpText  = json.optString("helpText");
		 helpUrl  = json.optString("helpUrl");
		 // Read as sent and not checked against the size of relevantColumns.
		 relevantColumnCount = json.optInt("relevantColumnCount");
		JSONArray array = json.optJSONArray("relevantColumns");
		// Always non-null and empty when the array is missing; a non-object element becomes a
		// column with all defaults.
		relevantColumns = new ArrayList<ColumnInfo>();
		if(array!=null){
			for(int i=0;i<array.length();i++){
				JSONObject obj = array.optJSONObject(i);
				ColumnInfo item = new ColumnInfo(obj);
				relevantColumns.add(item);
			}
		}
	
	}
}
