/*
 * Holds one flower record copied field by field from a JSON object with lower-camel-case keys,
 * with no derived fields.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class FlowerRecord {
    public long recordId;
    public long time;
    public String name;
    public int price;
    public int truePrice;
    public String userImg;
    public int isGet;
    public String bookListName;
    public int flowerNum;


    /**
     * obj must be non-null. Missing numeric keys give 0 and missing string keys give the optString
     * default, so a sparse object still constructs.
     */
    public FlowerRecord(JSONObject obj) {
        recordId = obj.optLong("recordId");
        time = obj.optLong("time");
        name = obj.optString("name");
        price = obj.optInt("price");
        truePrice = obj.optInt("truePrice");
        userImg = obj.optString("userImg");
        isGet = obj.optInt("isGet");
        bookListName = obj.optString("bookListName");
        flowerNum = obj.optInt("flowerNum");
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
