package com.qq.reader.liveshow;

/**
 * Resource ids of the live-show module, pinned to the values that res/values/public.xml gives them.
 */
public final class R {
   /**
    * Animation resource IDs. Each value packs a package, a type and an entry: 2131034122 is
    * 0x7F05000A, which is package 0x7F, type 0x05 and entry 10. Every field here shares the 0x7F05
    * prefix.
    */
   public static final class anim {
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

   /**
    * Array resource IDs, type 0x10. For example, 2131755010 is 0x7F100002, entry 2.
    */
   public static final class array {
      public static final int openid_list = 2131755010;
      public static final int openkey_list = 2131755011;
      public static final int qq_list = 2131755012;
   }

   /**
    * Attribute IDs, type 0x01. For example, 2130772238 is 0x7F01010E. The R$styleable tables repeat
    * these same values as literals, so any change here has to be matched there.
    */
   public static final class attr {
      public static final int animLength = 2130772238;
      public static final int animLengthRand = 2130772236;
      /**
       * This is an attribute. R$integer.anim_duration has the same name but is a separate integer
       * resource with its own ID.
       */
      public static final int anim_duration = 2130772242;
      public static final int backgroudColor = 2130772202;
      public static final int bezierFactor = 2130772241;
      public static final int canNav = 2130772254;
      public static final int countTextColor = 2130772205;
      public static final int countTextSize = 2130772206;
      public static final int heart_height = 2130772240;
      public static final int heart_width = 2130772239;
      public static final int initX = 2130772233;
      public static final int initY = 2130772234;
      public static final int isBottom = 2130772253;
      public static final int isSwitch = 2130772255;
      public static final int lcontent = 2130772252;
      public static final int name = 2130772251;
      public static final int progressColor = 2130772203;
      public static final int progressMax = 2130772207;
      public static final int progressStyle = 2130772209;
      public static final int progressWidth = 2130772204;
      public static final int showProgressText = 2130772208;
      public static final int xPointFactor = 2130772237;
      public static final int xRand = 2130772235;
   }

   /**
    * Color resource IDs, type 0x0E. For example, 2131623951 is 0x7F0E000F, entry 15.
    */
   public static final class color {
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

