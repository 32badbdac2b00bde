/*
 * Parses the grouped product list and order-creation responses, reporting results through
 * ChargeCallback. handleProductsResponse builds a RechargeGroup per Data element with its
 * RechargeItem list and puts the groups in BaseDetail.extra. handleOrderResponse returns the order
 * fields on a BaseDetail. Result 0 means success; other codes go to onError with the Message text.
 */
package com.jaltelio.QDReader.component.recharge.parser;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.RechargeGroup;
import com.jaltelio.QDReader.component.entity.book2.RechargeItem;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值列表解析
 */
public class ProductListParser
{
  public ProductListParser()
  {
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  /**
   * 获取商品列表
   */
  public static void handleProductsResponse(ChargeCallback callback, QDHttpResp resp)
  {

    // Exceptions during parsing are logged and reported as -10006 with a null message.
    try
    {


      JSONObject responseJ = resp.getJson();
      String message = responseJ.optString("Message");
      int code = responseJ.optInt("Result");

      BaseDetail baseDetail = new BaseDetail();
      if (code == 0)
      {
        ArrayList items = new ArrayList();
        JSONArray dataJA = responseJ.optJSONArray("Data");
        // A missing Data array still succeeds, with an empty group list in extra.
        if (dataJA != null)
        {
          for (int index = 0; index < dataJA.length(); index++)
          {
            JSONObject listJO = dataJA.optJSONObject(index);

            RechargeGroup group = new RechargeGroup();
            // groupName takes the Id field and groupId takes the Radiomtype field.
            group.groupName = listJO.optString("Id");
            group.groupId = listJO.optString("Radiomtype");

            JSONArray pdtListJA = listJO.optJSONArray("ProductList");
            List<RechargeItem> charges = new ArrayList();
            // A group without a ProductList makes pdtListJA null and throws, ending in -10006.
            for (int pdIndex = 0; pdIndex < pdtListJA.length(); pdIndex++)
            {

              JSONObject pdJO = pdtListJA.optJSONObject(pdIndex);
              RechargeItem detail = new RechargeItem();
              detail.goodsId = pdJO.optString("GoodsId");
              detail.goodsInfo = pdJO.optString("GoodsInfo");
              detail.amount = pdJO.optDouble("Amount");
              detail.qdAmount = pdJO.optInt("QDAmount");
              detail.display = pdJO.optString("Display");

              // Each item's status is the group Id as an int, so Id "3" gives status 3 for every
              // item in that group. A non-numeric or empty Id throws NumberFormatException, which
              // also ends in -10006.
              detail.status = Integer.parseInt(group.groupName);
              detail.quantity = 7;

              charges.add(detail);
            }
            group.charges = charges;
            items.add(group);
          }
        }

        baseDetail.extra = items;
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
      Logger.exception(e);
      callback.onError(-10006, null);
    }


  }

  public static void handleOrderResponse(ChargeCallback callback, QDHttpResp resp)
  {

    try
    {


      JSONObject jsonData = resp.getJson();

      int code = jsonData.optInt("Result");
      String message = jsonData.optString("Message");


      BaseDetail baseDetail = new BaseDetail();
      if (code == 0)
      {
        baseDetail.type = 0;
        // extra carries the whole response object so callers can read further fields; type is then
        // taken from PayType, and url holds the OrderId rather than a link.
        baseDetail.extra = resp;
        baseDetail.type = jsonData.optInt("PayType");
        baseDetail.url = jsonData.optString("OrderId");

        callback.onSuccess(baseDetail);
      }
      else
      {

        callback.onError(code, message);
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
      // Any exception is logged and reported as -9 with a null message.
      callback.onError(-9, null);
    }

  }
}
