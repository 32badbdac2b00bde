/*
 * Defines named int constants in groups: error outcomes, interface wording, a list of mail
 * entries, and AppCompat and widget labels. Nothing in the class resolves or checks these values.
 * Every field is a public static final int set from a literal, so Java inlines each value into the
 * classes that use it when they are compiled. A changed number here therefore reaches callers only
 * after they are recompiled as well. Values are not in declaration order and the groups interleave
 * numerically, so callers must compare against the named constant rather than test ranges or
 * ordering.
 */
package com.jaltelio.QDReader.core;

import com.android.internal.util.Predicate;

/**
 * Checked across every field, no two constants share a value, so each one identifies its entry on
 * its own. The smallest is abc_action_bar_home_description at 2131296256 and the largest is
 * zanting at 2131298618. A new constant needs a value not already used here, or the two could not
 * be told apart at run time.
 */
public final class ResourceIds {
    // 错误码
    /* 客户端基础错误码 */
    public static final int SYNC_BOOKSHELF_SUCCESS =                    2131296333;
    public static final int ALREADY_SYNC_BOOKSHELF =                    2131296278;
    public static final int SYNC_BOOKSHELF_ERROR =                      2131296332;
    public static final int UPDATE_BOOK_ERROR =                         2131296335;
    /**
     * The three SQLITE_ constants are consecutive, 2131296329 to 2131296331, and sit directly
     * below SYNC_BOOKSHELF_ERROR at 2131296332, so numeric neighbours do not follow the name
     * prefixes.
     */
    public static final int SQLITE_ERROR =                              2131296329;
    public static final int SQLITE_INSERT_ERROR =                       2131296330;
    public static final int SQLITE_UPDATE_ERROR =                       2131296331;
    public static final int ADD_BOOK_ERROR =                            2131296277;
    public static final int UPDATE_CHAPTER_LIST_TIMELIMIT_ERROR =       2131296336;
    public static final int ALREADY_UPDATE_CHAPTER_LIST =               2131296279;
    public static final int GET_CATEGORY_LIST_ERROR =                   2131296303;
    public static final int CREATE_BOOK_INFO_ERROR =                    2131296283;
    public static final int NOT_EXIST_BOOK =                            2131296322;
    /**
     * From here through EXCEPTION_OKHTTP_SSL_HANDSHAKE at 2131296300, the values rise by exactly
     * one per line, giving fourteen entries from 2131296287 with no gap.
     */
    public static final int EPUB_DECRYPTION_ERROR =                     2131296287;
    public static final int EPUB_DRM_FULL =                             2131296288;
    public static final int EPUB_DRM_IMEI_EMPTY =                       2131296289;
    public static final int ERROR_BOOK_FORBID =                         2131296290;
    public static final int ERROR_EMPTY_URL =                           2131296291;
    public static final int ERROR_ENTITY_IS_NULL =                      2131296292;
    public static final int ERROR_JSON =                                2131296293;
    public static final int ERROR_NO_CHAPTERITEM =                      2131296294;
    public static final int ERROR_NO_CONNECTION =                       2131296295;
    public static final int ERROR_NO_LOGIN =                            2131296296;
    public static final int ERROR_POST_DATA_NULL =                      2131296297;
    public static final int ERROR_SOCKET_TIMEOUT =                      2131296298;
    public static final int ERROR_UNSUPPORT_ENCODING =                  2131296299;
    public static final int EXCEPTION_OKHTTP_SSL_HANDSHAKE =            2131296300;
    /**
     * GET_BOOK_LIST_ERROR (2131296302) and GET_CATEGORY_LIST_ERROR (2131296303) are numerically
     * adjacent although they are declared far apart, and 2131296301 is assigned to no field in
     * this class.
     */
    public static final int GET_BOOK_LIST_ERROR =                       2131296302;
    public static final int VIP_CHAPTER_DECRYPT_ERROR =                 2131296338;
    public static final int VIP_CHAPTER_EXPIRETIME_ERROR =              2131296339;
    public static final int IO_ERROR =                                  2131296306;
    public static final int JSON_ERROR =                                2131296309;
    /**
     * LOGIN_FAIL_CMFU through LOGIN_PARAM_ERROR form a second unbroken run, 2131296310 to
     * 2131296318, in declaration order.
     */
    public static final int LOGIN_FAIL_CMFU =                           2131296310;
    public static final int LOGIN_FAIL_ECARD =                          2131296311;
    public static final int LOGIN_FAIL_EKEY =                           2131296312;
    public static final int LOGIN_FAIL_MOBILE =                         2131296313;
    public static final int LOGIN_FAIL_MOBILE_VALIDATE =                2131296314;
    public static final int LOGIN_FAIL_NO_NEXT =                        2131296315;
    public static final int LOGIN_FAIL_PWD =                            2131296316;
    public static final int LOGIN_OUT =                                 2131296317;
    public static final int LOGIN_PARAM_ERROR =                         2131296318;
    public static final int QQ_QUICK_LOGIN_ERR =                        2131296323;
    public static final int REGIST_FAIL =                               2131296324;
    public static final int REGIST_RESEND_EMAIL_FAIL =                  2131296325;
    public static final int BOOKMARK_SYNC_FAIL =                        2131296280;
    public static final int SET_LAST_SYNC_BOOK_SHELF_TIME_ERROR =       2131296328;
    /**
     * These three sit far above the rest of the block, at 2131298535 to 2131298537, and are
     * directly followed numerically by abc_font_family_body_1_material at 2131298538. They
     * therefore sort with the font entries rather than with the other error outcomes.
     */
    public static final int ERROR_AUTHORIZATION =                       2131298535;
    public static final int ERROR_FORBIDDEN =                           2131298536;
    public static final int ERROR_NOT_FOUND =                           2131298537;
    /* 直接显示在界面上的文字 */
    /* 书架模块 */
    public static final int nian =                                      2131297514;
    public static final int yue =                                       2131298389;
    public static final int DUPLICATE_BOOKSHELF =                       2131296286;
    public static final int BOOK_CHAPTER_DOWNLOAD_ERROR_COUNT_0 =       2131296281;
    public static final int failure =                                   2131296939;