   /**
    * Dimension resource IDs, type 0x0A. For example, 2131361821 is 0x7F0A001D, entry 29. These fields
    * hold IDs, not sizes. The size comes from resolving the ID through Resources for the current
    * configuration. getDimensionPixelOffset truncates the result, while getDimensionPixelSize rounds
    * it and keeps any non-zero size at least one pixel.
    */
   public static final class dimen {
      public static final int activity_horizontal_margin = 2131361821;
      /**
       * This entry is 88, while activity_horizontal_margin is entry 29 and chat_list_height is entry
       * 30. Neighbouring fields are not neighbouring entries, so no value can be worked out from the
       * line above it.
       */
      public static final int activity_vertical_margin = 2131361880;
      public static final int audio_actionsheet_height = 2131361881;
      public static final int audio_friend_border_margin_top = 2131361882;
      public static final int audio_friend_imgH = 2131361883;
      public static final int audio_friend_imgW = 2131361884;
      public static final int audio_friend_img_border = 2131361885;
      public static final int audio_friend_infoH = 2131361886;
      public static final int audio_icon_top = 2131361887;
      public static final int audio_tip_margin = 2131361888;
      public static final int chat_list_assist_margin = 2131361889;
      public static final int chat_list_gift_height = 2131361890;
      public static final int chat_list_height = 2131361822;
      public static final int chat_list_item_height = 2131361891;
      public static final int chat_list_tag_height = 2131361892;
      public static final int chat_list_vip_margin = 2131361893;
      public static final int chat_list_width = 2131361894;
      public static final int comment_reply_ui_height = 2131361895;
      public static final int common_dp_196 = 2131361896;
      public static final int common_dp_48 = 2131361897;
      public static final int common_dp_8 = 2131361898;
      public static final int gaudio_bigname_maxwidth = 2131361948;
      public static final int gaudio_dialog_btn_margin_top = 2131361949;
      public static final int gaudio_dialog_height = 2131361950;
      public static final int gaudio_dialog_height_gprs = 2131361951;
      public static final int gaudio_dialog_textsize = 2131361952;
      public static final int gaudio_dialog_width = 2131361953;
      public static final int gaudio_grid_margin = 2131361954;
      public static final int gaudio_list_name_maxwidth = 2131361955;
      public static final int gaudio_lock_maxwidth = 2131361956;
      public static final int gaudio_lock_textsize = 2131361957;
      public static final int gaudio_name_maxwidth = 2131361958;
      public static final int gaudio_name_maxwidth_dialog = 2131361959;
      public static final int gaudio_name_maxwidth_inviter = 2131361960;
      public static final int gaudio_name_maxwidth_title = 2131361961;
      public static final int gaudio_padding = 2131361962;
      public static final int gaudio_request_video_text_size = 2131361963;
      public static final int gaudio_spacing = 2131361964;
      public static final int gaudio_spacing_320 = 2131361965;
      public static final int gaudio_speaking_margin = 2131361966;
      public static final int gaudio_speaking_width = 2131361967;
      public static final int gaudio_tips_name_maxwidth = 2131361968;
      /**
       * These IDs follow the string order of the names, so h10 to h12 sit between h1 and h2. h1 is
       * entry 177, h10 is 178, h12 is 180 and h2 is 181. Adding one to h1 gives h10, not h2.
       */
      public static final int h1 = 2131361969;
      public static final int h10 = 2131361970;
      public static final int h11 = 2131361971;
      public static final int h12 = 2131361972;
      public static final int h2 = 2131361973;
      public static final int h3 = 2131361974;
      public static final int h4 = 2131361975;
      public static final int h5 = 2131361976;
      public static final int h6 = 2131361977;
      public static final int h7 = 2131361978;
      public static final int h8 = 2131361979;
      public static final int h9 = 2131361980;
      public static final int heart_anim_bezier_x_rand = 2131361981;
      public static final int heart_anim_init_x = 2131361982;
      public static final int heart_anim_init_y = 2131361983;
      public static final int heart_anim_length = 2131361984;
      public static final int heart_anim_length_rand = 2131361985;
      public static final int heart_anim_x_point_factor = 2131361986;
      public static final int heart_init_x_offset = 2131361987;
      public static final int heart_size_height = 2131361988;
      public static final int heart_size_width = 2131361989;
      /**
       * The value jumps by 200 from heart_size_width (2131361989) to 2131362189.
       */
      public static final int loading_icon_40x40 = 2131362189;
      public static final int loading_icon_54x54 = 2131362190;
      public static final int loading_icon_80x80 = 2131362191;
      public static final int member_heart_layout_bottom_margin = 2131362192;
      public static final int multi_audio_item_faceH = 2131362194;
      public static final int multi_audio_item_faceW = 2131362195;
      public static final int multi_video_item_faceH = 2131362196;
      public static final int multi_video_item_faceW = 2131362197;
      public static final int multi_video_name_max_width = 2131362198;
      public static final int qav_accept_video_margin_top = 2131362210;
      public static final int qav_bottombar_bg_height = 2131362211;
      public static final int qav_bottombar_btn_height = 2131362212;
      public static final int qav_bottombar_btn_width = 2131362213;
      public static final int qav_bottombar_height = 2131362214;
      public static final int qav_bottombar_icon_spacing = 2131362215;
      public static final int qav_bottombar_left_trans = 2131362216;
      public static final int qav_bottombar_margin = 2131362217;
      public static final int qav_bottombar_margin_for_ivr = 2131362218;
      public static final int qav_bottombar_mid_trans = 2131362219;
      public static final int qav_bottombar_normal_margin = 2131362220;
      public static final int qav_bottombar_right_trans = 2131362221;
      public static final int qav_bottombar_spacing = 2131362222;
      public static final int qav_bottomlayer_margin = 2131362223;
      public static final int qav_bubbble_icon_ratio = 2131362224;
      public static final int qav_bubbble_icon_ratio_ex = 2131362225;
      public static final int qav_double_friend_imgW = 2131362226;
      public static final int qav_double_video_friend_imgW = 2131362227;
      public static final int qav_gaudio_grid_height = 2131362228;
      public static final int qav_gaudio_grid_icon_width = 2131362229;
      public static final int qav_gaudio_grid_item_width = 2131362230;
      public static final int qav_gaudio_grid_margin_members_top = 2131362231;
      public static final int qav_gaudio_grid_margin_top_nor = 2131362232;
      public static final int qav_gaudio_grid_margin_top_sig = 2131362233;
      public static final int qav_gaudio_grid_margin_top_waiting = 2131362234;
      public static final int qav_gaudio_grid_net_tip_margin_top_one_line = 2131362235;
      public static final int qav_gaudio_grid_net_tip_margin_top_two_line = 2131362236;
      public static final int qav_gaudio_indicate_margin_top_one_line = 2131362237;
      public static final int qav_gaudio_indicate_margin_top_two_line = 2131362238;
      public static final int qav_gaudio_indicator_top = 2131362239;
      public static final int qav_gaudio_member_name_margin_top = 2131362240;
      public static final int qav_gaudio_member_name_width = 2131362241;
      public static final int qav_gaudio_members_container_one_line = 2131362242;
      public static final int qav_gaudio_members_container_two_line = 2131362243;
      public static final int qav_gaudio_members_holder_height_one_line = 2131362244;
      public static final int qav_gaudio_members_holder_height_two_line = 2131362245;
      public static final int qav_gaudio_members_holder_margin_top_large = 2131362246;
      public static final int qav_gaudio_members_holder_margin_top_small = 2131362247;
      public static final int qav_gaudio_msg_text_width = 2131362248;
      public static final int qav_gaudio_speaking_icon_margin_left = 2131362249;
      public static final int qav_gaudio_speaking_icon_margin_top = 2131362250;
      public static final int qav_gaudio_speaking_icon_width = 2131362251;
      public static final int qav_grid_view_item_width_audio = 2131362252;
      public static final int qav_grid_view_item_width_video = 2131362253;
      public static final int qav_info_margintop = 2131362254;
      public static final int qav_info_margintop_ldpi = 2131362255;
      public static final int qav_info_margintop_video = 2131362256;
      public static final int qav_info_name_margintop = 2131362257;
      public static final int qav_invite_btn_right_margin = 2131362258;
      public static final int qav_invite_btn_trans = 2131362259;
      public static final int qav_lock_bg_w = 2131362260;
      public static final int qav_lock_left_margin = 2131362261;
      public static final int qav_lock_margin = 2131362262;
      public static final int qav_lock_right_edge = 2131362263;
      public static final int qav_msg_name_max_width = 2131362264;
      public static final int qav_msg_text_max_width = 2131362265;
      public static final int qav_multi_video_friend_item_width = 2131362266;
      public static final int qav_net_tip_margin_top = 2131362267;
      public static final int qav_net_tip_margin_top_small = 2131362268;
      public static final int qav_notification_icon = 2131362269;
      public static final int qav_ring_margintop = 2131362270;
      public static final int qav_setting_table_row_height = 2131362271;
      public static final int qav_smartbar_height = 2131362272;
      public static final int qav_tips_margintop = 2131362273;
      public static final int qav_tips_margintop_ldpi = 2131362274;
      public static final int qav_title_bar_height = 2131362275;
      public static final int qav_title_margin_top = 2131362276;
      public static final int qav_titlebar_height = 2131362277;
      public static final int qav_waiting_text_max_width = 2131362278;
      public static final int qav_waiting_tip_margin_top = 2131362279;
      public static final int qav_waiting_tip_margin_top_one_line = 2131362280;
      public static final int qav_waiting_tip_margin_top_small = 2131362281;
      public static final int qav_waiting_tip_margin_top_two_line = 2131362282;
      public static final int send_gift_big_gift_height = 2131362283;
      public static final int send_gift_big_gift_width = 2131362284;
      public static final int send_gift_height = 2131362285;
      public static final int send_gift_horizontal_margin = 2131362286;
      public static final int send_gift_layout_height = 2131362287;
      public static final int send_gift_line1_top_margin = 2131362288;
      public static final int send_gift_line2_top_margin = 2131362289;
      public static final int send_gift_small_gift_height = 2131362290;
      public static final int send_gift_small_gift_padding = 2131362291;
      public static final int send_gift_small_gift_width = 2131362292;
      public static final int send_gift_width = 2131362293;
      public static final int small_area_height = 2131362294;
      public static final int small_area_margin_bottom = 2131362295;
      public static final int small_area_margin_top = 2131362296;
      public static final int small_area_marginbetween = 2131362297;
      public static final int small_area_marginright = 2131362298;
      public static final int small_area_width = 2131362299;
      public static final int tencent_tls_ui_activity_horizontal_margin = 2131362300;
      public static final int tencent_tls_ui_activity_vertical_margin = 2131362301;
      public static final int tencent_tls_ui_buttonFontSize = 2131362302;
      public static final int tencent_tls_ui_edittext_height = 2131362303;
      public static final int tencent_tls_ui_edittext_leftpadding = 2131362304;
      public static final int tencent_tls_ui_edittext_margin = 2131362305;
      public static final int tencent_tls_ui_edittext_rightpadding = 2131362306;
      public static final int tencent_tls_ui_titleBarHeight = 2131362307;
      public static final int tencent_tls_ui_titleFontSize = 2131362308;
      public static final int text_size = 2131362309;
      /**
       * text_size_class_1 to text_size_class_7 run from 2131362310 to 2131362316, one step per digit.
       */
      public static final int text_size_class_1 = 2131362310;
      public static final int text_size_class_2 = 2131362311;
      public static final int text_size_class_3 = 2131362312;
      public static final int text_size_class_4 = 2131362313;
      public static final int text_size_class_5 = 2131362314;
      public static final int text_size_class_6 = 2131362315;
      public static final int text_size_class_7 = 2131362316;
      public static final int video_bottom_toolbar_margin = 2131362332;
      public static final int video_lock_margin = 2131362333;
      public static final int video_msgbox_offset = 2131362334;
      public static final int video_msgbox_offsetX = 2131362335;
      public static final int video_msgbox_offsetY = 2131362336;
      public static final int video_small_mute_margin = 2131362337;
      public static final int video_small_video_margin = 2131362338;
      public static final int video_small_view_height = 2131362339;
      public static final int video_small_view_offsetX = 2131362340;
      public static final int video_small_view_offsetY = 2131362341;
      public static final int video_small_view_width = 2131362342;
      public static final int video_smallview_move_thresholdX = 2131362343;
      public static final int video_smallview_move_thresholdY = 2131362344;
      public static final int video_title_default_width = 2131362345;
      public static final int video_top_toolbar_margin = 2131362346;
   }

