package com.qq.reader.liveshow;

/**
 * Dimension resource IDs, type 0x0A. For example, 2131361821 is 0x7F0A001D, entry 29. These fields
 * hold IDs, not sizes. The size comes from resolving the ID through Resources for the current
 * configuration. getDimensionPixelOffset truncates the result, while getDimensionPixelSize rounds
 * it and keeps any non-zero size at least one pixel.
 */
public final class R$dimen {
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
