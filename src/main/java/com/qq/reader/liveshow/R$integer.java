package com.qq.reader.liveshow;

/**
 * Integer resource IDs, type 0x0D. For example, 2131558403 is 0x7F0D0003.
 */
public final class R$integer {
   public static final int anim_duration = 2131558403;
   public static final int heart_anim_bezier_factor = 2131558407;
}
