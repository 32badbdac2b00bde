/*
 * Mutable row for one recharge option. Fields are public and are set directly after the empty
 * constructor, or six of them come from a JSON object.
 */
package com.jaltelio.QDReader.component.entity.book2;

import org.json.JSONObject;

/**
 * 充值
 *
 */
public class RechargeItem {
    public String bundleExtra;
    public String extra;
    public int itemType;
    public int payChannel;
    public int payMode;
    public double usdPrice;

    public double amount;
    public double rmbAmount;
    public String display;
    public int qdAmount;
    public String goodsInfo;
    public String goodsId;
    public int rank;
    public String iconUrl;
    public String label;
    public int quantity;
    public int status;
    public double ratio;
    public String sortKey;
    public boolean enabled;
    /** Whether the row is the one picked in the charge list. */
    public boolean selected;
    public RechargeItem(){

    }

    /**
     * Copies only six keys from jo, which must not be null. A missing key gives NaN for Amount and
     * RMBAmount, "" for the text fields and 0 for QDAmount. Every other field keeps its Java
     * default.
     */
    public RechargeItem(JSONObject jo){

        amount = jo.optDouble("Amount");
        rmbAmount = jo.optDouble("RMBAmount");
        display = jo.optString("Display");
        goodsInfo = jo.optString("GoodsInfo");
        goodsId = jo.optString("GoodsId");
        qdAmount = jo.optInt("QDAmount");

    }
}
