/*
 * Holds one menu item read from a server JSON object. A null object leaves the strings null and
 * the numbers 0, while visible starts true and showDivider false; position is not read from the
 * JSON.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

public class MenuEntry
{
	public String icon;
	public String name;
	public String key;
	public String subTitle;
	public String subIcon;
	public int pointVersion;
	public String actionUrl;
	public int position;
	public boolean visible = true;
	public boolean showDivider = false;
	/**
	 * Static, so one count is shared by every MenuEntry; nothing in this class changes it.
	 */
	public static int groupCount = 0;
	public int newGroupFlag;
	
	public MenuEntry(JSONObject json)
	{
		if(json != null)
		{
			icon = json.optString("Icon");
			name = json.optString("Name");
			key = json.optString("Key");
			subTitle = json.optString("SubTitle");
			subIcon = json.optString("SubIcon");
			pointVersion = json.optInt("PointVersion");
			actionUrl = json.optString("ActionUrl");
			newGroupFlag = json.optInt("IsNewGroup");
		}
	}
}
