/*
 * Plain holder of a charge promotion's gift and value texts, null when unset.
 */
package com.jaltelio.QDReader.component.entity.charge;

public class ChargePromotion {
    public String gift;
    public String value;

}
