/*
 * Parses two charge responses into BaseDetail objects for a ChargeCallback: a goods list, whose
 * entries are copied field by field into RechargeItems, and an order result. Each reads Result and
 * Message first, calls onSuccess only when Result is 0, and otherwise calls onError with them.
 * Every step, the callback calls included, sits in a try, so any exception is logged and reported
 * as onError(-9, null).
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

public class GoodsResponseHandler
{
	public GoodsResponseHandler() {
		// 不会执行，仅引用 Predicate
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 *  功能说明：载入商品列表
	 */
	
	public static void loadGoodsList(ChargeCallback callback, QDHttpResp response){
		try{
			JSONObject json = response.getJson();
			int errorCode = json.optInt("Result");
			String errorMsg = json.optString("Message");
			BaseDetail baseDetail = new BaseDetail();
			if ( errorCode == 0){
				baseDetail.desc = json.optString("Tips");
				baseDetail.cover = json.optString("Message");
				ArrayList<RechargeItem> itemList = new ArrayList<RechargeItem>();
				JSONArray jsonArray = json.optJSONArray("Data");
				// Entries are read with optJSONArray and optJSONObject, so a missing Data array or
				// a non-object entry throws and the whole call ends in the catch below instead of
				// skipping that entry.
				for ( int i = 0; i < jsonArray.length(); i ++){
					RechargeItem item = new RechargeItem();
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					item.goodsId = jsonObject.optString("GoodsId");
					item.goodsInfo = jsonObject.optString("GoodsInfo");
					// Lamount goes to rank, and Amount is the price the product view orders at. quantity 5
					// marks items from this list.
					item.rank = jsonObject.optInt("Lamount");
					item.rmbAmount = jsonObject.optDouble("Amount");
					item.qdAmount = jsonObject.optInt("QDAmount");
					item.display = jsonObject.optString("Display");
					item.quantity = 5;
					itemList.add(item);
				}
				baseDetail.extra = itemList;
				baseDetail.type = 0;
		        // Promotion is taken from the top level of the response, beside Data.
		        baseDetail.json = json.optJSONObject("Promotion");
				callback.onSuccess(baseDetail);
			}else{
				callback.onError(errorCode, errorMsg);
			}
			}catch(Exception e){
					Logger.exception(e);
				callback.onError(-9, null);
		}
	}
	/**
	 *  功能说明：载入订单结果。
	 */
	public static void loadOrderResult(ChargeCallback callback, QDHttpResp response){
		try{
			JSONObject json = response.getJson();
			int errorCode = json.optInt("Result");
			String errorMsg = json.optString("Message");
			BaseDetail baseDetail = new BaseDetail();
			if ( errorCode == 0){
			baseDetail.type = 0;//Order with Pay Type
			baseDetail.cover = json.optString("Message");//Messenge as hint
			// PayType goes to state, OrderId to url and Data as a string to extra, so callers read
			// the order from these reused BaseDetail fields.
			baseDetail.state = json.optInt("PayType");
			baseDetail.url = json.optString("OrderId");
			baseDetail.extra = json.optString("Data");
			baseDetail.json = json.optJSONObject("Promotion");  //Promotion msg
			callback.onSuccess(baseDetail);
			}else{
				callback.onError(errorCode, errorMsg);
			}
			}catch(Exception e){

			Logger.exception(e);
			callback.onError(-9, null);
			}
	}
}
