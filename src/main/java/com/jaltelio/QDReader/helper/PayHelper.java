/*
 * Routes a recharge request to a payment path and offers BigDecimal rounding helpers. In the cps
 * build (AppConfig.isCps), payment goes through the PaySdk launcher, and registerPayReceiver hooks
 * up the SDK's result receiver. Otherwise startCharge picks a path from the ChargeInfo key. Keys
 * it doesn't recognise open ChargeDetailActivity. The three built-in channels request an order
 * from RechargeApi, and WxPayListener, AlipayListener or QqPayListener carry the reply on to the
 * native charge process. registerPayReceiver returns the receiver it registered.
 */
package com.jaltelio.QDReader.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.RechargeApi;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo3;
import com.jaltelio.QDReader.component.recharge.ChargeProcessFactory;
import com.jaltelio.QDReader.component.recharge.process.IChargeProcess;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.other.AppIdRecord;
import com.jaltelio.QDReader.receiver.ChargeReceiver;
import com.jaltelio.QDReader.receiver.PayResultListener;
import com.jaltelio.QDReader.receiver.YWPayResultReceiver;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.ChargeDetailActivity;
import com.jaltelio.QDReader.ui.dialog.ChargeHelper;
import com.ixlefen.pay.PaySdk;
import com.ixlefen.pay.core.PayLauncher;
import com.ixlefen.pay.core.entity.PayRequest;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class PayHelper
{
  public PayHelper()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * Multiplies through BigDecimal.valueOf, which uses each double's shortest decimal text, then
   * rounds half-up to paramInt places. For example, 1.005 × 100 gives exactly 100.5, which rounds
   * to 101.0 at scale 0, even though the binary product can fall just under 100.5. A NaN or
   * infinite input throws inside valueOf and falls to the catch, so the result is 0.0.
   */
  public static double multiplyRound(double paramDouble1, double paramDouble2, int paramInt)
  {
    double d = 0.0D;
    try
    {
      d = BigDecimal.valueOf(paramDouble1).multiply(BigDecimal.valueOf(paramDouble2)).setScale(paramInt, 4).doubleValue();
      return d;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return d;
  }
  
  public static BroadcastReceiver registerPayReceiver(Context paramContext, PayResultListener paramPayResultListener)
  {
    // In the cps build the SDK's receiver is registered through PayLauncher, and no intent filter
    // is built here.
    if (AppConfig.isCps())
    {
      YWPayResultReceiver localYWPayResultReceiver = new YWPayResultReceiver(paramPayResultListener);
      PayLauncher.registerResultReceiver(paramContext, localYWPayResultReceiver);
      return localYWPayResultReceiver;
    }
    // Other builds listen for three broadcast actions; AlipayResultCallback sends the ALIPAY one
    // after a "9000" result.
    ChargeReceiver localChargeReceiver = new ChargeReceiver(paramPayResultListener);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.intent.action.QQWALLET_PAY");
    localIntentFilter.addAction("android.intent.action.WEIXIN_PAY");
    localIntentFilter.addAction("android.intent.action.ALIPAY");
    paramContext.registerReceiver(localChargeReceiver, localIntentFilter);
    return localChargeReceiver;
  }
  
  /** In the pay module's edition: opens its recharge (no channel, no amount) and answers true. */
  public static boolean loginPaySdk(Context paramContext)
  {
    if (AppConfig.isCps())
    {
      // Sets the SDK account from the user's key and guid before launching; outside cps the method
      // does nothing and returns false.
      String str = QDUserManager.getInstance().getYWGuid();
      PaySdk.setAccount(QDUserManager.getInstance().getYWKey(), str);
      return startNativePay(paramContext, 0, 0.0D);
    }
    return false;
  }
  
  /**
   * A NaN or infinite input lands in the catch and is returned unchanged; for example,
   * roundDouble(2.345, 2) gives 2.35.
   */
  public static double roundDouble(double paramDouble, int paramInt)
  {
    try
    {
      // rounding mode 4 is BigDecimal.ROUND_HALF_UP
      paramDouble = BigDecimal.valueOf(paramDouble).setScale(paramInt, 4).doubleValue();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return paramDouble;
  }
  
  /**
   * Rounds to paramInt places, then intValue drops any remaining fraction. With paramInt 1, 2.96
   * becomes 3.0 and then 3, while 2.94 becomes 2.9 and then 2. A failure returns 0.
   */
  public static int roundToInt(double paramDouble, int paramInt)
  {
    int i = 0;
    try
    {
      i = BigDecimal.valueOf(paramDouble).setScale(paramInt, 4).intValue();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return i;
  }
  
  /**
   * Only the cps build launches the SDK and returns true; elsewhere callers fall back to their own
   * order request. The request carries the amount twice: as a long of hundredths truncated by the
   * cast, and as a float rounded to two places, so 6.0 gives 600 and 6.0f.
   */
  private static boolean startNativePay(Context paramBaseActivity, int paramInt, double paramDouble)
  {
    if (AppConfig.isCps())
    {
      String str = QDUserManager.getInstance().getYWGuid();
      PayLauncher.pay(paramBaseActivity, new PayRequest(QDUserManager.getInstance().getYWKey(), str, paramInt, 2, (long)(100.0D * paramDouble), (float)roundDouble(paramDouble, 2)));
      return true;
    }
    return false;
  }
  
  public static void startCharge(BaseActivity paramBaseActivity, double paramDouble, ChargeInfo paramChargeInfo, ChargeHelper paramChargeHelper)
  {
    // ChargeInfo3 is built for every channel. The point and coin texts both show 100 × amount with
    // no decimals in the default locale's number format, so 6.0 gives "600" followed by the unit
    // string. The price is the amount rounded to two places, as text.
    ChargeInfo3 localChargeInfo3 = new ChargeInfo3();
    NumberFormat localNumberFormat = NumberFormat.getNumberInstance();
    localNumberFormat.setMaximumFractionDigits(0);
    localNumberFormat.setMinimumFractionDigits(0);
    localChargeInfo3.setPointText(localNumberFormat.format(100.0D * paramDouble) + paramBaseActivity.getResources().getString(R.string.dian_one));
    localChargeInfo3.setPrice(Double.toString(roundDouble(paramDouble, 2)));
    localChargeInfo3.setCoinText(localNumberFormat.format(100.0D * paramDouble) + paramBaseActivity.getResources().getString(R.string.qidianbi));
    // A key that exactly matches none of the three channel strings (case-sensitive) goes to
    // ChargeDetailActivity with url, key, name and money extras. It is also saved as the last
    // charge choice in QDConfig. Request code 119 comes back in the activity's onActivityResult.
    if ((!paramChargeInfo.key.equals(paramBaseActivity.getString(R.string.charge_channel_weixin))) && (!paramChargeInfo.key.equals(paramBaseActivity.getString(R.string.charge_channel_alipay))) && (!paramChargeInfo.key.equals(paramBaseActivity.getString(R.string.charge_channel_qqwallet))))
    {
      Intent localIntent = new Intent();
      Bundle localBundle = new Bundle();
      localBundle.putString("url", paramChargeInfo.url);
      localBundle.putString("key", paramChargeInfo.key);
      localBundle.putString("name", paramChargeInfo.name);
      localBundle.putString("money", String.valueOf(paramDouble));
      localIntent.putExtras(localBundle);
      localIntent.setClass(paramBaseActivity, ChargeDetailActivity.class);
      QDConfig.getInstance().SetSetting("SettingLastCharge1", paramChargeInfo.name);
      QDConfig.getInstance().SetSetting("SettingLastChargeUrl1", paramChargeInfo.url);
      QDConfig.getInstance().SetSetting("SettingLastChargeKey1", paramChargeInfo.key);
      paramBaseActivity.startActivityForResult(localIntent, 119);
      return;
    }
    // The branches from here on compare ignoring case, but the check above is case-sensitive, so a
    // key that differs from a channel string only in case has already been routed to
    // ChargeDetailActivity.
    if (paramChargeInfo.key.equalsIgnoreCase(paramBaseActivity.getString(R.string.charge_channel_weixin)))
    {
      IChargeProcess localIChargeProcess = ChargeProcessFactory.createProcess(3);
      if (localIChargeProcess != null)
      {
        // Checked with an empty app id; if the app is missing, a toast is shown and nothing else
        // happens.
        if (!localIChargeProcess.isInstalled(paramBaseActivity, ""))
        {
          QDToast.show(paramBaseActivity, paramBaseActivity.getString(R.string.tishi_weianzhuang_weixin), 1);
        }
        else
        {
          if (paramChargeHelper != null) {
            // The loading message is shown before either payment path starts.
            paramChargeHelper.showMessage(paramBaseActivity.getResources().getString(R.string.zhengzai_jiazai));
          }
          // In non-cps builds, the QQ and WX app ids from cloud config are copied into AppIdRecord
          // before the order request, and the qqwallet branch below reads its id from there. If
          // reading the config fails, the error is only logged.
          if (!startNativePay(paramBaseActivity, 2, paramDouble))
          {
            try
            {
              String str1 = CloudConfig.getInstance().getExternalAppConfig("QQ").AppId;
              String str2 = CloudConfig.getInstance().getExternalAppConfig("WX").AppId;
              AppIdRecord.getInstance().setQQWalletAppId(str1);
              AppIdRecord.getInstance().setAppId(str2);
            }
            catch (Exception localException)
            {
              localException.printStackTrace();
            }
            // WxPayListener keeps localChargeInfo3 so that WxPayCallback can later store its
            // amount under WXTemp.
            RechargeApi.requestWxOrder(paramBaseActivity, new WxPayListener(localIChargeProcess, paramBaseActivity, localChargeInfo3), Double.parseDouble(localChargeInfo3.getAmount()));
          }
        }
      }
    }
    else if (paramChargeInfo.key.equalsIgnoreCase(paramBaseActivity.getString(R.string.charge_channel_alipay)))
    {
      // The alipay channel has no install check; when native pay declines, the order goes to the
      // server and AlipayListener continues from its reply.
      if (!startNativePay(paramBaseActivity, 1, paramDouble)) {
        RechargeApi.submitPaymentOrder(paramBaseActivity, new AlipayListener(paramBaseActivity), localChargeInfo3);
      }
    }
    else if (paramChargeInfo.key.equalsIgnoreCase(paramBaseActivity.getString(R.string.charge_channel_qqwallet)))
    {
      IChargeProcess localIChargeProcess = ChargeProcessFactory.createProcess(2);
      if (localIChargeProcess != null)
      {
        // Checks run in order, first install and then version support, each with its own toast;
        // only after both pass is a payment path tried.
        if (!localIChargeProcess.isInstalled(paramBaseActivity, AppIdRecord.getInstance().getQQWalletAppId())) {
          QDToast.show(paramBaseActivity, paramBaseActivity.getString(R.string.tishi_anzhuang_QQ), 0);
        } else if (!localIChargeProcess.isVersionSupported(paramBaseActivity, AppIdRecord.getInstance().getQQWalletAppId())) {
          QDToast.show(paramBaseActivity, paramBaseActivity.getString(R.string.tishi_shengji_QQ), 0);
        } else if (!startNativePay(paramBaseActivity, 4, paramDouble)) {
          RechargeApi.requestQqOrder(paramBaseActivity, new QqPayListener(localIChargeProcess, paramBaseActivity), Double.parseDouble(localChargeInfo3.getAmount()));
        }
      }
    }
  }
}
