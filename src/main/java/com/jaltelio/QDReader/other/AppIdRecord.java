/*
 * Holds two app id strings in one lazily created shared instance, written through the setters and
 * read back through the getters; both stay null until set.
 */
package com.jaltelio.QDReader.other;

import com.android.internal.util.Predicate;

public class AppIdRecord
{
  private static AppIdRecord instance = null;
  String appId;
  String qqWalletAppId;

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static AppIdRecord getInstance()
  {
    if (instance == null)
      instance = new AppIdRecord();
    return instance;
  }

  private AppIdRecord()
  {
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  public void setAppId(String appId)
  {
    this.appId = appId;
  }

  public void setQQWalletAppId(String qqWalletAppId)
  {
    this.qqWalletAppId = qqWalletAppId;
  }

  public String getAppId()
  {
    if (this.appId != null)
      return this.appId;
    return null;
  }

  public String getQQWalletAppId()
  {
    if (this.qqWalletAppId != null)
      return this.qqWalletAppId;
    return null;
  }
}
