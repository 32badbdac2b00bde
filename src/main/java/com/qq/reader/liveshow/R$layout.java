package com.qq.reader.liveshow;

/**
 * Layout IDs, type 0x04. For example, 2130968635 is 0x7F04003B, entry 59. Every table holds plain
 * ints, so passing an ID from the wrong table still compiles. Only the type byte tells a layout ID
 * apart from a view or string ID.
 */
public final class R$layout {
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
