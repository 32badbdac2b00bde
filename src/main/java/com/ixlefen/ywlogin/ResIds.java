/*
 * Holds fixed integer constants, one per view name, so other code can refer to these values by
 * name.
 */
package com.ixlefen.ywlogin;

public final class ResIds {
    public static final int content = 2131689873;
    public static final int split_line = 2131690311;
    public static final int btnBack = 2131689667;
    public static final int mTitle = 2131689784;
    public static final int top_bar_layout = 2131692192;
    public static final int browser_progress = 2131690310;
    public static final int mWebViewLayout = 2131692191;
    public static final int mValidateCodeWebView = 2131691039;

}