    /**
     * shezhiwangluo at 2131297970 is numerically adjacent to shi at 2131297971, which is declared
     * much further down.
     */
    public static final int shezhiwangluo =                             2131297970;
    public static final int sd_error =                                  2131297887;
    /* 界面共用字样 */
    public static final int chongshi =                                  2131296703;
    public static final int yiguoqi =                                   2131298347;
    /* 邮箱列表 */
    public static final int email_foxmail =                             2131296896;
    public static final int email_gmail =                               2131296897;
    public static final int email_sina =                                2131296906;
    public static final int email_live =                                2131296899;
    public static final int email_outlook =                             2131296901;
    public static final int email_msn =                                 2131296900;
    public static final int email_tom =                                 2131296908;
    public static final int email_163 =                                 2131296894;
    public static final int email_126 =                                 2131296892;
    public static final int email_139 =                                 2131296893;
    public static final int email_yeah =                                2131296910;
    public static final int email_sohu =                                2131296907;
    public static final int email_qq =                                  2131296902;
    public static final int email_yahoo =                               2131296909;


    public static final int miao =                                  2131297444;
    public static final int shi =                                2131297971;


    /**
     * The fields from here to hongbao_count have no heading. Their values range from fen at
     * 2131296968 to zuotian at 2131298525.
     */
    public static final int quguangguang =                                  2131297735;
    public static final int lianzai =                                  2131297322;
    public static final int tianqian =                                  2131298120;
    public static final int tian =                                  2131298115;
    public static final int rigeng =                                  2131297871;
    public static final int fenzhong =                                  2131296994;
    public static final int zuotian =                                  2131298525;
    public static final int qiantian =                                  2131297671;
    /**
     * from_android and from_ios are consecutive, at 2131297022 and 2131297023.
     */
    public static final int from_android =                                  2131297022;
    public static final int from_ios =                                  2131297023;
    public static final int xiaoshihou =                                  2131298284;
    /**
     * nianyueriformat at 2131297516 is two above nian, which is declared in the bookshelf group.
     */
    public static final int nianyueriformat =                                  2131297516;

    public static final int wan =                                  2131298231;
    public static final int yi =                                  2131298328;
    public static final int zi =                                  2131298494;
    /**
     * xiaoshi, xiaoshihou and xiaoshiqian take 2131298282, 2131298284 and 2131298285, although
     * they are declared in two separate places.
     */
    public static final int xiaoshi =                                  2131298282;
    public static final int xiaoshiqian =                                  2131298285;
    public static final int fenzhonghou =                                  2131296996;
    public static final int yifenzhongyinei =                                  2131298344;
    public static final int fen =                                  2131296968;
    /**
     * tianhou at 2131298116 directly follows tian at 2131298115, while tianqian is 2131298120.
     */
    public static final int tianhou =                                  2131298116;


