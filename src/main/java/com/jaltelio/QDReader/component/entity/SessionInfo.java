/*
 * Parses a timed session of store books from JSON: header fields plus a Data array turned into
 * BookStoreItem objects. With a non-null json, data is a list even when the array is missing or
 * empty; with a null json or the no-arg constructor, data stays null.
 */
package com.jaltelio.QDReader.component.entity;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SessionInfo {
	public long sessionId;
	public long sessionExtra;
	public String sessionTitle;
	public long sessionTime;
	public long serverCurrentTime;
	public int channel;
	public int site;
	public int ongoing;
	public int freeReadDay;
	public List<BookStoreItem> data;
	public SessionInfo(){
		
	}
	public SessionInfo(JSONObject json){
		// An exception from a BookStoreItem constructor is logged; data then keeps the items added
		// before it, and the header fields are already set.
		try {
			if(json!=null){
				sessionId = json.optLong("SessionID");
				sessionTitle = json.optString("SessionTitle");
				sessionTime = json.optLong("SessionTime");
				serverCurrentTime = json.optLong("ServerCurrentTime");
				channel = json.optInt("Channel");
				freeReadDay = json.optInt("FreeReadDay");
				site = json.optInt("Site");
				ongoing = json.optInt("Ongoing");
				data = new ArrayList<BookStoreItem>();
				JSONArray array = json.optJSONArray("Data");
				if(array!=null  && array.length()>0){
					for(int i=0;i<array.length();i++){
						// A non-object element gives null, which is passed on to BookStoreItem.
						JSONObject obj = array.optJSONObject(i);
						BookStoreItem item = new BookStoreItem(obj);
						data.add(item);
					}
				}
			}
		} catch (Exception e) {
			Logger.exception(e);
		}
		
	}
}
