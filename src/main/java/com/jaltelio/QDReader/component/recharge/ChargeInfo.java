/*
 * Holds one set of locally saved charge details (an amount, a card type and two message strings),
 * filled in by ChargeInfoSetManager, which it keeps a reference to.
 */
package com.jaltelio.QDReader.component.recharge;

import com.android.internal.util.Predicate;

/**
 * 本地保存的充值信息
 */
public class ChargeInfo
{
  public double amount;
  public int cardType;
  public String message;
  public String messageTwo;
  final ChargeInfoSetManager manager;

  public ChargeInfo(ChargeInfoSetManager manager)
  {
    this.manager = manager;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }
}
