package com.jaltelio.QDReader.component.entity.book2;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adds cover2 and title2, which are distinct fields from BaseDetail's cover and title.
 */
public class BookDetail extends BaseDetail {

    public String cover2; //封面
    public String description; //描述
    public String author; //作者
    public String title2; //标题
    public int totalCount;
    public ArrayList<RechargeItem> items;
    /** The goods list's current promotion ("Promotion"), or null. */
    public JSONObject promotion;
}
