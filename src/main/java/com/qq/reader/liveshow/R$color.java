package com.qq.reader.liveshow;

/**
 * Color resource IDs, type 0x0E. For example, 2131623951 is 0x7F0E000F, entry 15.
 */
public final class R$color {
   /**
    * Fields with an initializer are constant variables. Their values are copied into each class
    * that uses them when that class is compiled. A changed value here therefore reaches a caller
    * only after that caller is compiled again.
    */
   public static final int background = 2131623951;
   public static final int background_gray1 = 2131623954;
   public static final int background_gray2 = 2131623955;
   public static final int background_gray3 = 2131623956;
   public static final int background_gray4 = 2131623957;
   public static final int black = 2131623975;
   public static final int btn_blue = 2131623999;
   public static final int btn_blue_hover = 2131624000;
   public static final int btn_live = 2131624001;
   public static final int btn_live_press = 2131624002;
   public static final int btn_red = 2131624003;
   public static final int btn_red_hover = 2131624004;
   public static final int btn_text = 2131624005;
   public static final int btn_text_hover = 2131624006;
   /**
    * Fields without an initializer are set once in the static block below. They are not constant
    * variables, so other classes read them at run time instead of copying them in. They also
    * cannot be used as case labels in a switch.
    */
   public static final int chat_list_assistant_bg;
   public static final int chat_list_vip_bg;
   public static final int colorAccent = 2131624015;
   public static final int colorBackground = 2131624016;
   public static final int colorGray1 = 2131624017;
   public static final int colorGray2 = 2131624018;
   public static final int colorGray3 = 2131624019;
   public static final int colorGray4 = 2131624020;
   public static final int colorGray5 = 2131624021;
   public static final int colorGray6 = 2131624022;
   public static final int colorLabelRed = 2131624023;
   public static final int colorLabelRedActive = 2131624024;
   public static final int colorLabelYellow = 2131624025;
   public static final int colorLabelYellowActive = 2131624026;
   public static final int colorLabelYellowMask = 2131624027;
   public static final int colorLightGray = 2131624028;
   public static final int colorMask = 2131624029;
   public static final int colorPrimary = 2131624030;
   public static final int colorPrimaryDark = 2131624031;
   public static final int colorRed = 2131624034;
   public static final int colorSendName = 2131624035;
   public static final int colorSendName1 = 2131624036;
   public static final int colorSendName2 = 2131624037;
   public static final int colorSendName3 = 2131624038;
   public static final int colorSendName4 = 2131624039;
   public static final int colorSendName5 = 2131624040;
   public static final int colorSendName6 = 2131624041;
   public static final int colorSendName7 = 2131624042;
   public static final int colorTextBlack = 2131624043;
   public static final int colorTextG1 = 2131624044;
   public static final int colorTextG2 = 2131624045;
   public static final int colorTextG3 = 2131624046;
   public static final int colorTextG4 = 2131624047;
   public static final int colorTextWhite = 2131624048;
   public static final int colorTheme = 2131624049;
   public static final int colorThemeActive = 2131624050;
   public static final int count_down_bg;
   public static final int count_down_progress_bg;
   public static final int dialog_btn_pressed_color = 2131624250;
   public static final int dict_btn_nor = 2131624251;
   public static final int dict_btn_press = 2131624252;
   public static final int gift_dialog_bg = 2131624291;
   public static final int gift_dialog_click_bg;
   public static final int hint_textcolor;
   public static final int line = 2131624328;
   public static final int line_btn = 2131624329;
   public static final int ok_btn_txt;
   public static final int panel_black = 2131624367;
   public static final int progress_bar_background = 2131624377;
   public static final int send_gift_price = 2131624402;
   public static final int shadow_color = 2131624403;
   public static final int start_live_btn_tx_selector = 2131624543;
   public static final int tencent_tls_ui_background = 2131624428;
   public static final int tencent_tls_ui_black = 2131624429;
   public static final int tencent_tls_ui_countryCodeColor = 2131624430;
   public static final int tencent_tls_ui_deepgray = 2131624431;
   public static final int tencent_tls_ui_defaultButtonColor = 2131624432;
   public static final int tencent_tls_ui_gray = 2131624433;
   public static final int tencent_tls_ui_pressedButtonColor = 2131624434;
   public static final int tencent_tls_ui_shadowgray = 2131624435;
   public static final int tencent_tls_ui_titleBackground = 2131624436;
   public static final int tencent_tls_ui_titleFontColor = 2131624437;
   public static final int tencent_tls_ui_transparent = 2131624438;
   public static final int tencent_tls_ui_white = 2131624439;
   public static final int text_blue1 = 2131624441;
   public static final int text_blue2 = 2131624442;
   public static final int text_color_c101 = 2131624443;
   public static final int text_color_c102 = 2131624444;
   public static final int text_color_c103 = 2131624445;
   public static final int text_color_c104;
   public static final int text_color_c401;
   public static final int text_color_c601;
   public static final int text_color_c801;
   public static final int text_gray1 = 2131624451;
   public static final int text_gray2 = 2131624452;
   public static final int transparent = 2131624461;
   public static final int white = 2131624483;

   static {
      // The order of these assignments has no effect, because no assignment reads another field.
      // For example, text_color_c104 is assigned last.
      chat_list_assistant_bg = 2131624013;
      chat_list_vip_bg = 2131624014;
      count_down_bg = 2131624231;
      count_down_progress_bg = 2131624232;
      gift_dialog_click_bg = 2131624292;
      hint_textcolor = 2131624298;
      ok_btn_txt = 2131624363;
      text_color_c401 = 2131624447;
      text_color_c601 = 2131624448;
      text_color_c801 = 2131624449;
      text_color_c104 = 2131624446;
   }
}
