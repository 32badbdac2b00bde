/*
 * Static int constants keyed by attribute name, for list layout options and pay-screen styling;
 * the class holds no state.
 */
package com.ixlefen.pay;

public final class AttrIds {
	public static final int layoutManager = 2130772298;
	public static final int reverseLayout = 2130772300;
	public static final int spanCount = 2130772299;
	public static final int stackFromEnd = 2130772301;
	/**充值金额是否选中*/
	public static final int ywpay_amount_selected = 2130771978;
	public static final int ywpay_main_color = 2130771979;
}
