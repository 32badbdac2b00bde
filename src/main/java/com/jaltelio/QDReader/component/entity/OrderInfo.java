/*
 * Carries one order's fields and substitutes fixed string defaults for a null type, index or
 * label. userToken is static, so each construction overwrites the token shared by every OrderInfo.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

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

  public OrderInfo(String orderId, String token, String title, String subtitle, String index, String type, String label, String extra1, String extra2, String extra3, String extra4, String extra5)
  {
    // A null orderId leaves the field null; it gets no default.
    if (orderId != null)
      this.orderId = orderId;
    // The defaults are strings: type becomes "0", and index and label become "-1".
    if (type != null)
      this.type = type;
    else
      this.type = "0";
    if (index != null)
      this.index = index;
    else
      this.index = "-1";
    if (label != null)
      this.label = label;
    else
      this.label = "-1";
    // Because the field is static, the token from the last constructed order wins, even when that
    // token is null.
    userToken = token;
    this.title = title;
    this.subtitle = subtitle;
    this.extra1 = extra1;
    this.extra2 = extra2;
    this.extra3 = extra3;
    this.extra4 = extra4;
    this.extra5 = extra5;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
}
