/*
 * Fixed integer constants, one per layout name, for lookup by name.
 */
package com.ixlefen.ywlogin;

public final class ResLayouts {
    public static final int ywlogin_activity_browser = 2130969243;
    public static final int activity_main = 2130968638;

}
