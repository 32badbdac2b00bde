/*
 * Plain price record that pairs an amount with its currency code and name.
 */
package com.jaltelio.QDReader.component.entity.book2;

/**
 * 价格
 */
public class ChargeInfo2 {

    public double price; //价格
    public String currencyCode; //货币关键字
    public String currencyName; //货币名称

    public ChargeInfo2() {
    }
}
