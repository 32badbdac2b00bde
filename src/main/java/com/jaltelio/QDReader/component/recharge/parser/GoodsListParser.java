/*
 * Parses recharge goods and payment-order responses into entity objects and reports them through
 * ChargeCallback. handleGoodsResponse builds a BookDetail around the item list from
 * parseGoodsList, and handlePayResponse wraps the order data in an ExtraInfo. Result 0 means
 * success, and any other code goes to onError with the Message text.
 */
package com.jaltelio.QDReader.component.recharge.parser;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.BookDetail;
import com.jaltelio.QDReader.component.entity.book2.ExtraInfo;
import com.jaltelio.QDReader.component.entity.book2.RechargeItem;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值列表解析
 */
public class GoodsListParser
{
  public GoodsListParser()
  {
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  /**
   * 获取充值商品响应
   */
  public static void handleGoodsResponse(ChargeCallback callback, QDHttpResp resp)
  {
    // There is no try/catch here, unlike in handlePayResponse, so an exception while reading the
    // response reaches the caller instead of onError.
    BookDetail bookDetail = new BookDetail();
    JSONObject json = resp.getJson();
    String message = json.optString("Message");
    int code = json.optInt("Result");
    if (code == 0)
    {
      //商品列表
      ArrayList<RechargeItem> items = parseGoodsList(json);
      // BookDetail fields are reused for recharge data: author holds GoodsTip, title2 holds Tips,
      // cover2 holds TipsUrl and promotion holds the Promotion object.
      bookDetail.totalCount = 0;
      bookDetail.author = json.optString("GoodsTip");
      bookDetail.items = items;
      bookDetail.description = json.optString("Message");
      bookDetail.title2 = json.optString("Tips");
      bookDetail.cover2 = json.optString("TipsUrl");
      bookDetail.promotion = json.optJSONObject("Promotion");
      callback.onSuccess(bookDetail);
    }
    else
    {
      callback.onError(code, message);
    }
  }

  /**
   * Always returns a list, empty when Data is missing or empty, so callers need no null check.
   */
  private static ArrayList<RechargeItem> parseGoodsList(JSONObject json)
  {

    JSONArray itemArray = json.optJSONArray("Data");
    ArrayList<RechargeItem> items = new ArrayList<RechargeItem>();

    if (itemArray != null && itemArray.length() > 0)
    {

      for (int index = 0; index < itemArray.length(); index++)
      {
        // An element that is not an object gives null from optJSONObject, and the field reads
        // below then throw.
        JSONObject object = itemArray.optJSONObject(index);


        // optDouble returns NaN for a missing Amount or RMBAmount, while a missing QDAmount gives
        // 0 and missing strings give empty text.
        RechargeItem detail = new RechargeItem();

        //金额
        detail.amount = object.optDouble("Amount");
        //第三方充值金额
        detail.rmbAmount = object.optDouble("RMBAmount");
        //起点币数量
        detail.qdAmount = object.optInt("QDAmount");
        //显示文字
        detail.display = object.optString("Display");
        //商品说明
        detail.goodsInfo = object.optString("GoodsInfo");
        //商品ID
        detail.goodsId = object.optString("GoodsId");
        detail.quantity = 0;
        items.add(detail);

      }

    }

    return items;
  }

  public static void handlePayResponse(ChargeCallback callback, QDHttpResp resp)
  {

    try
    {


      JSONObject jsonData = resp.getJson();

      int code = jsonData.optInt("Result");
      String message = jsonData.optString("Message");


      BaseDetail baseDetail = new BaseDetail();
      if (code == 0)
      {
        // On success the order is carried in an ExtraInfo: url takes Data, name takes OrderId,
        // type takes PayType and state takes Status, with remark fixed to "0".
        ExtraInfo extraInfo = new ExtraInfo();
        extraInfo.remark = "0";
        extraInfo.url = jsonData.optString("Data");
        extraInfo.type = jsonData.optInt("PayType");
        extraInfo.state = jsonData.optInt("Status");
        extraInfo.name = jsonData.optString("OrderId");
        extraInfo.message = jsonData.optString("Message");
        extraInfo.extra = jsonData.optJSONObject("Promotion");
        baseDetail.extra = extraInfo;

        baseDetail.type = 0;
        callback.onSuccess(baseDetail);
      }
      else
      {

        callback.onError(code, message);
      }
    }
    catch (Exception e)
    {
      // Any exception is logged and reported as error -9 with a null message.
      Logger.exception(e);
      callback.onError(-9, null);
    }

  }
}
