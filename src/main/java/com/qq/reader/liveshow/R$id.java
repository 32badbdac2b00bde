package com.qq.reader.liveshow;

/**
 * View IDs, type 0x0F. For example, 2131689568 is 0x7F0F0060. Any ID in this table is a resource
 * ID, so View.setTag(int, Object) accepts it as a key. The platform rejects keys that are not
 * resource IDs.
 */
public final class R$id {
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
