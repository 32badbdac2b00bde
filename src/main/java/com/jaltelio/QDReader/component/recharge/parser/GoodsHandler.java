/*
 * Turns JSON charge responses into BaseDetail objects and hands them to a ChargeCallback:
 * loadPromoGoodsType1 parses a list of promotional goods, and loadItemDetail passes on one order
 * object. Both read Result and Message first, call onSuccess when Result is 0 and onError with
 * both otherwise; exceptions outside the item loop are not caught here.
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

public class GoodsHandler
{
  public GoodsHandler() {
    // 不会执行，仅引用 Predicate
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  /**
   * 解析活动商品列表 {json}-&gt;{list}&gt;{obj}&gt;{item}
   */
  public static void loadPromoGoodsType1(ChargeCallback callback, QDHttpResp response){
    JSONObject json = response.getJson();
    int errorCode = json.optInt("Result");
    String errorMsg = json.optString("Message");
    JSONArray jsonArray = json.optJSONArray("Data");
    String appId = json.optString("AppID");
    JSONObject orderJson = json.optJSONObject("Promotion");
    ArrayList<RechargeItem> itemList = new ArrayList<RechargeItem>();
    // Each entry is parsed on its own; one that is not an object or that RechargeItem rejects is
    // logged and skipped, so three entries with a bad second one yield two items. quantity 1 tags
    // this loader's items.
    for (int i = 0; i < jsonArray.length(); i++) {
      try {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        RechargeItem item = new RechargeItem(jsonObject);
        item.quantity = 1;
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
    // Result is read with optInt, so a response without Result counts as 0 and goes to onSuccess.
    if (detail.type == 0){
      callback.onSuccess(detail);
    }else{
      callback.onError(errorCode, errorMsg);
    }
  }

  /**
   * 解析 活动商品购买方式 {json}-&gt;{obj}&gt;{item}
   */
  public static void loadItemDetail(ChargeCallback callback, QDHttpResp response){
    JSONObject json = response.getJson();
    int errorCode = json.optInt("Result");
    // extra gets the raw Data object, or null when Data is absent or not an object.
    JSONObject orderJson = json.optJSONObject("Data");
    String errorMsg = json.optString("Message");
    BaseDetail detail = new BaseDetail();
    detail.type = errorCode;
    detail.extra = orderJson;
    detail.cover = errorMsg;
    if (detail.type == 0){
      callback.onSuccess(detail);
    }else{
      callback.onError(errorCode, errorMsg);
    }
  }
}
