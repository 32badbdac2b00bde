package com.qq.reader.liveshow;

/**
 * Menu IDs, type 0x11. For example, 2131820544 is 0x7F110000, entry 0.
 */
public final class R$menu {
   public static final int menu_login = 2131820544;
   public static final int menu_main = 2131820545;
   public static final int menu_register = 2131820546;
}