   /**
    * Drawable IDs, type 0x02. For example, 2130837646 is 0x7F02008E, entry 142.
    */
   public static final class drawable {
      public static final int beauty_line = 2130837646;
      public static final int beauty_line2 = 2130837647;
      public static final int bg_mask_down = 2130837672;
      public static final int bg_mask_top = 2130837673;
      public static final int big_gift_sender_bg = 2130837689;
      public static final int bookclub_avatar_small_bg_pressed = 2130837698;
      public static final int bookclub_avatar_small_bg_selector = 2130837699;
      public static final int bookclub_input_bg_gray = 2130837700;
      public static final int bookclub_input_bg_green = 2130837701;
      public static final int bookclub_reply_send_bg = 2130837702;
      public static final int bookclub_reply_send_bg_disable = 2130837703;
      public static final int bookclub_reply_send_bg_enable_normal = 2130837704;
      public static final int bookclub_reply_send_bg_enable_pressed = 2130837705;
      public static final int bottom_button = 2130837768;
      public static final int btn_invite = 2130837775;
      public static final int btn_like2_h = 2130837776;
      public static final int btn_live = 2130837777;
      public static final int btn_shape_normal = 2130837779;
      public static final int btn_shape_pressed = 2130837780;
      public static final int btn_switch_off = 2130837781;
      public static final int btn_switch_on = 2130837782;
      public static final int btn_switch_press = 2130837783;
      public static final int btn_video_connection = 2130837784;
      public static final int btn_video_disconnect = 2130837785;
      public static final int button2_default = 2130837810;
      public static final int button_pressed = 2130837816;
      public static final int camera_switch = 2130837827;
      public static final int camera_switch_default = 2130837828;
      public static final int camera_switch_pressed = 2130837829;
      public static final int card_auther = 2130837831;
      public static final int card_god = 2130837832;
      public static final int card_platinum = 2130837833;
      public static final int card_star = 2130837834;
      /**
       * These three entries, 2130839236 to 2130839238, lie above every other value in this table,
       * including userlogo at 2130838647. Entries are not handed out in field order.
       */
      public static final int chapter_pay_bt_bg_nor = 2130839236;
      public static final int chapter_pay_bt_bg_pressed = 2130839237;
      public static final int chapter_pay_bt_bg_unenable = 2130839238;
      public static final int cover_background = 2130837884;
      public static final int dafault_head = 2130837891;
      public static final int default_avatar = 2130837909;
      public static final int default_gift = 2130837911;
      public static final int dialog_btn_normal = 2130837921;
      public static final int dialog_btn_pressed = 2130837922;
      public static final int dialog_btn_style = 2130837923;
      public static final int dialog_style = 2130837926;
      public static final int edit = 2130837968;
      public static final int gift_send_bg = 2130838015;
      public static final int head_layout_background = 2130838018;
      public static final int heart = 2130838019;
      /**
       * heart0 to heart9 run from 2130838020 to 2130838029, one step per digit. Adding or removing a
       * drawable can renumber them, so heart0 + n is only valid for the values shown. heart0 + 10
       * gives 2130838030, which is heart_border, not another heart.
       */
      public static final int heart0 = 2130838020;
      public static final int heart1 = 2130838021;
      public static final int heart2 = 2130838022;
      public static final int heart3 = 2130838023;
      public static final int heart4 = 2130838024;
      public static final int heart5 = 2130838025;
      public static final int heart6 = 2130838026;
      public static final int heart7 = 2130838027;
      public static final int heart8 = 2130838028;
      public static final int heart9 = 2130838029;
      public static final int heart_border = 2130838030;
      public static final int host_default_avatar = 2130838032;
      public static final int host_leave = 2130838033;
      public static final int ic_right = 2130838048;
      public static final int icon_beauty_confirm_btn = 2130838061;
      public static final int icon_beauty_drawable = 2130838062;
      public static final int icon_beauty_normal = 2130838063;
      public static final int icon_breauty_pressed = 2130838066;
      public static final int icon_camera_off = 2130838067;
      public static final int icon_camera_on = 2130838068;
      public static final int icon_close = 2130838070;
      public static final int icon_cup = 2130838072;
      public static final int icon_cup_normal = 2130838073;
      public static final int icon_cup_pressed = 2130838074;
      public static final int icon_exit_live = 2130838080;
      public static final int icon_flash = 2130838083;
      public static final int icon_flash_png = 2130838084;
      public static final int icon_flash_pressed = 2130838085;
      public static final int icon_fullscreen = 2130838088;
      public static final int icon_gift = 2130838089;
      public static final int icon_hearts = 2130838095;
      public static final int icon_lbs_off = 2130838098;
      public static final int icon_lbs_on = 2130838099;
      public static final int icon_like = 2130838100;
      public static final int icon_like_normal = 2130838101;
      public static final int icon_like_pressed = 2130838102;
      public static final int icon_livewhite = 2130838103;
      public static final int icon_members = 2130838104;
      public static final int icon_message = 2130838105;
      public static final int icon_mic_close = 2130838118;
      public static final int icon_mic_open = 2130838119;
      public static final int icon_nomal = 2130838127;
      public static final int icon_param = 2130838130;
      public static final int icon_publish = 2130838131;
      public static final int icon_red_hearts = 2130838137;
      public static final int icon_share = 2130838156;
      public static final int icon_share_disable = 2130838157;
      public static final int icon_share_normal = 2130838158;
      public static final int icon_share_pressed = 2130838159;
      public static final int icon_switch_cam = 2130838162;
      public static final int icon_switch_cam_normal = 2130838163;
      public static final int icon_switch_cam_pressed = 2130838164;
      public static final int icon_tab_profile_default = 2130838165;
      public static final int icon_video_interact = 2130838169;
      public static final int icon_visitors = 2130838170;
      public static final int icon_white_drawable = 2130838171;
      public static final int icon_white_normal = 2130838172;
      public static final int icon_white_pressed = 2130838173;
      public static final int image = 2130838175;
      public static final int img_chat_black = 2130838177;
      public static final int img_chat_white = 2130838178;
      public static final int iphone_gray = 2130838202;
      public static final int live_anchor_icon_gold = 2130838220;
      public static final int live_audience_dm_bg = 2130838221;
      /**
       * live_audience_gift_0 to live_audience_gift_9 run from 2130838222 to 2130838231. The next
       * value, 2130838232, is live_audience_gift_bg, so an offset of 10 from live_audience_gift_0
       * lands on a background and not on a digit.
       */
      public static final int live_audience_gift_0 = 2130838222;
      public static final int live_audience_gift_1 = 2130838223;
      public static final int live_audience_gift_2 = 2130838224;
      public static final int live_audience_gift_3 = 2130838225;
      public static final int live_audience_gift_4 = 2130838226;
      public static final int live_audience_gift_5 = 2130838227;
      public static final int live_audience_gift_6 = 2130838228;
      public static final int live_audience_gift_7 = 2130838229;
      public static final int live_audience_gift_8 = 2130838230;
      public static final int live_audience_gift_9 = 2130838231;
      public static final int live_audience_gift_bg = 2130838232;
      public static final int live_audience_gift_icon = 2130838233;
      public static final int live_audience_gift_x = 2130838234;
      public static final int live_audience_icon_gift = 2130838235;
      public static final int live_audience_icon_gift_pressed = 2130838236;
      public static final int live_audience_input_bg = 2130838237;
      public static final int live_audience_input_button_close = 2130838238;
      public static final int live_audience_input_button_open = 2130838239;
      public static final int live_audience_like_bg = 2130838240;
      public static final int live_audience_news_bg = 2130838241;
      public static final int live_audience_news_down = 2130838242;
      public static final int live_audience_rank_1 = 2130838243;
      public static final int live_audience_rank_2 = 2130838244;
      public static final int live_audience_rank_3 = 2130838245;
      public static final int live_audience_vip = 2130838246;
      public static final int live_end_author_end_title = 2130838247;
      public static final int live_icon_close_normal = 2130838248;
      public static final int live_icon_close_pressed = 2130838249;
      public static final int live_show_end_close = 2130838250;
      public static final int live_show_member_end_title = 2130838251;
      public static final int liveshow_item_dot = 2130838252;
      public static final int loading_bg = 2130838254;
      public static final int mask = 2130838291;
      public static final int mic_switch = 2130838297;
      public static final int mic_switch_default = 2130838298;
      public static final int mic_switch_pressed = 2130838299;
      public static final int new_search_btn = 2130838318;
      public static final int position_gray = 2130838391;
      public static final int position_red = 2130838392;
      public static final int progress_40_blue_anim = 2130838393;
      public static final int progress_bar_thumb = 2130838394;
      public static final int pulldown_loading_40x40_blue = 2130838400;
      public static final int qav_beauty_seekbar = 2130838401;
      public static final int seekbar_spot = 2130838545;
      public static final int selector_like = 2130838547;
      public static final int start_live = 2130838583;
      public static final int start_live_btn = 2130838584;
      public static final int start_live_pressed = 2130838585;
      public static final int switch_close = 2130838590;
      public static final int switch_open = 2130838591;
      public static final int tabhost_bg = 2130838592;
      public static final int tencent_tls_ui_arrow_left_blue = 2130838600;
      public static final int tencent_tls_ui_btn_blue_bg = 2130838601;
      public static final int tencent_tls_ui_rounded_rectangle_deepblue = 2130838602;
      public static final int tencent_tls_ui_rounded_rectangle_normal = 2130838603;
      public static final int tencent_tls_ui_rounded_rectangle_shadowblue = 2130838604;
      public static final int text_shape_assistant = 2130838607;
      public static final int text_shape_vip = 2130838608;
      public static final int titlebar_icon_back = 2130838614;
      public static final int titlebar_icon_back_press = 2130838615;
      public static final int titlebar_icon_back_selector = 2130838616;
      public static final int titler_bg = 2130838617;
      public static final int userlogo = 2130838647;
   }

