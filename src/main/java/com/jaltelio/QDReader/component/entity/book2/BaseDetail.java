/*
 * Plain holder for the fields a detail entry shares: title, description, cover, url, type, state
 * and raw JSON.
 */
package com.jaltelio.QDReader.component.entity.book2;

import org.json.JSONObject;

public class BaseDetail {

    public String title; //标题
    public String desc; //描述
    public String cover;
    public String url;
    public int type; //类型
    public int state;
    public Object extra;
    public JSONObject json;
}
