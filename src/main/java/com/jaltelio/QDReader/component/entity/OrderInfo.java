package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

/**
 * Order description built from twelve positional strings; callers must pass them in the order
 * mapped below.
 */
public class OrderInfo
{
  public static String userToken;
  public static int instanceCount = 0;
  public String extra1;
  public String extra2;
  public String extra3;
  public String extra4;
  public String extra5;
  public String index;
  public String label;
  public String orderId;
  public String subtitle;
  public String title;
  public String type;

  public OrderInfo(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, String paramString11, String paramString12)
  {
    // orderId stays null when null is passed. type defaults to "0", and index and label default to
    // "-1".
    if (paramString1 != null)
      this.orderId = paramString1;
    if (paramString6 != null)
      this.type = paramString6;
    else
      this.type = "0";
    if (paramString5 != null)
      this.index = paramString5;
    else
      this.index = "-1";
    if (paramString7 != null)
      this.label = paramString7;
    else
      this.label = "-1";
    // userToken is static, so each new instance overwrites it for all instances.
    userToken = paramString2;
    this.title = paramString3;
    this.subtitle = paramString4;
    this.extra1 = paramString8;
    this.extra2 = paramString9;
    this.extra3 = paramString10;
    this.extra4 = paramString11;
    this.extra5 = paramString12;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
}