   /**
    * View IDs, type 0x0F. For example, 2131689568 is 0x7F0F0060. Any ID in this table is a resource
    * ID, so View.setTag(int, Object) accepts it as a key. The platform rejects keys that are not
    * resource IDs.
    */
   public static final class id {
      public static final int FILL = 2131689568;
      public static final int STROKE = 2131689569;
      public static final int action_layout = 2131689804;
      public static final int action_settings = 2131692194;
      public static final int av_video_glview = 2131691237;
      public static final int av_video_layer_ui = 2131689798;
      public static final int avatar_icon = 2131690482;
      public static final int avatar_img_mask = 2131690985;
      public static final int beauty_btn = 2131690706;
      public static final int big_gift_avatar_icon = 2131689824;
      public static final int big_gift_content_text = 2131689826;
      public static final int big_gift_sender_info = 2131689823;
      public static final int big_gift_user_name = 2131689825;
      public static final int bottomLine = 2131692053;
      public static final int broadcasting_time = 2131690686;
      public static final int btnSwitch = 2131692052;
      public static final int btn_back = 2131689750;
      public static final int btn_cancel = 2131690569;
      public static final int btn_sure = 2131690568;
      public static final int camera_controll = 2131691970;
      public static final int click_layout = 2131690662;
      public static final int close_dialog = 2131690424;
      public static final int close_member_video = 2131691969;
      public static final int common_titler = 2131690429;
      public static final int confrim_btn = 2131690722;
      public static final int content = 2131689873;
      public static final int contentText = 2131692050;
      public static final int content_layout = 2131689796;
      public static final int content_stub = 2131691149;
      public static final int content_text = 2131690483;
      public static final int control_ui = 2131689802;
      public static final int count_down_layout = 2131691758;
      public static final int count_down_second = 2131691760;
      public static final int count_down_text_layout = 2131691759;
      public static final int cup_icon = 2131689819;
      public static final int danmaku_btn = 2131690721;
      public static final int danmaku_layout = 2131689808;
      public static final int dialog_title = 2131690421;
      public static final int dividing_line = 2131690257;
      public static final int flash_btn = 2131690704;
      public static final int gift_counts = 2131690691;
      public static final int gift_icon = 2131690668;
      public static final int gift_img = 2131690665;
      public static final int gift_multi_click = 2131690664;
      public static final int gift_price = 2131690670;
      public static final int gift_price_layout = 2131690669;
      public static final int gift_select_bg = 2131690661;
      public static final int head_icon = 2131690683;
      public static final int head_up_layout = 2131689820;
      public static final int header_layout = 2131689810;
      public static final int heart_counts = 2131690692;
      public static final int heart_layout = 2131689821;
      public static final int host_bottom_layout = 2131690701;
      public static final int host_detail_dialog_content_container = 2131690711;
      public static final int host_detail_dialog_follow_tv = 2131690717;
      public static final int host_detail_dialog_kick_out = 2131690716;
      public static final int host_detail_dialog_report_tv = 2131690714;
      public static final int host_detail_dialog_shut_up = 2131690715;
      public static final int host_id = 2131690780;
      public static final int host_info = 2131690687;
      public static final int host_info_avatar = 2131690712;
      public static final int host_info_main_container = 2131690710;
      public static final int host_info_name = 2131690713;
      public static final int host_level = 2131690689;
      public static final int host_name = 2131690688;
      public static final int host_share_btn = 2131690709;
      public static final int host_start_live_show = 2131690702;
      public static final int host_start_live_show_btn = 2131690703;
      public static final int im_msg_listview = 2131689805;
      public static final int img = 2131689989;
      public static final int input_click_layout = 2131690725;
      public static final int input_message = 2131690723;
      public static final int invite_agree = 2131690782;
      public static final int invite_refuse = 2131690781;
      public static final int invite_view1 = 2131690783;
      public static final int invite_view2 = 2131690784;
      public static final int invite_view3 = 2131690785;
      public static final int invite_views = 2131689801;
      public static final int item_avatar = 2131691092;
      public static final int item_name = 2131691093;
      public static final int left_text = 2131691233;
      public static final int live_end_host_content = 2131690981;
      public static final int live_end_member_content = 2131691001;
      public static final int live_end_page_host_admires_layout = 2131690994;
      public static final int live_end_page_host_author_level = 2131690984;
      public static final int live_end_page_host_btn_cancel = 2131691000;
      public static final int live_end_page_host_fans_layout = 2131690991;
      public static final int live_end_page_host_head_icon = 2131690983;
      public static final int live_end_page_host_head_icon_container = 2131690982;
      public static final int live_end_page_host_income_layout = 2131690997;
      public static final int live_end_page_host_info_layout = 2131690987;
      public static final int live_end_page_host_name = 2131690986;
      public static final int live_end_page_host_time_layout = 2131690988;
      public static final int live_end_page_host_tv_admires = 2131690995;
      public static final int live_end_page_host_tv_admires_tag = 2131690996;
      public static final int live_end_page_host_tv_income = 2131690998;
      public static final int live_end_page_host_tv_income_tag = 2131690999;
      public static final int live_end_page_host_tv_members = 2131690992;
      public static final int live_end_page_host_tv_members_tag = 2131690993;
      public static final int live_end_page_host_tv_time = 2131690989;
      public static final int live_end_page_host_tv_time_tag = 2131690990;
      public static final int live_end_page_member_admires_layout = 2131691013;
      public static final int live_end_page_member_author_level = 2131691004;
      public static final int live_end_page_member_book_recommend_divider_left = 2131691018;
      public static final int live_end_page_member_book_recommend_divider_right = 2131691019;
      public static final int live_end_page_member_books_recommendation = 2131691020;
      public static final int live_end_page_member_btn_cancel = 2131691021;
      public static final int live_end_page_member_fans_layout = 2131691010;
      public static final int live_end_page_member_head_icon = 2131691003;
      public static final int live_end_page_member_head_icon_container = 2131691002;
      public static final int live_end_page_member_info_layout = 2131691006;
      public static final int live_end_page_member_name = 2131691005;
      public static final int live_end_page_member_time_layout = 2131691007;
      public static final int live_end_page_member_tv_admires = 2131691014;
      public static final int live_end_page_member_tv_admires_tag = 2131691015;
      public static final int live_end_page_member_tv_master_piece_tag = 2131691017;
      public static final int live_end_page_member_tv_master_piece_tag_layout = 2131691016;
      public static final int live_end_page_member_tv_members = 2131691011;
      public static final int live_end_page_member_tv_members_tag = 2131691012;
      public static final int live_end_page_member_tv_time = 2131691008;
      public static final int live_end_page_member_tv_time_tag = 2131691009;
      public static final int live_list = 2131691029;
      public static final int live_not_start_btn_cancel = 2131691022;
      public static final int livetitle = 2131691027;
      public static final int ll_host_leave = 2131689799;
      public static final int ll_input_area = 2131690724;
      public static final int ll_profile_header_title = 2131690431;
      public static final int login_loading_layout = 2131691023;
      public static final int login_loading_msg = 2131691025;
      public static final int login_loading_progressBar = 2131691024;
      public static final int member_bottom_layout = 2131691082;
      public static final int member_counts = 2131690690;
      public static final int member_info_avatar = 2131691090;
      public static final int member_info_kick_out = 2131691089;
      public static final int member_info_name = 2131691091;
      public static final int member_info_report = 2131691087;
      public static final int member_info_shut_up = 2131691088;
      public static final int member_list = 2131691096;
      public static final int member_share_btn = 2131691083;
      public static final int member_tips = 2131691095;
      public static final int message_input = 2131691086;
      public static final int mic_btn = 2131690708;
      public static final int mic_controll = 2131691971;
      public static final int multiGift_layout = 2131689809;
      public static final int multi_gift1 = 2131691065;
      public static final int multi_gift2 = 2131691066;
      /**
       * R$attr.name (2130772251) and this view ID share a name but are different resources with
       * different values.
       */
      public static final int name = 2131690149;
      public static final int new_message_btn = 2131689806;
      public static final int normal_gift_layout = 2131690667;
      public static final int num_layout = 2131691151;
      public static final int num_widget = 2131690666;
      public static final int number_0 = 2131691146;
      public static final int number_1 = 2131691147;
      public static final int number_2 = 2131691148;
      /**
       * number_x (2131691145) is one below number_0 (2131691146). number_0 to number_2 are
       * consecutive, so number_0 + n reaches number_n only for n from 0 to 2, and number_0 - 1 gives
       * number_x.
       */
      public static final int number_x = 2131691145;
      public static final int profile_header_left_back = 2131690430;
      public static final int profile_header_progress = 2131690432;
      public static final int profile_header_title = 2131690433;
      public static final int profile_header_title_sort = 2131690434;
      public static final int qav_beauty_progress = 2131691235;
      public static final int qav_beauty_setting = 2131689827;
      public static final int qav_beauty_setting_finish = 2131691236;
      public static final int record_ball = 2131690685;
      public static final int record_tip = 2131690684;
      public static final int rightArrow = 2131692051;
      public static final int right_text = 2131691234;
      public static final int rl_inputdlg_view = 2131690720;
      public static final int room_dialog_content = 2131691026;
      public static final int room_id = 2131689811;
      public static final int room_tips = 2131689800;
      public static final int send_gift = 2131691085;
      public static final int send_gift_bg = 2131691753;
      public static final int send_gift_btn = 2131691756;
      public static final int send_gift_icon = 2131691754;
      public static final int send_gift_layout = 2131691752;
      public static final int send_gift_name = 2131691755;
      public static final int send_gift_price = 2131691757;
      public static final int send_good = 2131691084;
      public static final int send_layout = 2131690663;
      public static final int setting_layout = 2131691232;
      public static final int superVip_layout = 2131689807;
      public static final int swipe_refresh_layout_list = 2131691028;
      public static final int switch_cam = 2131690705;
      public static final int tag_first = 2131689472;
      public static final int tag_second = 2131689473;
      public static final int text_content = 2131690811;
      public static final int text_layout = 2131690810;
      public static final int text_stub = 2131691150;
      /**
       * The top entries interleave. top1_view is 2131689813 and top1_icon is 2131689814, through to
       * top3_icon at 2131689818, so the same kind of view repeats every two steps. top3_layout sits
       * below them all at 2131689812.
       */
      public static final int top1_icon = 2131689814;
      public static final int top1_view = 2131689813;
      public static final int top2_icon = 2131689816;
      public static final int top2_view = 2131689815;
      public static final int top3_icon = 2131689818;
      public static final int top3_layout = 2131689812;
      public static final int top3_view = 2131689817;
      /**
       * track1 (2131691064) is one higher than track2 (2131691063). The numeric order of IDs does not
       * follow the digits in the names.
       */
      public static final int track1 = 2131691064;
      public static final int track2 = 2131691063;
      public static final int url1 = 2131690422;
      public static final int url2 = 2131690423;
      public static final int user_name = 2131690353;
      public static final int video_chat_ctl = 2131691094;
      public static final int video_interact = 2131689803;
      public static final int video_member_bottom_layout = 2131691968;
      public static final int vip_enter = 2131691067;
      public static final int vip_level = 2131691828;
      public static final int webprogress = 2131689988;
      public static final int webview = 2131689822;
      public static final int white_btn = 2131690707;
   }

