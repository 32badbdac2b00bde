/*
 * Holds a fan's image and name read from JSON; a null object leaves both fields null.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

public class FansInfo {
	public String fansImg;
	public String fansName;

	public FansInfo(JSONObject json) {
		if(json == null){
			return;
		}
		fansImg = json.optString("FansImg");
		fansName = json.optString("FansName");
	}
}
