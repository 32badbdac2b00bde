/*
 * Holds one charge option as plain public fields, with no parsing or checks; unset texts stay null
 * and numbers stay 0.
 */
package com.jaltelio.QDReader.component.entity.book2;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargeInfo {
    public String actionText;
    public String actionUrl;
    /**
     * Typed Object, so readers must cast it to whatever the filler stored.
     */
    public Object data;
    public String description;
    public String icon;
    public int itemNo;
    public String key;
    public String name;
    public String promotion;
    public JSONObject promotionInfo;
    public int sortIndex;
    public String url;

}
