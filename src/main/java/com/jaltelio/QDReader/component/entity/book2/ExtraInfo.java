/*
 * Plain mutable bag of status, naming, paging counters, a remark and a JSON extra, with no
 * behaviour.
 */
package com.jaltelio.QDReader.component.entity.book2;

import org.json.JSONObject;

/**
 * 扩展信息
 */
public class ExtraInfo {
    public String message;
    public int state;
    public int type;

    public String name; //名称
    public String url; //链接
    public int index;
    public int total;
    public int size;
    public String remark;
    public JSONObject extra;
}
