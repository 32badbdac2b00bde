/*
 * Parses responses in the recharge flow: JSON replies for pay modes, goods, orders and SMS orders
 * become BaseDetail objects for a ChargeCallback, while XML verification replies are read into
 * static fields. The JSON loaders run inside a try, report Result 0 through onSuccess, other
 * Result values through onError, and exceptions as onError(-9, null). payWithMsisdn,
 * startSmsVerification and checkSmsResult each call parseVerifyXml first and then act on the
 * fields it filled, so those fields are shared state that every such call overwrites.
 * parseGoodsList supplies carrier goods lists to loadPayModes and loadGoodsOrPay.
 */
package com.jaltelio.QDReader.component.recharge.parser;

import android.content.Context;
import android.util.Xml;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.RechargeApi;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo;
import com.jaltelio.QDReader.component.entity.book2.ExtraInfo;
import com.jaltelio.QDReader.component.entity.book2.RechargeItem;
import com.jaltelio.QDReader.component.entity.book2.TagInfo;
import com.jaltelio.QDReader.component.entity.book2.VolumeGroup;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class RechargeResponseHandler
{
  /**
   * Written only by parseVerifyXml and read by the three verification methods right after it.
   * Being static, one response's values stay visible to every later call, and a tag missing from a
   * response leaves the value an earlier response set.
   */
  private static String smsCodeUrl;
  private static String submitUrl;
  private static String verifyCodeUrl;
  private static String resultCode;
  /**
   * Stays 0 until a VerifType tag is parsed, and 0 selects the SMS-code request in payWithMsisdn.
   */
  private static int verifType;

  public RechargeResponseHandler() {
    // 不会执行，仅引用 Predicate
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  /**
   * 功能说明： 载入支付方式。
   */
  public static void loadPayModes(ChargeCallback callback, QDHttpResp response){
  try{
    JSONObject json = response.getJson();
    int errorCode = json.optInt("Result");
    String errorMsg = json.optString("Message");
    JSONObject promotionJson;
    BaseDetail baseDetail = new BaseDetail();
    VolumeGroup volumeGroup;
    if ( errorCode == 0){
      volumeGroup = new VolumeGroup();
      JSONObject dataJson = json.optJSONObject("Data");

      int kind = dataJson.optInt("GroupId");
      // Promotion here comes from inside Data, not from the top level of the response.
      promotionJson = dataJson.optJSONObject("Promotion");
      volumeGroup.kind = kind;
      volumeGroup.name = dataJson.optString("GroupName");
      JSONObject option = dataJson.optJSONObject("Modes");
      ArrayList<ChargeInfo> menuItemList = new ArrayList<ChargeInfo>();
      //移动
      if (!option.isNull("YiDong")){
        JSONObject it = option.optJSONObject("YiDong");
        ChargeInfo menuItem = new ChargeInfo();
        menuItem.key = it.optString("Key");
        menuItem.name = it.optString("Name");
        menuItem.description = it.optString("Description");
        // The mode key tells parseGoodsList which carrier's fields to copy; if Data is missing the
        // result is null rather than an empty list.
        menuItem.data = parseGoodsList(it.optJSONArray("Data"), "YiDong");
        menuItem.icon = it.optString("Icon");
        menuItemList.add(menuItem);
      }
      //电信
      if (!option.isNull("DianXin")){
        JSONObject it = option.optJSONObject("DianXin");
        ChargeInfo menuItem = new ChargeInfo();
        menuItem.key = it.optString("Key");
        menuItem.name = it.optString("Name");
        menuItem.description = it.optString("Description");
        menuItem.data = parseGoodsList(it.optJSONArray("Data"), "DianXin");
        menuItem.icon = it.optString("Icon");
        menuItemList.add(menuItem);
      }
      //联通
      if (!option.isNull("LianTong")){
        JSONObject it = option.optJSONObject("LianTong");
        ChargeInfo menuItem = new ChargeInfo();
        menuItem.key = it.optString("Key");
        menuItem.name = it.optString("Name");
        menuItem.description = it.optString("Description");
        menuItem.data = parseGoodsList(it.optJSONArray("Data"), "LianTong");
        menuItem.icon = it.optString("Icon");
        menuItemList.add(menuItem);
      }
      //支付宝
      if (!option.isNull("AliPay")){
        JSONObject it = option.optJSONObject("AliPay");
        ChargeInfo menuItem = new ChargeInfo();
        menuItem.key = it.optString("Key");
        menuItem.name = it.optString("Name");
        menuItem.description = it.optString("Description");
        // AliPay carries no goods list; its Data is kept as a plain string.
        menuItem.data = it.optString("Data");
        menuItem.icon = it.optString("Icon");
        menuItemList.add(menuItem);
      }
      // The group's kind and name travel in a VolumeGroup placed in extra, with the collected
      // modes in units.
      volumeGroup.units = menuItemList;
      baseDetail.extra = volumeGroup;
      baseDetail.type = 0;
      baseDetail.json = promotionJson;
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
   * 功能说明：载入商品列表或订单。
   * @param fromOption "g"载入商品列表,"c"载入订单
   */
  public static void loadOrderOrGoods(ChargeCallback callback, QDHttpResp response, String fromOption){
    try{
    JSONObject json = response.getJson();
    String errorMsg = json.optString("Message");
    int errorCode = json.optInt("Result");
      BaseDetail item = new BaseDetail();
      if ( errorCode == 0){
        // For "c" the order fields are packed into an ExtraInfo: Data in url, PayType in index,
        // Status in total, OrderId in name, Message in remark, and size 0.
        if( fromOption.equals("c")){
          ExtraInfo extra = new ExtraInfo();
          extra.size = 0;
          extra.url = json.optString("Data");
          extra.index = json.optInt("PayType");
          extra.total = json.optInt("Status");
          extra.name = json.optString("OrderId");
          extra.remark = json.optString("Message");
          item.extra = extra;
          item.type = 0;
          callback.onSuccess(item);
        }else if( fromOption.equals("g")){
          ArrayList<RechargeItem> itemList = new ArrayList<RechargeItem>();
          JSONArray jsonArray = json.optJSONArray("Data");
          // Entries are read with optJSONObject, so a non-object entry or a missing Data array
          // throws here and the whole call ends as onError(-9, null).
          for ( int i = 0; i < jsonArray.length(); i ++){
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            RechargeItem it = new RechargeItem();
            it.amount = jsonObject.optInt("Amount");
            it.goodsId = jsonObject.optString("GoodsId");
            it.goodsInfo = jsonObject.optString("GoodsInfo");
            it.display = jsonObject.optString("Display");
            it.qdAmount = jsonObject.optInt("QDAmount");
            it.rmbAmount = jsonObject.optInt("RMBAmount");
            itemList.add(it);
          }
          item.cover = json.optString("Message");
          item.extra = itemList;
          item.type = 0;
          callback.onSuccess(item);
        }
      }else{
        callback.onError(errorCode, errorMsg);
      }
    }catch(Exception e){
      Logger.exception(e);
      callback.onError(-9, null);
    }
  }
  /**
   * 载入商品列表或请求支付链接
   */

  public static void loadGoodsOrPay(Context context, ChargeCallback callback, QDHttpResp response, String payModeKey, String unitKey, String payData){
    try{
    JSONObject json = response.getJson();
    int errorCode = json.optInt("Result");
    String errorMsg = json.optString("Message");
    if ( errorCode == 0){
      // unitKey picks the branch: "g" returns the goods list, "c" turns the order into a payment
      // request.
      String type = unitKey;
      if( type.equals("g")){ //选择商品
        JSONArray goodsListJsonArray = json.optJSONArray("Data");
        BaseDetail baseDetail = new BaseDetail();
        baseDetail.cover = json.optString("Message");
        baseDetail.desc = json.optString("Tips");
        baseDetail.type = 0;
        baseDetail.extra = parseGoodsList(goodsListJsonArray, "");
        callback.onSuccess(baseDetail);
      }else if( type.equals("c")){
        ExtraInfo extra = new ExtraInfo();
        extra.url = json.optString("Data");
        extra.remark = json.optString("Message");
        extra.name = json.optString("OrderId");
        extra.index = json.optInt("PayType");
        extra.size = json.optInt("Result");
        extra.size = 0;
        extra.total = json.optInt("Status");
        // In this branch nothing is reported here; the callback is handed on to
        // RechargeApi.requestPaymentUrl together with the ExtraInfo and payData.
        RechargeApi.requestPaymentUrl(context, callback, extra, payData);
      }
    }else{
      callback.onError(errorCode, errorMsg);
    }
  }catch(Exception e){
    Logger.exception(e);
    callback.onError(-9, null);
    }
  }

  /**
   * 按验证类型请求短信验证码或提交验证
   */
  public static void payWithMsisdn(Context mContext, ChargeCallback callback, QDHttpResp response, String msisdn, ExtraInfo novelInfo){
    // The XML must be parsed first because the switch and both URLs come from the static fields it
    // sets.
    parseVerifyXml(response.getData());
    switch (verifType) {
    case 0:
      // The phone number is appended as one more query parameter, so the parsed URL must already
      // hold a query string. VerifType 0 requests an SMS code, 1 calls submitVerifyCode on
      // SubmitUrl with null in place of a code, and any other value does nothing.
      RechargeApi.requestTradeVerify(mContext, callback, smsCodeUrl + "&msisdn=" + msisdn, msisdn, novelInfo);
      break;
    case 1:
        RechargeApi.submitVerifyCode(mContext, callback,  submitUrl + "&msisdn=" + msisdn, null, novelInfo);
            break;

        default:
            break;
        }
    }

    /**
     * 解析短信验证信息并回调提交地址
     */
    public static void startSmsVerification(ChargeCallback callback, QDHttpResp response, String payModeKey, ExtraInfo novelInfo){
      parseVerifyXml(response.getData());
      if ( submitUrl != null && submitUrl != "") {
        // On success extra holds the decoded SubmitUrl and cover the fixed tag "SMSVerification";
        // url and state copy name and index from novelInfo, which loadOrderOrGoods and
        // loadGoodsOrPay fill with OrderId and PayType.
        BaseDetail baseDetail = new BaseDetail();
        baseDetail.type = 0;
        baseDetail.extra = submitUrl;
        baseDetail.cover = "SMSVerification";  // special tag for verification
        baseDetail.url = novelInfo.name;
        baseDetail.state = novelInfo.index;
        callback.onSuccess(baseDetail);
      }else{
        callback.onError(-9, null);
      }


    }

    /**
     * 检查短信验证结果
     */
    public static void checkSmsResult(ChargeCallback callback, QDHttpResp response, ExtraInfo novelInfo){
      parseVerifyXml(response.getData());
      // Only a ResultCode text of exactly "200" counts as success; anything else reports
      // onError(-9, null).
      if ( resultCode.equals("200")){
        BaseDetail baseDetail = new BaseDetail();
        baseDetail.type = 0;
        callback.onSuccess(baseDetail);
      } else {
        callback.onError(-9, null);
      }
    }

    /**
     * 解析短信验证 XML
     * @param xml
     */
    private static void parseVerifyXml(String xml) {
      // The string is turned into bytes and streamed through Android's pull parser; the method
      // returns nothing and only updates the static fields.
      ByteArrayInputStream bos= new ByteArrayInputStream(xml.getBytes()) ;
      String name;
      String text;
      XmlPullParser parser;
      int type;
      parser = Xml.newPullParser();        //由android.util.Xml创建一个XmlPullParser实例
      try {
        parser.setInput(bos, "UTF-8");               //设置输入流 并指明编码方式
        for(type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
          switch(type) {
          case XmlPullParser.START_TAG:
            name = parser.getName();
            // For each tag of interest the parser steps one event and reads its text, so the value
            // must be the tag's direct text content; for example, a VerifType element whose text
            // is 1 sets verifType to 1.
            if (name.equals("ResultCode")) {
              parser.next();
              resultCode = parser.getText();
            }else if (name.equals("BusinessDesc")) {
              parser.next();
              text = parser.getText();
            }else if (name.equals("Price")) {
              parser.next();
              text = parser.getText();
            }else if (name.equals("VerifType")) {
              parser.next();
              // parseInt throws on non-numeric text, which is logged below and stops parsing, so
              // tags after it in the document are not read.
              verifType = Integer.parseInt(parser.getText());
            }else if (name.equals("GetSMSVerifyCodeUrl")) {
              parser.next();
              smsCodeUrl = parser.getText();
              // The URLs arrive URL-encoded and are stored decoded, ready for payWithMsisdn to
              // append parameters.
              smsCodeUrl = URLDecoder.decode(smsCodeUrl,"UTF-8");
            }else if (name.equals("SubmitUrl")) {
              parser.next();
              submitUrl = parser.getText();
              submitUrl = URLDecoder.decode(submitUrl,"UTF-8");
            }else if (name.equals("VerifyCodeUrl")) {
              parser.next();
              verifyCodeUrl = parser.getText();
              verifyCodeUrl = URLDecoder.decode(verifyCodeUrl,"UTF-8");
            }
            break;
          default:
          }
        }
      }catch(Exception e) {
        // Any failure ends the walk; fields set before it keep their new values and the rest keep
        // their old ones.
        Logger.exception(e);
      }
  }
   /**
   *功能说明：载入短信内容或该短信通道订单详情。
   *@param fromOption "c"载入短信内容,"g"直接回调成功
   */
   public static void loadSmsOrder(ChargeCallback callback, QDHttpResp response, String fromOption){
          try{
            JSONObject json = response.getJson();
            int errorCode = json.optInt("Result");
            String errorMsg = json.optString("Message");
            BaseDetail item = new BaseDetail();
            if ( errorCode == 0){
              // For "c" the SMS to send is packed into a TagInfo: Content in value, To in key,
              // Description in label, Message in hint; the order id and pay type go in url and
              // state.
              if(fromOption.equals("c")){
                TagInfo tag = new TagInfo();
                tag.level = 0;
                tag.value = json.optString("Content");
                tag.key = json.optString("To");
                tag.label = json.optString("Description");
                tag.hint = json.optString("Message");
                  item.extra = tag;
                item.type = 0;//   SMS info
                item.url = json.optString("OrderId");
                item.state = json.optInt("PayType");
                callback.onSuccess(item);
              }else if(fromOption.equals("g")){
                // "g" reports success with a null detail, so callers on this path must not read
                // it.
                callback.onSuccess(null);
              }
            }else{
              callback.onError(errorCode, errorMsg);
            }
          }catch(Exception e){
            Logger.exception(e);
            callback.onError(-9, null);
          }
        }

        /**
         * 解析各通道商品列表
         */
        public static ArrayList<RechargeItem> parseGoodsList(JSONArray jsonArray, String payModeKey){
          try {
            ArrayList<RechargeItem> list = new ArrayList<RechargeItem>();
            for(int i = 0; i < jsonArray.length(); i ++){
              RechargeItem item = new RechargeItem();
              JSONObject jo = jsonArray.optJSONObject(i);
              // Each carrier fills its own fields and status: DianXin gets status 2 with ServiceId
              // in sortKey, SendSmsTarget in label and Command in iconUrl, YiDong 0 and LianTong 1
              // with GoodsId and QDAmount; all three set quantity 6.
              if(payModeKey.equals("DianXin")){
            item.amount = jo.optInt("Amount");
            item.rmbAmount = jo.optInt("RMBAmount");
            item.sortKey = jo.optString("ServiceId");
            item.label = jo.optString("SendSmsTarget");
            item.iconUrl= jo.optString("Command");
                item.goodsInfo = jo.optString("GoodsInfo");
                item.display = jo.optString("Display");
            item.quantity = 6;
            item.status = 2;
      }else if(payModeKey.equals("YiDong")){
        item.goodsId = jo.optString("GoodsId");
            item.goodsInfo = jo.optString("GoodsInfo");
            item.amount = jo.optInt("Amount");
            item.qdAmount = jo.optInt("QDAmount");
            item.rmbAmount = jo.optInt("RMBAmount");
            item.display = jo.optString("Display");
            item.quantity = 6;
            item.status = 0;
      }else if(payModeKey.equals("LianTong")){
        item.goodsId = jo.optString("GoodsId");
            item.goodsInfo = jo.optString("GoodsInfo");
            item.amount = jo.optInt("Amount");
            item.qdAmount = jo.optInt("QDAmount");
            item.rmbAmount = jo.optInt("RMBAmount");
            item.display = jo.optString("Display");
            item.quantity = 6;
            item.status = 1;
      }

              list.add(item);
        }
            return list;
          } catch (Exception e) {
            // A missing array or a non-object entry throws; the error is logged and null is
            // returned instead of a partial list.
            Logger.exception(e);
          }
          return null;
        }

}
