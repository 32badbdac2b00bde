package com.qq.reader.liveshow;

/**
 * Array resource IDs, type 0x10. For example, 2131755010 is 0x7F100002, entry 2.
 */
public final class R$array {
   public static final int openid_list = 2131755010;
   public static final int openkey_list = 2131755011;
   public static final int qq_list = 2131755012;
}
