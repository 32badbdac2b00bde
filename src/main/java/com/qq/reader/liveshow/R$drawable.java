package com.qq.reader.liveshow;

/**
 * Drawable IDs, type 0x02. For example, 2130837646 is 0x7F02008E, entry 142.
 */
public final class R$drawable {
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