   /**
    * Integer resource IDs, type 0x0D. For example, 2131558403 is 0x7F0D0003.
    */
   public static final class integer {
      public static final int anim_duration = 2131558403;
      public static final int heart_anim_bezier_factor = 2131558407;
   }

   /**
    * Layout IDs, type 0x04. For example, 2130968635 is 0x7F04003B, entry 59. Every table holds plain
    * ints, so passing an ID from the wrong table still compiles. Only the type byte tells a layout ID
    * apart from a view or string ID.
    */
   public static final class layout {
      public static final int activity_live = 2130968635;
      public static final int activity_web = 2130968664;
      public static final int clip_dialog = 2130968773;
      /**
       * R$id.common_titler (2131690429) has the same name as this layout but a different value.
       */
      public static final int common_titler = 2130968776;
      public static final int danmaku_item_layout = 2130968783;
      public static final int dialog_end_live = 2130968808;
      public static final int gift_select_dialog = 2130968829;
      public static final int gift_select_item = 2130968830;
      public static final int gift_select_item2 = 2130968831;
      public static final int head_up_layout = 2130968835;
      public static final int host_bottom_layout = 2130968838;
      public static final int host_info_layout = 2130968839;
      public static final int input_text_dialog = 2130968842;
      public static final int invite_dialog = 2130968852;
      public static final int invite_views = 2130968853;
      public static final int item_chatmsg = 2130968872;
      public static final int live_end_page_host_dialog = 2130968931;
      public static final int live_end_page_member_dialog = 2130968932;
      public static final int live_not_start_frame = 2130968933;
      public static final int live_room_dialog_content = 2130968934;
      public static final int liveframent_layout = 2130968935;
      public static final int login_loading_dialog = 2130968939;
      public static final int ly_danmaku = 2130968941;
      public static final int ly_multiclickgift = 2130968942;
      public static final int ly_periscope = 2130968943;
      public static final int ly_vipenter = 2130968944;
      public static final int member_bottom_layout = 2130968946;
      public static final int member_info_dialog = 2130968947;
      public static final int members_item_layout = 2130968948;
      public static final int members_layout = 2130968949;
      public static final int multiclick_num_layout = 2130968965;
      public static final int multigift_item_layout = 2130968966;
      public static final int qav_beauty_setting = 2130968998;
      public static final int qav_video_layer_ui = 2130968999;
      public static final int send_gift_layout = 2130969136;
      public static final int super_enter_layout = 2130969154;
      public static final int video_member_bottom_layout = 2130969188;
      public static final int view_line_controller = 2130969205;
   }

