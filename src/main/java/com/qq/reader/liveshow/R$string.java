package com.qq.reader.liveshow;

/**
 * String IDs, type 0x09. For example, 2131296350 is 0x7F09005E, entry 94. The text is looked up
 * through Resources for the current configuration, so the same ID can give different text in
 * different locales.
 */
public final class R$string {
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
