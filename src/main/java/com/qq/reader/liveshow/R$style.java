package com.qq.reader.liveshow;

/**
 * Style IDs, type 0x0B. For example, 2131427496 is 0x7F0B00A8, entry 168.
 */
public final class R$style {
   public static final int AppTheme = 2131427496;
   public static final int dialog = 2131427740;
   public static final int enterDialog = 2131427742;
   public static final int floag_dialog = 2131427743;
   public static final int gift_send_dialog = 2131427744;
   public static final int host_info_dlg = 2131427745;
   public static final int inputdialog = 2131427746;
   public static final int live_btn = 2131427748;
   public static final int report_dlg = 2131427758;
   public static final int tencent_tls_ui_theme = 2131427762;
   public static final int tencent_tls_ui_titleFontStyle = 2131427763;
   public static final int tencent_tls_ui_transparent = 2131427764;
   public static final int waitingDialog = 2131427773;
}
