/*
 * One recharge option with its price, unit and display text. selected starts false, and DonateInfo
 * sets it for the first gear it finds marked selected.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class RechargeGear {
	public int price;
	public String unit;
	public String text;
	public boolean selected = false;

	public RechargeGear() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
