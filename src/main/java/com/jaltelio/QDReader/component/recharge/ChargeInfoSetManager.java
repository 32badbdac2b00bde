/*
 * Reads and writes saved recharge preferences through the QDConfig settings store. Each value is
 * kept as a string under a fixed key and parsed back on read. One lazily created instance is
 * handed out by getIntence. Getters pair with setters through the same keys, so a value read back
 * is whatever the matching save method last wrote, or the default when nothing was saved.
 * getLastChargeWay falls back to a channel taken from string resources when no key is stored.
 */
package com.jaltelio.QDReader.component.recharge;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.ResStrings;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;

public class ChargeInfoSetManager
{
  /**
   * Created on the first getIntence call and reused afterwards; the constructor stays public, so
   * other instances can still be built directly.
   */
  private static ChargeInfoSetManager instance;
  private String alipayInfoKey = "alipayInfoOne";
  private String alipayLastPayKey = "alipayLastPay";
  private QDConfig config = QDConfig.getInstance();
  private String mobileCardInfoOneKey = "mobileCardInfoOne";
  private String mobileCardInfoTwoKey = "mobileCardInfoTwo";
  private String mobileMsgInfoOneKey = "mobileMsgInfoOne";
  private String mobileMsgInfoOneThreeKey = "mobileMsgInfoOneThree";
  private String mobileMsgInfoTwoKey = "mobileMsgInfoTwo";
  private String paypalInfoKey = "paypalInfo";
  private String qqWalletLastPayKey = "weixinpayLastPay";
  private String tenpayLastPayKey = "tenpayLastPay";
  private String userNameSettingKey = "userNameKey";
  private String weixinpayLastPayKey = "weixinpayLastPay";