    /**
     * wanben at 2131298232 is one above wan at 2131298231; wanzi is three higher again.
     */
    public static final int wanzi =                                  2131298235;
    public static final int wanben =                                  2131298232;

    public static final int no_sd_space =                                  2131297534;
    /**
     * fenzhong, fenzhonghou and fenzhongyiqian are 2131296994, 2131296996 and 2131296997, declared
     * in three different places.
     */
    public static final int fenzhongyiqian =                                  2131296997;

    public static final int helphongbaomsgsilent_notice =                                  2131297112;
    public static final int hongbao_count =                                  2131297129;


    /**
     * These two directly follow abc_toolbar_collapse_description (2131296274) and directly precede
     * ADD_BOOK_ERROR (2131296277). zanting, declared with them, holds the largest value in the
     * class.
     */
    public static final int search_menu_title =                           2131296275;
    public static final int status_bar_notification_info_overflow =       2131296276;
    public static final int zanting =                       2131298618;
    //AppCompat
    public static final int abc_action_bar_home_description              = 2131296256;
    public static final int abc_action_bar_home_description_format       = 2131296257;
    public static final int abc_action_bar_home_subtitle_description_format = 2131296258;
    public static final int abc_action_bar_up_description                = 2131296259;
    public static final int abc_action_menu_overflow_description         = 2131296260;
    public static final int abc_action_mode_done                         = 2131296261;
    public static final int abc_activity_chooser_view_see_all            = 2131296262;
    public static final int abc_activitychooserview_choose_application   = 2131296263;
    public static final int abc_capital_off                              = 2131296264;
    public static final int abc_capital_on                               = 2131296265;
    /**
     * The twelve font-family entries are contiguous, from 2131298538 to 2131298549.
     */
    public static final int abc_font_family_body_1_material              = 2131298538;
    public static final int abc_font_family_body_2_material              = 2131298539;
    public static final int abc_font_family_button_material              = 2131298540;
    public static final int abc_font_family_caption_material             = 2131298541;
    public static final int abc_font_family_display_1_material           = 2131298542;
    public static final int abc_font_family_display_2_material           = 2131298543;
    public static final int abc_font_family_display_3_material           = 2131298544;
    public static final int abc_font_family_display_4_material           = 2131298545;
    public static final int abc_font_family_headline_material            = 2131298546;
    public static final int abc_font_family_menu_material                = 2131298547;
    public static final int abc_font_family_subhead_material             = 2131298548;
    public static final int abc_font_family_title_material               = 2131298549;
    public static final int abc_search_hint                              = 2131296266;
    public static final int abc_searchview_description_clear             = 2131296267;
    public static final int abc_searchview_description_query             = 2131296268;
    public static final int abc_searchview_description_search            = 2131296269;
    public static final int abc_searchview_description_submit            = 2131296270;
    public static final int abc_searchview_description_voice             = 2131296271;
    public static final int abc_shareactionprovider_share_with           = 2131296272;
    public static final int abc_shareactionprovider_share_with_application = 2131296273;
    public static final int abc_toolbar_collapse_description             = 2131296274;

    /**
     * app_name at 2131296365 stands apart from every other value. The password entries below are
     * contiguous from 2131298556 to 2131298560.
     */
    public static final int app_name                                     = 2131296365;
    public static final int password_toggle_content_description          = 2131298556;
    public static final int path_password_eye                            = 2131298557;
    public static final int path_password_eye_mask_strike_through        = 2131298558;
    public static final int path_password_eye_mask_visible               = 2131298559;
    public static final int path_password_strike_through                 = 2131298560;

    /**
     * These three are declared out of value order: appbar_scrolling_view_behavior is the lowest at
     * 2131298550, and 2131298551 belongs to no field.
     */
    public static final int bottom_sheet_behavior                        = 2131298552;
    public static final int character_counter_pattern                    = 2131298553;
    public static final int appbar_scrolling_view_behavior               = 2131298550;

    /**
     * The three list-state entries span 2131298562 to 2131298564 but are declared highest first.
     */
    public static final int recycler_view_no_data                         = 2131298564;
    public static final int recycler_view_loading_more_empty              = 2131298562;
    public static final int recycler_view_loading_more_txt                = 2131298563;

    /**
     * Every field is static, so no instance is needed to read a value, and an instance carries no
     * state.
     */
    public ResourceIds() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
