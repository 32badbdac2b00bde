package com.qq.reader.liveshow;

/**
 * Animation resource IDs. Each value packs a package, a type and an entry: 2131034122 is
 * 0x7F05000A, which is package 0x7F, type 0x05 and entry 10. Every field here shares the 0x7F05
 * prefix.
 */
public final class R$anim {
   public static final int accelerate_interpolator = 2131034122;
   public static final int bloom_anticipate_overshoot_interpolator = 2131034130;
   public static final int decelerate_interpolator = 2131034133;
   public static final int dropdown_enter = 2131034142;
   public static final int dropdown_out = 2131034143;
   public static final int incresing_number_scale_80_to_100_anim = 2131034148;
   public static final int lampcord_enter = 2131034149;
   public static final int lampcord_out = 2131034150;
   public static final int options_panel_enter = 2131034152;
   public static final int options_panel_exit = 2131034153;
   public static final int orientation_lock_enter = 2131034154;
   public static final int orientation_lock_out = 2131034155;
   public static final int overshoot_interpolator_scale_0_to_100_anim = 2131034158;
   public static final int scale_point_enter = 2131034179;
   public static final int scale_point_out = 2131034180;
   public static final int topbar_enter = 2131034185;
   public static final int topbar_out = 2131034186;
}
