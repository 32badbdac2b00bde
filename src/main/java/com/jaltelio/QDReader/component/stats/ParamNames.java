/*
 * Defines the integer ids that tag each ParamEntry and maps them to the field names written into
 * report strings. StatsRecord.applyParams switches on these ids to fill its fields, and
 * buildSourceParams uses getParamName to label entries in the source string. toLogLine writes the
 * same names as literals, so a name changed in one place must be changed in the others to keep
 * both outputs consistent. The ids fall into three numbered blocks, and each value must stay
 * unique because they are case labels in shared switch statements, where a duplicate value fails
 * to compile.
 */
package com.jaltelio.QDReader.component.stats;

import android.text.TextUtils;

import com.android.internal.util.Predicate;

public class ParamNames {
    //构造字段
    public static final int PARAM_LOGTIME = 20161001;
    /**
     * Ids in this first block have no case in StatsRecord.applyParams, because the record fills
     * these fields itself from configuration and device values. An entry passed with one of these
     * keys is therefore ignored there.
     */
    public static final int PARAM_PLATFORM = 20161002;
    public static final int PARAM_VERSION = 20161003;
    public static final int PARAM_QD_USERID = 20161004;
    public static final int PARAM_UID = 20161005;
    public static final int PARAM_IMEI = 20161006;
    public static final int PARAM_QIMEI = 20161007;
    public static final int PARAM_BRAND = 20161008;
    public static final int PARAM_MODEL = 20161009;
    public static final int PARAM_OS_VERSION = 20161010;
    public static final int PARAM_NETWORK_TYPE = 20161011;
    public static final int PARAM_RESOLUTION = 20161012;
    public static final int PARAM_EVENT_ID = 20161013;
    public static final int PARAM_EVENT_TYPE = 20161014;
    public static final int PARAM_LOAD_SOURCE = 20161015;

    //TAG标签
    public static final int PARAM_IP = 20161016;
    /**
     * From PARAM_IP through PARAM_PAY_AMOUNT, applyParams copies each id into its own record
     * field, and toLogLine writes that field only when it is non-empty. Every id in this block
     * except PARAM_IP and PARAM_UID2 is also listed in buildSourceParams.
     */
    public static final int PARAM_BOOK_ID = 20161017;
    public static final int PARAM_CHAPTER_ID = 20161018;
    /**
     * StatsReporter.track adds PARAM_ONE_C and PARAM_LAST_PAGENAME from its page history after the
     * caller's entries. Because applyParams keeps the last value for a key, those added values
     * replace any the caller passed.
     */
    public static final int PARAM_ONE_C = 20161019;
    public static final int PARAM_LAST_PAGENAME = 20161020;
    public static final int PARAM_GROUP_ID = 20161021;
    public static final int PARAM_CLI_URL = 20161022;
    public static final int PARAM_BOOKLIST_ID = 20161023;
    public static final int PARAM_ALGORITHM_ID = 20161024;
    public static final int PARAM_SEARCH_KEYWORD = 20161025;
    public static final int PARAM_WORD_SIZE = 20161026;
    public static final int PARAM_LINE_SPACE = 20161027;
    public static final int PARAM_TYPEFACE = 20161028;
    public static final int PARAM_FLIP_STYLE = 20161029;
    public static final int PARAM_SIMPLIFIED = 20161030;
    public static final int PARAM_BACKGROUND_COLOR = 20161031;
    public static final int PARAM_DAYNIGHT_MODE = 20161032;
    public static final int PARAM_READING_SPEED = 20161033;
    public static final int PARAM_SCREEN_LOCK_TIME = 20161034;
    public static final int PARAM_RANK_ID = 20161035;
    public static final int PARAM_PAY_AMOUNT = 20161036;
    /**
     * PARAM_UID2 has a name here but no case in applyParams, so the uid2 written to the log always
     * comes from the stored SettingUedasTypeUID setting.
     */
    public static final int PARAM_UID2 = 20161037;

    //专用字段
    public static final int PARAM_APP_REFERRER = 20162001;
    /**
     * In this block, applyParams copies referrer, page title, page path name, query string and
     * from, and the StatsRecord constructor fills defaults for the first four when they are empty.
     * The page URL, top page URL, algorithm info and keyword ids have no case there, so the record
     * ignores entries that use them.
     */
    public static final int PARAM_APP_PAGE_TITLE = 20162002;
    public static final int PARAM_APP_PAGE_PATH_NAME = 20162003;
    public static final int PARAM_APP_QUERY_STRING = 20162004;
    public static final int PARAM_APP_PAGE_URL = 20162005;
    public static final int PARAM_APP_TOP_PAGE_URL = 20162006;
    public static final int PARAM_APP_ALGRINFOID = 20162007;
    public static final int PARAM_APP_SKEYWORD = 20162008;
    public static final int PARAM_FROM = 20162009;
    /**
     * This id has no case in getParamName, so it maps to "", and buildSourceParams never lists it.
     * When it is absent, StatsRecord falls back to the book id instead.
     */
    public static final int PARAM_FALLBACK_BOOK_ID = 20162010;//pagePathName的后备值
    public static final int PARAM_PAGE_NAME = 20162011;
    public static final int PARAM_BOOK_TYPE = 20162012;
    public static final int PARAM_NEWS_ID = 20162013;
    public static final int PARAM_LABEL_ID = 20162014;
    public static final int PARAM_PATH_VERSION = 20162015;
    /**
     * applyParams ignores entries with this id, because each record always gets its own random
     * UUID as guid.
     */
    public static final int PARAM_GUID = 20162016;
    public static final int PARAM_AUTHOR_ID = 20162017;
    public static final int PARAM_PARA = 20162018;