  public ChargeInfoSetManager()
  {
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  /**
   * Synchronized so that two threads calling at once cannot both see null and each build an
   * instance.
   */
  public static synchronized ChargeInfoSetManager getIntence()
  {
    if (instance == null)
      instance = new ChargeInfoSetManager();
    return instance;
  }

  public double getAlipayLastPay()
  {
    // The amount is stored as String.valueOf(double), so 12.5 saved by setAlipayLastPay reads back
    // as 12.5. With nothing saved, the default "0" gives 0.0, while a stored non-numeric string
    // throws NumberFormatException.
    return Double.parseDouble(this.config.GetSetting(this.alipayLastPayKey, "0"));
  }

  public ChargeInfo getMobileCardInfo()
  {
    // message is always empty here and amount stays at its default. The card text goes into
    // messageTwo, and the card type is parsed from the int that saveMobileCardInfo stored, giving
    // 0 when nothing was saved.
    ChargeInfo info = new ChargeInfo(this);
    info.message = "";
    info.messageTwo = this.config.GetSetting(this.mobileCardInfoOneKey, "");
    info.cardType = Integer.parseInt(this.config.GetSetting(this.mobileCardInfoTwoKey, "0"));
    return info;
  }

  public ChargeInfo getMobileMsgInfo()
  {
    // Reads back the three values written by saveMobileMsgInfo; the amount parses to 0.0 when
    // nothing was saved.
    ChargeInfo info = new ChargeInfo(this);
    info.message = this.config.GetSetting(this.mobileMsgInfoOneKey, "");
    info.messageTwo = this.config.GetSetting(this.mobileMsgInfoTwoKey, "");
    info.amount = Double.parseDouble(this.config.GetSetting(this.mobileMsgInfoOneThreeKey, "0"));
    return info;
  }

  public double getQQWalletLastPay()
  {
    return Double.parseDouble(this.config.GetSetting(this.qqWalletLastPayKey, "0"));
  }

  public com.jaltelio.QDReader.component.entity.book2.ChargeInfo getSelectedChargeWay()
  {
    // Empty strings come back for any part never saved by saveSelectedChargeWay; no fallback is
    // applied here, unlike in getLastChargeWay.
    String key = this.config.GetSetting("SettingSelectedChargeWayKey", "");
    String name = this.config.GetSetting("SettingSelectedChargeWayName", "");
    String url = this.config.GetSetting("SettingSelectedChargeWayUrl", "");
    com.jaltelio.QDReader.component.entity.book2.ChargeInfo chargeWay = new com.jaltelio.QDReader.component.entity.book2.ChargeInfo();
    chargeWay.key = key;
    chargeWay.name = name;
    chargeWay.url = url;
    return chargeWay;
  }

  public double getWeiXinpayLastPay()
  {
    return Double.parseDouble(this.config.GetSetting(this.weixinpayLastPayKey, "0"));
  }

  public void saveMobileCardInfo(String cardInfo, int cardType)
  {
    this.config.SetSetting(this.mobileCardInfoOneKey, cardInfo);
    this.config.SetSetting(this.mobileCardInfoTwoKey, String.valueOf(cardType));
  }

  public void saveMobileMsgInfo(String message, String messageTwo, double amount, boolean force)
  {
    // Without force, an empty message keeps the previously saved one: saving "" after "abc" still
    // reads back "abc". With force, the empty value replaces it. A null message without force
    // throws from equals. messageTwo and amount are always overwritten.
    if (force)
      this.config.SetSetting(this.mobileMsgInfoOneKey, message);
    else if (!message.equals(""))
      this.config.SetSetting(this.mobileMsgInfoOneKey, message);
    this.config.SetSetting(this.mobileMsgInfoTwoKey, messageTwo);
    this.config.SetSetting(this.mobileMsgInfoOneThreeKey, String.valueOf(amount));
  }

  public void saveSelectedChargeWay(String key, String name, String url)
  {
    // Any exception while writing is printed and swallowed, so the caller gets no signal, and keys
    // written before the failure stay saved.
    try
    {
      this.config.SetSetting("SettingSelectedChargeWayKey", key);
      this.config.SetSetting("SettingSelectedChargeWayName", name);
      this.config.SetSetting("SettingSelectedChargeWayUrl", url);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setAlipayLastPay(double amount)
  {
    this.config.SetSetting(this.alipayLastPayKey, String.valueOf(amount));
  }

  public void setQQWalletLastPay(double amount)
  {
    this.config.SetSetting(this.qqWalletLastPayKey, String.valueOf(amount));
  }

  public void setUserName(String userName)
  {
    this.config.SetSetting(this.userNameSettingKey, userName);
  }

  public void setWeiXinpayLastPay(double amount)
  {
    this.config.SetSetting(this.weixinpayLastPayKey, String.valueOf(amount));
  }

  public com.jaltelio.QDReader.component.entity.book2.ChargeInfo getLastChargeWay()
  {
    // The key alone decides whether a saved channel exists: a stored key with an empty name or url
    // is still returned as is.
    String key = this.config.GetSetting("SettingLastChargeKey1", "");
    String url = this.config.GetSetting("SettingLastChargeUrl1", "");
    String name = this.config.GetSetting("SettingLastCharge1", "");
    com.jaltelio.QDReader.component.entity.book2.ChargeInfo chargeWay = new com.jaltelio.QDReader.component.entity.book2.ChargeInfo();
    if (!TextUtils.isEmpty(key))
    {
      chargeWay.key = key;
      chargeWay.name = name;
      chargeWay.url = url;
      return chargeWay;
    }
    // With nothing saved, fall back to PayPal when the config asks for it, otherwise WeChat; both
    // defaults carry an empty url.
    if (AppConfig.usePaypalByDefault())
    {
      chargeWay.key = AppHolder.getApplication().getString(ResStrings.charge_channel_paypal);
      chargeWay.name = AppHolder.getApplication().getString(ResStrings.charge_paypal);
      chargeWay.url = "";
      return chargeWay;
    }
    chargeWay.key = AppHolder.getApplication().getString(ResStrings.charge_channel_weixin);
    chargeWay.name = AppHolder.getApplication().getString(ResStrings.charge_weixin);
    chargeWay.url = "";
    return chargeWay;
  }
}
