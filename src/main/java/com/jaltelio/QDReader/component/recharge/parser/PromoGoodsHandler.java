/*
 * Parses promotional goods lists and order details from JSON responses into BaseDetail objects and
 * reports them to a ChargeCallback. The two list loaders differ only in the quantity they stamp on
 * each RechargeItem, and the two order loaders differ in whether a Promotion object is taken from
 * inside Data. All four read Result and Message first, put Result in type and Message in cover,
 * then call onSuccess when Result is 0 and onError with both otherwise.
 */
package com.jaltelio.QDReader.component.recharge.parser;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.RechargeItem;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * These loaders treat a missing Data as an empty list. Only failures inside the item loop are caught; anything
 * raised outside it leaves the method instead of reaching onError.
 */
public class PromoGoodsHandler
{
  public PromoGoodsHandler() {
    // 不会执行，仅引用 Predicate
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  /**
   * 解析活动商品列表 {json}-&gt;{list}&gt;{obj}&gt;{item}
   */
  public static void loadPromoGoodsType3(ChargeCallback callback, QDHttpResp response){
    JSONObject json = response.getJson();
    int errorCode = json.optInt("Result");
    String errorMsg = json.optString("Message");
    JSONArray jsonArray = json.optJSONArray("Data");
    String appId = json.optString("AppID");
    JSONObject orderJson = json.optJSONObject("Promotion");
    ArrayList<RechargeItem> itemList = new ArrayList<RechargeItem>();
    // Each entry is built by the RechargeItem JSONObject constructor and tagged with quantity 3; a
    // bad entry is logged and dropped, e.g. four entries with one non-object give three items.
    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
      try {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        RechargeItem item = new RechargeItem(jsonObject);
        item.quantity = 3;
        itemList.add(item);
      } catch (Exception ex) {
        Logger.exception(ex);
      }
    }

    BaseDetail detail = new BaseDetail();
    detail.extra = itemList;
    // type holds Result itself, so the check below is the same as testing Result; the list, AppID
    // in title and the top-level Promotion in json travel with it.
    detail.type = errorCode;
    detail.cover = errorMsg;
    detail.title = appId;
    detail.json = orderJson;
    if (detail.type == 0){
      callback.onSuccess(detail);
    }else{
      callback.onError(errorCode, errorMsg);
    }
  }

  /**
   * 解析 活动商品购买方式 {json}-&gt;{obj}&gt;{item}
   */
  public static void loadOrderDetail(ChargeCallback callback, QDHttpResp response){
    JSONObject json = response.getJson();
    int errorCode = json.optInt("Result");
    JSONObject orderJson = json.optJSONObject("Data");
    String errorMsg = json.optString("Message");
    BaseDetail detail = new BaseDetail();
    detail.type = errorCode;
    // extra is the Data object, or null when Data is absent or not an object; nothing inside Data
    // is read here.
    detail.extra = orderJson;
    detail.cover = errorMsg;
    if (detail.type == 0){
      callback.onSuccess(detail);
    }else{
      callback.onError(errorCode, errorMsg);
    }
  }

  public static void loadPromoGoodsType2(ChargeCallback callback, QDHttpResp response){
    JSONObject json = response.getJson();
    int errorCode = json.optInt("Result");
    String errorMsg = json.optString("Message");
    JSONArray jsonArray = json.optJSONArray("Data");
    String appId = json.optString("AppID");
    JSONObject orderJson = json.optJSONObject("Promotion");
    ArrayList<RechargeItem> itemList = new ArrayList<RechargeItem>();
    // Same parse as loadPromoGoodsType3, but items are tagged with quantity 2.
    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
      try {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        RechargeItem item = new RechargeItem(jsonObject);
        item.quantity = 2;
        itemList.add(item);
      } catch (Exception ex) {
        Logger.exception(ex);
      }
    }

    BaseDetail detail = new BaseDetail();
    detail.extra = itemList;
    detail.type = errorCode;
    detail.cover = errorMsg;
    detail.title = appId;
    detail.json = orderJson;
    if (detail.type == 0){
      callback.onSuccess(detail);
    }else{
      callback.onError(errorCode, errorMsg);
    }
  }

  public static void loadOrderPromotion(ChargeCallback callback, QDHttpResp response){
    JSONObject json = response.getJson();
    int errorCode = json.optInt("Result");
    JSONObject orderJson = json.optJSONObject("Data");
    String errorMsg = json.optString("Message");
    BaseDetail detail = new BaseDetail();
    detail.type = errorCode;
    detail.extra = orderJson;
    detail.cover = errorMsg;
    // Unlike the other loaders here, Promotion is looked up inside Data, and json is not assigned
    // when Data is missing.
    if ( orderJson != null)
      detail.json = orderJson.optJSONObject("Promotion");
    // A response with no Result field reads as 0 through optInt and is treated as success.
    if (detail.type == 0){
      callback.onSuccess(detail);
    }else{
      callback.onError(errorCode, errorMsg);
    }
  }
}