   /**
    * Menu IDs, type 0x11. For example, 2131820544 is 0x7F110000, entry 0.
    */
   public static final class menu {
      public static final int menu_login = 2131820544;
      public static final int menu_main = 2131820545;
      public static final int menu_register = 2131820546;
   }

   /**
    * String IDs, type 0x09. For example, 2131296350 is 0x7F09005E, entry 94. The text is looked up
    * through Resources for the current configuration, so the same ID can give different text in
    * different locales.
    */
   public static final class string {
      /**
       * R$id.action_settings (2131692194) has the same name but is a view ID with a different value.
       */
      public static final int action_settings = 2131296350;
      public static final int assist_text = 2131296367;
      public static final int be_kicked = 2131296475;
      public static final int bookcoin_unit = 2131296528;
      public static final int btn_agree = 2131296594;
      /**
       * btn_cancel and btn_sure also exist in R$id, as 2131690569 and 2131690568. Those are view IDs,
       * not strings.
       */
      public static final int btn_cancel = 2131296595;
      public static final int btn_close = 2131296596;
      public static final int btn_login_out = 2131296597;
      public static final int btn_pic_photo = 2131296598;
      public static final int btn_refuse = 2131296599;
      public static final int btn_return = 2131296600;
      public static final int btn_return_home = 2131296601;
      public static final int btn_save = 2131296602;
      public static final int btn_sure = 2131296603;
      public static final int btn_take_photo = 2131296604;
      public static final int clip_tip = 2131296730;
      public static final int clip_title = 2131296731;
      public static final int dialog_members_tips = 2131296834;
      public static final int edit_error = 2131296891;
      public static final int enter_room = 2131296913;
      public static final int error_code_prefix = 2131296920;
      public static final int error_happen_try_later = 2131296922;
      public static final int follow_host = 2131297008;
      public static final int free_user_talk = 2131297021;
      public static final int host_admire = 2131297158;
      public static final int host_follow = 2131297159;
      public static final int host_funs = 2131297160;
      public static final int host_live_close_by_manager = 2131297161;
      public static final int host_phone = 2131297162;
      public static final int host_sign = 2131297163;
      public static final int init_av_context_dead_error = 2131297205;
      public static final int init_av_context_error = 2131297206;
      public static final int input_pre_danmaku_text = 2131297209;
      public static final int input_pre_normal_text = 2131297210;
      public static final int invite_dialog_tips = 2131297228;
      public static final int kick_out_of_room = 2131297294;
      public static final int kick_out_of_room_already = 2131297295;
      public static final int leave_for_while = 2131297312;
      public static final int leave_room = 2131297313;
      public static final int list_msg_notice = 2131297357;
      public static final int live_admires_tips = 2131297364;
      public static final int live_btn_par = 2131297365;
      public static final int live_create_error = 2131297366;
      public static final int live_end_ask_tips = 2131297367;
      public static final int live_end_tips_host = 2131297368;
      public static final int live_end_tips_host_1 = 2131297369;
      public static final int live_enter_error = 2131297370;
      public static final int live_host_leave = 2131297371;
      public static final int live_members_git = 2131297372;
      public static final int live_members_tips = 2131297373;
      public static final int live_net_error = 2131297374;
      public static final int live_normal_error = 2131297375;
      public static final int live_share_default_title = 2131297376;
      public static final int live_show_admires_tag = 2131297377;
      public static final int live_show_author_master_pieces_tag = 2131297378;
      public static final int live_show_charge_danmaku_msg_count = 2131297379;
      public static final int live_show_charge_danmaku_msg_default = 2131297380;
      public static final int live_show_gift_cost_count = 2131297381;
      public static final int live_show_members_income_tag = 2131297382;
      public static final int live_show_members_tag = 2131297383;
      public static final int live_show_time_tag = 2131297384;
      public static final int live_time_tips = 2131297385;
      public static final int live_titile = 2131297386;
      public static final int live_unknown = 2131297387;
      public static final int msg_can_not_be_null = 2131297461;
      public static final int msg_exiting = 2131297462;
      public static final int msg_loading = 2131297463;
      public static final int multi_click_text = 2131297465;
      public static final int network_unavailable = 2131297480;
      /**
       * The ping entries are contiguous from 2131297587 to 2131297604. The uppercase suffixes come
       * first in value: ping_TJ is 2131297596 and ping_cancel is 2131297597.
       */
      public static final int ping_CD = 2131297587;
      public static final int ping_CMCC = 2131297588;
      public static final int ping_CNC = 2131297589;
      public static final int ping_GZ = 2131297590;
      public static final int ping_HZ = 2131297591;
      public static final int ping_NJ = 2131297592;
      public static final int ping_SH = 2131297593;
      public static final int ping_SZ = 2131297594;
      public static final int ping_TEL = 2131297595;
      public static final int ping_TJ = 2131297596;
      public static final int ping_cancel = 2131297597;
      public static final int ping_ing = 2131297598;
      public static final int ping_miss = 2131297599;
      public static final int ping_no_server = 2131297600;
      public static final int ping_progress = 2131297601;
      public static final int ping_speed_test = 2131297602;
      public static final int ping_start = 2131297603;
      public static final int ping_time = 2131297604;
      public static final int profile_about = 2131297614;
      public static final int profile_icon = 2131297615;
      public static final int profile_nickname = 2131297616;
      public static final int profile_set = 2131297617;
      public static final int profile_sign = 2131297618;
      public static final int profile_title = 2131297619;
      public static final int publish_already_launch_avRoom = 2131297620;
      public static final int publish_create_room_failed = 2131297621;
      public static final int publish_need_photo_tips = 2131297622;
      public static final int publish_photo_album = 2131297623;
      public static final int publish_photo_make_sure_tips = 2131297624;
      public static final int publish_photo_make_sure_title = 2131297625;
      public static final int publish_photo_success = 2131297626;
      public static final int publish_photo_take = 2131297627;
      public static final int publish_upload_cover_failed = 2131297628;
      public static final int publish_upload_success = 2131297629;
      public static final int publish_wait_uploading = 2131297630;
      public static final int rank_title = 2131297751;
      public static final int report = 2131297852;
      public static final int report_already = 2131297853;
      public static final int report_success = 2131297859;
      public static final int send = 2131297908;
      public static final int send_gift_text = 2131297910;
      public static final int send_text = 2131297913;
      public static final int set_live_animator = 2131297920;
      public static final int set_log_level = 2131297921;
      public static final int set_sdk_version = 2131297922;
      public static final int share_summary = 2131297957;
      public static final int shut_up = 2131298054;
      public static final int shut_up_already = 2131298055;
      public static final int tencent_login = 2131298091;
      public static final int tencent_tls_ui_independentLoginTitle = 2131298092;
      public static final int tencent_tls_ui_independentRegisterTitle = 2131298093;
      public static final int text_continue = 2131298094;
      public static final int text_live = 2131298096;
      public static final int text_live_add_title_tips = 2131298097;
      public static final int text_live_admire_limit = 2131298098;
      public static final int text_live_all_see = 2131298099;
      public static final int text_live_close_lbs = 2131298100;
      public static final int text_live_default_title = 2131298101;
      public static final int text_live_lbs_fail = 2131298102;
      public static final int text_live_lbs_unknown = 2131298103;
      public static final int text_live_location = 2131298104;
      public static final int text_live_open_lbs = 2131298105;
      public static final int text_live_preview = 2131298106;
      public static final int text_live_share = 2131298107;
      public static final int text_live_title_input = 2131298108;
      public static final int text_photo_preview = 2131298109;
      public static final int text_photo_title_input = 2131298110;
      public static final int text_publish = 2131298111;
      public static final int text_record_info = 2131298112;
      public static final int text_start_push = 2131298113;
      public static final int tip_black_name_can_not_watch_live = 2131298133;
      public static final int tip_force_offline = 2131298134;
      public static final int tip_live_has_end_can_not_restart = 2131298135;
      public static final int tip_live_home_not_exits = 2131298136;
      public static final int tip_no_permission = 2131298137;
      public static final int tip_not_the_live_host = 2131298138;
      public static final int tip_open_live_error = 2131298139;
      public static final int tip_word_count_too_much = 2131298140;
      public static final int title_activity_login = 2131298151;
      public static final int title_activity_register = 2131298152;
      public static final int toast_dirtyword = 2131298158;
      public static final int toast_operation_toofrequent = 2131298159;
      public static final int toast_sendgiftsuccess = 2131298160;
      public static final int toast_shutup = 2131298161;
      public static final int vip_text = 2131298221;
      public static final int visitorvs_text = 2131298222;
      public static final int welcome_vip = 2131298246;
   }