    public ParamNames(){
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Looks the id up in a single switch and returns its field name, or "" for any id without a
     * case, such as PARAM_FALLBACK_BOOK_ID or an arbitrary int. For example,
     * getParamName(PARAM_ONE_C) returns "ftwo_c" and getParamName(PARAM_RESOLUTION) returns "shw",
     * which are the same keys toLogLine writes for those fields.
     */
    public static String getParamName(int paramId){
        String field = "";
        switch (paramId){
            case PARAM_LOGTIME:
                field = "logtime"; break;
            case PARAM_PLATFORM:
                field = "platform"; break;
            case PARAM_VERSION:
                field = "version"; break;
            case PARAM_QD_USERID:
                field = "qd_userid"; break;
            case PARAM_UID:
                field = "uid"; break;
            case PARAM_IMEI:
                field = "imei"; break;
            case PARAM_QIMEI:
                field = "qimei"; break;
            case PARAM_BRAND:
                field = "brand"; break;
            case PARAM_MODEL:
                field = "model"; break;
            case PARAM_OS_VERSION:
                field = "os_version"; break;
            case PARAM_NETWORK_TYPE:
                field = "network_type"; break;
            case PARAM_RESOLUTION:
                field = "shw"; break;
            case PARAM_EVENT_ID:
                field = "event_id"; break;
            case PARAM_EVENT_TYPE:
                field = "event_type"; break;
            case PARAM_LOAD_SOURCE:
                field = "load_source"; break;
            case PARAM_IP:
                field = "clientip"; break;
            case PARAM_BOOK_ID:
                field = "bookid"; break;
            case PARAM_CHAPTER_ID:
                field = "chapid"; break;
            case PARAM_ONE_C:
                field = "ftwo_c"; break;
            case PARAM_LAST_PAGENAME:
                field = "fone_c"; break;
            case PARAM_GROUP_ID:
                field = "groupid"; break;
            case PARAM_CLI_URL:
                field = "cli_url"; break;
            case PARAM_BOOKLIST_ID:
                field = "booklist_id"; break;
            case PARAM_ALGORITHM_ID:
                field = "algr_id"; break;
            case PARAM_SEARCH_KEYWORD:
                field = "skey_word"; break;
            case PARAM_WORD_SIZE:
                field = "word_size"; break;
            case PARAM_LINE_SPACE:
                field = "line_space"; break;
            case PARAM_TYPEFACE:
                field = "typeface"; break;
            case PARAM_FLIP_STYLE:
                field = "flip_style"; break;
            case PARAM_SIMPLIFIED:
                field = "simplified"; break;
            case PARAM_BACKGROUND_COLOR:
                field = "back_color"; break;
            case PARAM_DAYNIGHT_MODE:
                field = "day_night_mode"; break;
            case PARAM_READING_SPEED:
                field = "read_speed"; break;
            case PARAM_SCREEN_LOCK_TIME:
                field = "lock_time"; break;
            case PARAM_RANK_ID:
                field = "rankid"; break;
            case PARAM_PAY_AMOUNT:
                field = "pay_mount"; break;
            case PARAM_UID2:
                field = "uid2"; break;
            case PARAM_APP_REFERRER:
                field = "referrer"; break;
            case PARAM_APP_PAGE_TITLE:
                field = "pageTitle"; break;
            case PARAM_APP_PAGE_PATH_NAME:
                field = "pagePathName"; break;
            case PARAM_APP_QUERY_STRING:
                field = "pageQueryString"; break;
            case PARAM_APP_PAGE_URL:
                field = "pageUrl"; break;
            case PARAM_APP_TOP_PAGE_URL:
                field = "topPageUrl"; break;
            case PARAM_APP_ALGRINFOID:
                field = "alg_info"; break;
            case PARAM_APP_SKEYWORD:
                field = "keyword"; break;
            case PARAM_FROM:
                field = "from"; break;
            case PARAM_PAGE_NAME:
                field = "pagename"; break;
            case PARAM_BOOK_TYPE:
                field = "booktype"; break;
            case PARAM_NEWS_ID:
                field = "newsid"; break;
            case PARAM_LABEL_ID:
                field = "labelid"; break;
            case PARAM_PATH_VERSION:
                field = "patchversion"; break;
            case PARAM_GUID:
                field = "guid"; break;
            case PARAM_AUTHOR_ID:
                field = "authorid"; break;
            case PARAM_PARA:
                field = "para"; break;
        }
        // Every case assigns a non-empty literal, so the result is either that literal or the
        // initial ""; it is never null.
        return TextUtils.isEmpty(field) ? "" : field;
    }
}
