/*
 * Holds integer identifiers as public static final int fields, one per name, for other code to
 * read by field name. The class has no instance state and no methods beyond a constructor, so
 * every use is a static field read. Most fields get a literal at their declaration, which makes
 * them compile-time constants that javac copies into each class that reads them. Four fields
 * (content_tv, icon_iv, progress and tag_tv) are blank finals assigned in the static block
 * instead. Reading one of those loads and initializes this class at run time and takes the value
 * from here.
 */
package com.jaltelio.QDReader.component;

import com.android.internal.util.Predicate;

/**
 * Declared final so it cannot be subclassed, and every member is static, so nothing needs an
 * instance.
 */
public final class ViewIds {

    /**
     * Java names are case sensitive, so FILL here and fill further down are two separate fields
     * with different values. Renaming either one to match the other's case would not compile,
     * because a class cannot declare two fields with the same name.
     */
    public static final int FILL = 2131689568;
    public static final int STROKE = 2131689569;
    /**
     * Each literal-initialized field is a constant expression, so callers compile the number
     * itself into their own bytecode rather than a reference to this field. If a literal here
     * changes, classes compiled against the old value keep it until they are recompiled too. Every
     * literal must also fit in a signed 32-bit int, whose largest value is 2147483647, or the
     * field will not compile.
     */
    public static final int action0 = 2131691185;
    public static final int action_bar = 2131689621;
    public static final int action_bar_activity_content = 2131689474;
    public static final int action_bar_container = 2131689620;
    public static final int action_bar_root = 2131689616;
    public static final int action_bar_spinner = 2131689475;
    public static final int action_bar_subtitle = 2131689587;
    public static final int action_bar_title = 2131689586;
    public static final int action_container = 2131691182;
    public static final int action_context_bar = 2131689622;
    public static final int action_divider = 2131691189;
    public static final int action_image = 2131691183;
    public static final int action_menu_divider = 2131689476;
    public static final int action_menu_presenter = 2131689477;
    public static final int action_mode_bar = 2131689618;
    public static final int action_mode_bar_stub = 2131689617;
    public static final int action_mode_close_button = 2131689588;
    public static final int action_text = 2131691184;
    public static final int actions = 2131691197;
    public static final int activity_chooser_view_content = 2131689589;
    public static final int add = 2131689541;
    public static final int agree_checkbox = 2131689998;
    public static final int alertTitle = 2131689609;
    public static final int all = 2131689567;
    public static final int always = 2131689579;
    /**
     * Blank final with no initializer here. The static block must assign it exactly once, or
     * compilation fails. Because it is not a constant expression, callers read it through this
     * class at run time, and it cannot be used as a switch case label.
     */
    public static final int content_tv;
    public static final int auto = 2131689548;
    public static final int barrage_view_textview = 2131690106;
    public static final int beginning = 2131689575;
    public static final int big = 2131689578;
    public static final int bottom = 2131689551;
    public static final int bottom_progress_bar = 2131690306;
    public static final int browser_progress = 2131690310;
    public static final int btnBack = 2131689667;
    public static final int btnCenter = 2131691832;
    public static final int btnCenterLayout = 2131691831;
    public static final int btnLeft = 2131691830;
    public static final int btnLeftLayout = 2131691829;
    public static final int btnPay = 2131692179;
    public static final int btnRefresh = 2131692152;
    public static final int btnRight = 2131691834;
    public static final int btnRightLayout = 2131691833;
    public static final int buttonPanel = 2131689596;
    public static final int cancel = 2131690426;
    public static final int cancel_action = 2131691186;
    public static final int cboxPact = 2131692180;
    public static final int center = 2131689552;
    public static final int center_horizontal = 2131689553;
    public static final int center_vertical = 2131689554;
    public static final int checkBox = 2131690180;
    public static final int checkImg = 2131691253;
    public static final int checkbox = 2131689612;
    public static final int chronometer = 2131691193;
    public static final int clip_horizontal = 2131689563;
    public static final int clip_vertical = 2131689564;
    public static final int collapseActionView = 2131689580;
    /**
     * content and content_tv are two separate fields with separate values; the shared prefix does
     * not link them in any way the code enforces.
     */
    public static final int content = 2131689873;
    public static final int contentPanel = 2131689599;
    public static final int custom = 2131689606;
    public static final int customPanel = 2131689605;
    public static final int custom_view = 2131691245;
    public static final int custom_view2 = 2131691238;
    public static final int decor_content_parent = 2131689619;
    public static final int default_activity_button = 2131689592;
    public static final int desc = 2131691243;
    public static final int desc2 = 2131691244;
    public static final int design_bottom_sheet = 2131690508;
    public static final int design_menu_item_action_area = 2131690515;
    public static final int design_menu_item_action_area_stub = 2131690514;
    public static final int design_menu_item_text = 2131690513;
    public static final int design_navigation_view = 2131690512;
    public static final int disableHome = 2131689529;
    public static final int editCardNum = 2131692168;
    public static final int editCardPassword = 2131692169;
    public static final int editCustom = 2131692163;
    public static final int editMobileNum = 2131692170;
    public static final int editMobileVerCode = 2131692175;
    public static final int edit_query = 2131689623;
    public static final int empty_content_icon_btn = 2131691268;
    public static final int empty_content_icon_icon = 2131691266;
    public static final int empty_content_icon_text = 2131691267;
    public static final int empty_layout = 2131690747;
    public static final int emptyview = 2131691864;
    public static final int end = 2131689555;
    public static final int end_padder = 2131691201;
    public static final int enterAlways = 2131689536;
    public static final int enterAlwaysCollapsed = 2131689537;
    public static final int exitUntilCollapsed = 2131689538;
    public static final int expand_activities_button = 2131689590;
    public static final int expanded_menu = 2131689611;
    public static final int expendtext = 2131690000;
    /**
     * Separate from FILL at the top of the class; reading fill yields this literal, not FILL's.
     */
    public static final int fill = 2131689565;
    public static final int fill_horizontal = 2131689566;
    public static final int fill_vertical = 2131689556;
    public static final int fixed = 2131689584;
    public static final int floatingtext_wrapper = 2131689491;
    public static final int gridAmount = 2131692177;
    public static final int higher = 2131689577;
    public static final int home = 2131689493;
    public static final int homeAsUp = 2131689530;
    public static final int icon = 2131689594;
    public static final int icon_group = 2131691198;
    public static final int ifRoom = 2131689581;
    public static final int image = 2131689591;
    public static final int imgADIcon = 2131692150;
    public static final int imgChannelIcon = 2131692154;
    public static final int imgSelected = 2131692167;
    public static final int info = 2131691194;
    public static final int invisible = 2131689549;
    public static final int item_touch_helper_previous_elevation = 2131689498;
    public static final int largeLabel = 2131690506;
    public static final int layoutAD = 2131692149;
    public static final int layoutChannelDianxin = 2131692173;
    public static final int layoutChannelLiantong = 2131692172;
    public static final int layoutChannelYidong = 2131692171;
    public static final int layoutChannelsItem = 2131692153;
    public static final int layoutContainer = 2131691246;
    public static final int layoutCustom = 2131692161;
    public static final int layoutDetailAmount = 2131692164;
    public static final int layoutDetailInfo = 2131692183;
    public static final int layoutFail = 2131692189;
    public static final int layoutSuccess = 2131692185;
    public static final int layoutSuccessInfo = 2131692186;
    public static final int layoutVerCode = 2131692174;
    public static final int left = 2131689557;
    public static final int lin = 2131691239;
    public static final int line1 = 2131689985;
    public static final int line3 = 2131691200;
    public static final int listMode = 2131689526;
    public static final int list_item = 2131689593;
    public static final int listview = 2131689844;
    public static final int loading_more_view = 2131691287;
    public static final int mEditText = 2131691241;
    public static final int mEditText2 = 2131691242;
    public static final int mTitle = 2131689784;
    public static final int mValidateCodeWebView = 2131691039;
    public static final int mWebViewLayout = 2131692191;
    public static final int masked = 2131692193;
    public static final int media_actions = 2131691188;
    public static final int middle = 2131689576;
    public static final int mini = 2131689570;
    public static final int multiply = 2131689542;
    public static final int navigation_header_container = 2131690511;
    public static final int neutral = 2131691247;
    public static final int never = 2131689582;
    public static final int night = 2131691248;
    public static final int none = 2131689531;
    public static final int normal = 2131689527;
    public static final int notice_view = 2131691202;
    public static final int notification_background = 2131691196;
    public static final int notification_main_column = 2131691191;
    public static final int notification_main_column_container = 2131691190;
    public static final int parallax = 2131689561;
    public static final int parentPanel = 2131689598;
    public static final int pin = 2131689562;
    public static final int popup = 2131691330;
    /**
     * Like content_tv, progress is a blank final set in the static block. A switch over ids can
     * use progress_circular or progress_horizontal below as case labels, but not progress, since
     * javac accepts only constant expressions there.
     */
    public static final int progress;
    public static final int progress_circular = 2131689503;
    public static final int progress_horizontal = 2131689504;
    public static final int qd_loading_view_error = 2131691289;
    public static final int qd_loading_view_error_btn = 2131691293;
    public static final int qd_loading_view_error_image = 2131691290;
    public static final int qd_loading_view_error_setting_btn = 2131691292;
    public static final int qd_loading_view_error_text = 2131691291;
    public static final int qdivCover = 2131690143;
    public static final int qdtoast_img = 2131691317;
    public static final int qdtoast_text = 2131691318;
    public static final int radio = 2131689614;
    public static final int recyclerPayDetail = 2131692184;
    public static final int recyclerViewPayChannels = 2131692158;
    public static final int right = 2131689558;
    public static final int right_icon = 2131691195;
    public static final int right_side = 2131691192;
    public static final int screen = 2131689543;
    public static final int scroll = 2131689539;
    public static final int scrollIndicatorDown = 2131689604;
    public static final int scrollIndicatorUp = 2131689600;
    public static final int scrollView = 2131689601;
    public static final int scrollable = 2131689585;
    public static final int search_badge = 2131689625;
    public static final int search_bar = 2131689624;
    public static final int search_button = 2131689626;
    public static final int search_close_btn = 2131689631;
    public static final int search_edit_frame = 2131689627;
    public static final int search_go_btn = 2131689633;
    public static final int search_mag_icon = 2131689628;
    public static final int search_plate = 2131689629;
    public static final int search_src_text = 2131689630;
    public static final int search_voice_btn = 2131689634;
    public static final int select_dialog_listview = 2131689635;
    public static final int shortcut = 2131689613;
    public static final int showCustom = 2131689532;
    public static final int showHome = 2131689533;
    public static final int showTitle = 2131689534;
    public static final int slidable_content = 2131689511;
    public static final int slidable_panel = 2131689512;
    public static final int smallLabel = 2131690505;
    public static final int snackbar_action = 2131690510;
    public static final int snackbar_text = 2131690509;
    public static final int snap = 2131689540;
    public static final int spacer = 2131689597;
    public static final int split = 2131690764;
    public static final int split_action_bar = 2131689513;
    public static final int split_line = 2131690311;
    public static final int src_atop = 2131689544;
    public static final int src_in = 2131689545;
    public static final int src_over = 2131689546;
    public static final int start = 2131689559;
    public static final int status_bar_latest_event_content = 2131691187;
    public static final int submenuarrow = 2131689615;
    public static final int submit_area = 2131689632;
    public static final int suggesttext = 2131689999;
    public static final int sure = 2131690427;
    public static final int sureOrNeutralLayout = 2131690652;
    public static final int swipe = 2131691838;
    public static final int swipe_refresh_layout = 2131691863;
    public static final int tabMode = 2131689528;
    /**
     * Also assigned in the static block rather than here, so it follows the same rules as
     * content_tv: exactly one assignment, read at run time, not usable as a case label.
     */
    public static final int tag_tv;
    /**
     * text and text2 are independent constants; nothing in this class relates the second to the
     * first.
     */
    public static final int text = 2131691110;
    public static final int text2 = 2131691199;
    public static final int textSpacerNoButtons = 2131689603;
    public static final int textSpacerNoTitle = 2131689602;
    public static final int text_input_password_toggle = 2131690516;
    public static final int textinput_counter = 2131689520;
    public static final int textinput_error = 2131689521;
    public static final int time = 2131690908;
    public static final int time_tv = 2131691205;
    public static final int title = 2131689595;
    public static final int titleDividerNoCustom = 2131689610;
    public static final int title_template = 2131689608;
    public static final int toast_root_view = 2131691316;
    public static final int top = 2131689560;
    public static final int topPanel = 2131689607;
    public static final int top_bar_layout = 2131692192;
    public static final int topmargin = 2131691240;
    public static final int touch_outside = 2131690507;
    public static final int transition_current_scene = 2131689522;
    public static final int transition_scene_layoutid_cache = 2131689523;
    public static final int tvAuthorName = 2131690935;
    public static final int tvBookName = 2131690110;
    public static final int tvCategory = 2131690441;
    public static final int txtADInfo = 2131692151;
    public static final int txvAmount = 2131692166;
    public static final int txvAmountProm = 2131692165;
    public static final int txvChannelName = 2131692155;
    public static final int txvChannelProm = 2131692156;
    public static final int txvChannelPromInfo = 2131692157;
    public static final int txvExtraInfo = 2131692182;
    public static final int txvFinish = 2131692190;
    public static final int txvInfo = 2131691288;
    public static final int txvMobileVerCode = 2131692176;
    public static final int txvPact = 2131692181;
    public static final int txvPaypalUserInfo = 2131692178;
    public static final int txvResultAmount = 2131692188;
    public static final int txvResultChannel = 2131692187;
    public static final int txvYWAmount = 2131692162;
    public static final int ultimate_list = 2131690700;
    public static final int unCheckImg = 2131691254;
    public static final int up = 2131689524;
    public static final int useLogo = 2131689535;
    public static final int view_offset_helper = 2131689525;
    public static final int visible = 2131689550;
    /**
     * From here to the end of the list every field is again a literal constant, so each is copied
     * into callers at compile time.
     */
    public static final int webView = 2131691328;
    public static final int withText = 2131689583;
    public static final int wrap_content = 2131689547;
    public static final int ywpay_checkImg = 2131692159;
    public static final int ywpay_unCheckImg = 2131692160;

    /**
     * Declared after all the literal fields but still assigned in the static block below. Java
     * runs static initializers in textual order, so code inside this class that read icon_iv
     * before the block runs would be rejected by javac as an illegal forward reference.
     */
    public final static int icon_iv;

    static {
        // Once this runs, content_tv reads as 2131691206 everywhere. A class that reads it gets
        // that value at run time from this class, not a copy made when the caller was compiled.
        content_tv = 2131691206;
        icon_iv = 2131691203;
        // Assigning progress here instead of at its declaration keeps it out of the constant pool
        // of callers, so a change to this number takes effect once this class is rebuilt, even if
        // callers are not.
        progress = 2131690945;
        tag_tv = 2131691204;
    }

    /**
     * Public and without parameters, so any code can create an instance, but an instance carries
     * no fields of its own. Everything useful on it is static and reachable through the class name
     * alone.
     */
    public ViewIds() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

}