   /**
    * Style IDs, type 0x0B. For example, 2131427496 is 0x7F0B00A8, entry 168.
    */
   public static final class style {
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

   public static final class styleable {
      /**
       * Each int[] lists attribute IDs in ascending order, which obtainStyledAttributes requires.
       * Each matching Name_attr constant is a position in that array, used with the TypedArray
       * getters. For example, CountDownAttr_countTextColor is 3, and CountDownAttr[3] is 2130772205,
       * which is R$attr.countTextColor.
       */
      public static final int[] CountDownAttr;
      /**
       * These indexes follow ascending attribute ID, not field order. backgroudColor is 0,
       * progressColor is 1 and progressWidth is 2.
       */
      public static final int CountDownAttr_backgroudColor = 0;
      public static final int CountDownAttr_countTextColor = 3;
      public static final int CountDownAttr_countTextSize = 4;
      public static final int CountDownAttr_progressColor = 1;
      public static final int CountDownAttr_progressMax = 5;
      public static final int CountDownAttr_progressStyle = 7;
      public static final int CountDownAttr_progressWidth = 2;
      public static final int CountDownAttr_showProgressText = 6;
      public static final int[] HeartLayout;
      public static final int HeartLayout_animLength = 5;
      public static final int HeartLayout_animLengthRand = 3;
      public static final int HeartLayout_anim_duration = 9;
      public static final int HeartLayout_bezierFactor = 8;
      public static final int HeartLayout_heart_height = 7;
      public static final int HeartLayout_heart_width = 6;
      public static final int HeartLayout_initX = 0;
      public static final int HeartLayout_initY = 1;
      public static final int HeartLayout_xPointFactor = 4;
      public static final int HeartLayout_xRand = 2;
      public static final int[] LineControllerView;
      public static final int LineControllerView_canNav = 3;
      public static final int LineControllerView_isBottom = 2;
      public static final int LineControllerView_isSwitch = 4;
      public static final int LineControllerView_lcontent = 1;
      public static final int LineControllerView_name = 0;

      static {
         // The array fields are final references, but their elements can still be written. Storing
         // into one changes every later lookup that uses it.
         CountDownAttr = new int[]{
            2130772202, 2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209
         };
         // This array has ten entries, so valid indexes are 0 to 9. For example,
         // HeartLayout_anim_duration is 9, and HeartLayout[9] is 2130772242, which is
         // R$attr.anim_duration.
         HeartLayout = new int[]{
            2130772233, 2130772234, 2130772235, 2130772236, 2130772237, 2130772238, 2130772239, 2130772240,
            2130772241, 2130772242
         };
         // LineControllerView_name is 0, and LineControllerView[0] is 2130772251, which is
         // R$attr.name.
         LineControllerView = new int[]{2130772251, 2130772252, 2130772253, 2130772254, 2130772255};
      }
   }
}
