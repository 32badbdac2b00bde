/*
 * Plain holder of one promotion's values; unset texts are null, condition 0.
 */
package com.jaltelio.QDReader.component.entity.book2;

public class PromotionItem {
    public String amount;
    public double condition;
    public String result;
    public String userTypeName;

}
