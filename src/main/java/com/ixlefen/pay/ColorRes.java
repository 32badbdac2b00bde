/*
 * Static int constants, one per named color entry used by the pay screens; the class is final and
 * holds no state or behavior.
 */
package com.ixlefen.pay;

public final class ColorRes {
	public static final int yw_pay_color_262626 = 2131624484;
	public static final int yw_pay_color_2e9de7 = 2131624485;
	public static final int yw_pay_color_5ec359 = 2131624486;
	public static final int yw_pay_color_a6a6a6 = 2131624487;
	public static final int yw_pay_color_b3b3b3 = 2131624488;
	public static final int yw_pay_color_cccccc = 2131624489;
	public static final int yw_pay_color_ced2d9 = 2131624490;
	public static final int yw_pay_color_d0d0d0 = 2131624491;
	public static final int yw_pay_color_dcdcdc = 2131624492;
	public static final int yw_pay_color_e6e6e6 = 2131624493;
	public static final int yw_pay_color_ed4259 = 2131624494;
	public static final int yw_pay_color_ee4259 = 2131624495;
	public static final int yw_pay_color_eeeeee = 2131624496;
	public static final int yw_pay_color_f7f7f7 = 2131624497;
	public static final int yw_pay_color_f8f8f8 = 2131624498;
	public static final int yw_pay_color_ffffff = 2131624499;
	public static final int yw_pay_title_icon_bg_press = 2131624501;
	public static final int yw_pay_toast_bg_color = 2131624502;
	public static final int yw_pay_toast_text_color = 2131624503;
	/**
	 * Declared last, but its value falls between the yw_pay_color_ffffff and
	 * yw_pay_title_icon_bg_press entries, so declaration order says nothing about value order.
	 */
	public static final int yw_pay_color_main_btn_stroke = 2131624500;

	/**
	 * A second group whose values lie in a lower range than the yw_pay_ entries above; the names
	 * are used as they stand.
	 */
	public static final int color_hongxiu_F01742 = 2131624225;
	public static final int color_qidian_d23e3b = 2131624227;
	public static final int color_xiaoyue_ff3f59 = 2131624228;
	public static final int color_yanba_65C541 = 2131624229;
	public static final int color_zuojia_3981e6 = 2131624230;
}
