/*
 * Receives the WeChat SDK callback after a payment and turns the result into saved settings, a
 * broadcast and a toast. onCreate builds the IWXAPI with the app id from cloud config and hands
 * the launching intent to the SDK, which then calls onReq or onResp on this activity. onNewIntent
 * does the same for intents delivered to an instance that already exists. Only pay responses are
 * acted on, and the activity finishes itself after handling one.
 */
package com.jaltelio.QDReader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity
  extends Activity
  implements IWXAPIEventHandler
{
  /**
   * Used only when the cloud config gives a null or empty app id for "WX".
   */
  public static String defaultAppId = "YOUR_WECHAT_APP_ID";
  private IWXAPI wxApi;
  
  public WXPayEntryActivity()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    String configuredAppId = CloudConfig.getInstance().getExternalAppConfig("WX").AppId;
    Logger.e("WXPayEntryActivity appID:" + configuredAppId);
    String appId = configuredAppId;
    if (TextUtils.isEmpty(configuredAppId)) {
      appId = defaultAppId;
    }
    this.wxApi = WXAPIFactory.createWXAPI(this, appId);
    this.wxApi.handleIntent(getIntent(), this);
  }
  
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // setIntent keeps getIntent in step with the newest intent, so later reads don't see the
    // launching one.
    setIntent(intent);
    // wxApi is always set here, because onCreate runs before any onNewIntent.
    this.wxApi.handleIntent(intent, this);
  }
  
  public void onReq(BaseReq req) {}
  
  public void onResp(BaseResp resp)
  {
    Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
    // type 5 is the WeChat pay response
    if (resp.getType() == 5)
    {
      String message;
      // On errCode 0 it records WeChat pay as the last charge method, copies the amount saved
      // under "WXTemp" (default "0") into the charge manager, and clears the first-pay flag.
      // Double.parseDouble throws if that setting is not a number.
      if (resp.errCode == 0)
      {
        QDConfig.getInstance().SetSetting("SettingLastCharge1", "微信支付");
        QDConfig.getInstance().SetSetting("SettingLastChargeUrl1", "");
        QDConfig.getInstance().SetSetting("SettingLastChargeKey1", "g_2_WeChatPay_mobilesms");
        String lastPay = QDConfig.getInstance().GetSetting("WXTemp", "0");
        ChargeInfoSetManager.getIntence().setWeiXinpayLastPay(Double.parseDouble(lastPay));
        QDReaderUserSetting.getInstance().setSettingIsFirstPay(false);
        message = "充值成功";
      }
      else if (resp.errCode == -1)
      {
        message = "充值失败";
      }
      else if (resp.errCode == -2)
      {
        message = "取消充值";
      }
      else
      {
        message = "充值失败";
      }
      // The broadcast carries the raw errCode as a string, such as "-2" for the cancel case, so
      // listeners can tell the outcomes apart without the toast text.
      Intent intent = new Intent();
      intent.setAction("android.intent.action.WEIXIN_PAY");
      intent.putExtra("data_result", String.valueOf(resp.errCode));
      sendBroadcast(intent);
      QDToast.show(this, message, 1);
      // Responses of any other type leave the activity open.
      finish();
    }
  }
}
