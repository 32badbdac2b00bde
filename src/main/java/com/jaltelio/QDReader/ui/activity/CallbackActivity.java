/*
 * Receives the QQ wallet pay result intent, hands it to the openpay API, and turns the response
 * into local settings, a toast and an in-app broadcast. onCreate and onNewIntent both pass the
 * current intent to IOpenApi.handleIntent with this activity as listener, which leads to
 * onOpenResponse. For a PayResponse it records a successful charge, shows the outcome, broadcasts
 * the return code with a summary message, then finishes. An exception while handling an intent is
 * logged and closes the activity.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import android.widget.Toast;
import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.other.AppIdRecord;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class CallbackActivity extends Activity
  implements IOpenApiListener
{
  IOpenApi openApi;
  String qqWalletAppId;

  public CallbackActivity()
  {
    // never runs; only references Predicate
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    try
    {
      this.qqWalletAppId = AppIdRecord.getInstance().getQQWalletAppId();
      // fallback when no QQ wallet app id is recorded
      if (TextUtils.isEmpty(this.qqWalletAppId))
        this.qqWalletAppId = "YOUR_QQ_WALLET_APP_ID";
      this.openApi = OpenApiFactory.getInstance(this, this.qqWalletAppId);
      this.openApi.handleIntent(getIntent(), this);
    }
    catch (Exception exception)
    {
      Logger.exception(exception);
      finish();
    }
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls return this newer intent rather than the one that
    // started the activity.
    setIntent(intent);
    try
    {
      this.openApi.handleIntent(intent, this);
    }
    catch (Exception exception)
    {
      Logger.exception(exception);
      finish();
    }
  }

  @Override
  public void onOpenResponse(BaseResponse response)
  {
    if (response == null)
    {
      QDToast.show(this, "充值失败", false);
      return;
    }
    if ((response instanceof PayResponse))
    {
      PayResponse payResponse = (PayResponse)response;
      // The summary always carries api name, serial number, success flag, return code and message;
      // transaction id, fee and the other payment details are added only for a successful payment
      // not made by WeChat.
      String message = " apiName:" + payResponse.apiName + " serialnumber:" + payResponse.serialNumber + " isSucess:" + payResponse.isSuccess() + " retCode:" + payResponse.retCode + " retMsg:" + payResponse.retMsg;
      if (payResponse.isSuccess() && !payResponse.isPayByWeChat())
        message = message + " transactionId:" + payResponse.transactionId + " payTime:" + payResponse.payTime + " callbackUrl:" + payResponse.callbackUrl + " totalFee:" + payResponse.totalFee + " spData:" + payResponse.spData;
      if (payResponse.retCode == 0)
      {
        // totalFee must be numeric text; it is divided by 100, so "600" becomes 6.0, the amount
        // stored as the last QQ wallet payment.
        double d = Double.parseDouble(payResponse.totalFee) / 100.0D;
        // These settings record QQ wallet as the last used charge method, and the first-pay flag
        // is cleared below.
        QDConfig.getInstance().SetSetting("SettingLastCharge1", "QQ钱包");
        QDConfig.getInstance().SetSetting("SettingLastChargeUrl1", "");
        QDConfig.getInstance().SetSetting("SettingLastChargeKey1", "g_2_WalletPay_mobilesms");
        ChargeInfoSetManager.getIntence().setQQWalletLastPay(d);
        QDReaderUserSetting.getInstance().setSettingIsFirstPay(false);
        QDToast.show(this, "充值成功", true);
      }
      else if (payResponse.retCode == -1)
      {
        QDToast.show(this, "取消充值", Toast.LENGTH_LONG);
      }
      else
      {
        QDToast.show(this, "充值失败", false);
      }
      // The broadcast goes out for every return code, restricted by setPackage to receivers in
      // this app; data_result holds the code as text, e.g. "0" or "-1".
      Intent intent = new Intent();
      intent.setAction("android.intent.action.QQWALLET_PAY");
      intent.setPackage(getPackageName());
      intent.putExtra("data_result", String.valueOf(payResponse.retCode));
      intent.putExtra("message", message);
      sendBroadcast(intent);
    }
    else
    {
      QDToast.show(this, "充值失败", false);
    }
    finish();
  }
}
