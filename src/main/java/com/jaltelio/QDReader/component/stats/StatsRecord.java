/*
 * Builds one analytics record from device and configuration values plus a caller-supplied
 * ParamEntry list, and renders it as a single "&"-joined key=value line. The constructor first
 * fills the fixed fields from AppConfig, QDConfig and NetworkUtils and copies recognized entries
 * with applyParams. It then fills defaults for fields left empty: referrer from buildSourceParams,
 * pageTitle from the event id, and pagePathName from a fallback path or the book id. StatsReporter
 * creates these records, queues them, and reads the public fields for its second reporting path,
 * while toLogLine writes the fixed fields plus whichever optional ones are non-empty. Building a
 * record can also start a background user id fetch through StatsReporter.
 */
package com.jaltelio.QDReader.component.stats;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class StatsRecord {
    /**
     * The fields from logTime through guid are set by the constructor itself, and toLogLine writes
     * every one of them, printing "null" for any that stays null.
     */
    private String logTime;
    private String platform;
    private String appVersionName;
    private String qdUserId;
    private String uid;
    private String uid2;
    private String imei;
    private String qimei;
    private String brand;
    private String model;
    private String osVersion;
    private String networkType;
    private String screenSize;
    private String eventId;
    private String eventType;
    private String loadSource;
    private String guid;
    /**
     * Each caller-supplied field here is filled only by applyParams and stays null when no entry
     * sets it.
     */
    private String bookId;
    public String pageName;
    public String bookType;
    public String newsId;
    public String labelId;
    private String algrId;
    private String skeyWord;
    public String from;
    public String patchVersion;
    private String clientIp;
    private String chapterId;
    private String ftwoC;
    private String foneC;
    private String groupId;
    private String cliUrl;
    private String booklistId;
    private String wordSize;
    private String lineSpace;
    private String typeface;
    private String flipStyle;
    private String simplified;
    private String backColor;
    private String dayNightMode;
    private String readSpeed;
    private String lockTime;
    private String rankId;
    private String payAmount;
    public String authorId;
    public String para;
    /**
     * None of the fields from referrer through skeyWordValue is written by toLogLine;
     * StatsReporter.sendRecord reads them for UserAction and the debug toast.
     */
    public String referrer;
    public String pageTitle;
    public String pagePathName;
    public String pageQueryString;
    public String appVersion;
    public String deviceId;
    public String algrInfoId;//算法渠道
    public String skeyWordValue;//搜索关键字
    /**
     * Starts as "" so that, when no PARAM_FALLBACK_BOOK_ID entry arrives, the constructor's
     * isEmpty check can fall back to bookId.
     */
    private String fallbackPagePath = "";//后备的pagePath

    /**
     * Both pagePath and list must be non-null, because startsWith and size() are called on them.
     * The steps run in a fixed order: fixed fields first, then applyParams, then defaults. Running
     * applyParams before the defaults means caller values win and the defaults only fill gaps.
     */
    public StatsRecord(String pagePath, ArrayList<ParamEntry> list) {
        // Runs before uid2 is read, but the fetch it may start is asynchronous, so this record
        // still reads the current setting and logs uid2 as "0" until the fetch has stored a value.
        ensureUserId();
        long timestamp = System.currentTimeMillis();
        Date date = new Date(timestamp);
        // The stored settings must be numeric text, since Long.valueOf throws
        // NumberFormatException otherwise; a missing setting defaults to "0", which gives 0.
        long uid = Long.valueOf(QDConfig.getInstance().GetSetting("SettingUedasGlobalId", "0"));
        long uid2 = Long.valueOf(QDConfig.getInstance().GetSetting("SettingUedasTypeUID", "0"));
        // For example, a 1080 by 1920 screen gives "1080*1920".
        String resolution = String.valueOf(AppConfig.getInstance().getScreenWidth()) + "*" + String.valueOf(AppConfig.getInstance().getScreenHeight());
        this.logTime = FormatUtils.formatDateTimeSeconds(date);
        this.platform = "android";
        this.appVersionName = AppConfig.getInstance().getVersionName();
        this.qdUserId = String.valueOf(AppConfig.getInstance().getUserId());
        this.uid = String.valueOf(uid);
        this.uid2 = String.valueOf(uid2);
        this.imei = AppConfig.getInstance().getImei();
        this.qimei = AppConfig.getQimei();
        this.brand = AppConfig.getInstance().getBrand();
        this.model = AppConfig.getInstance().getModel();
        this.osVersion = AppConfig.getInstance().getOsVersion();
        this.networkType = NetworkUtils.getNetworkTypeName();
        this.screenSize = resolution;
        this.eventId = pagePath;
        // Chooses the event type from the id prefix: "qd_P_hometab" or any id starting with "qd_T"
        // becomes "impression", and every other id becomes "click".
        this.eventType = this.eventId.startsWith("qd_P")||this.eventId.startsWith("qd_T") ? "impression" : "click";
        this.loadSource = AppConfig.getInstance().getChannelId();
        // Generated fresh for each record, so two records built from the same inputs still differ
        // in guid.
        this.guid = UUID.randomUUID().toString();

        // Reads the entries in list order, so applyParams must run before the default-filling
        // steps below.
        applyParams(list);

        if(this.referrer == null || TextUtils.isEmpty(this.referrer)){
            // Builds the referrer from the same list. For example, with channel id "100" and a
            // book id entry "42", the referrer is "source:100|bookid:42".
            this.referrer = buildSourceParams(list);
        }
        if(this.pageTitle == null || TextUtils.isEmpty(this.pageTitle)){
            this.pageTitle = pagePath;
        }
        // When no query string is supplied, it defaults to the qimei value.
        if(this.pageQueryString == null || TextUtils.isEmpty(this.pageQueryString)){
            this.pageQueryString = AppConfig.getQimei();
        }
        this.appVersion = AppConfig.getInstance().getVersionName();
        this.deviceId = AppConfig.getInstance().getImei();
        // A PARAM_FALLBACK_BOOK_ID entry takes precedence over the book id. For example, with only
        // a book id entry "123" and no path name entry, fallbackPagePath becomes "123" and so does
        // pagePathName; with neither entry, both stay "".
        if(TextUtils.isEmpty(this.fallbackPagePath) && this.bookId != null){
            this.fallbackPagePath = this.bookId;
        }
        if(this.pagePathName == null || TextUtils.isEmpty(this.pagePathName)){
            this.pagePathName = this.fallbackPagePath;
        }
        // algrInfoId, skeyWordValue and from are normalized from null to "" so that the toast text
        // shows empty values instead of "null".
        if(this.algrId != null){
            this.algrInfoId = this.algrId;
        }else{
            this.algrInfoId = "";
        }
        if(this.skeyWord != null) {
            this.skeyWordValue = this.skeyWord;
        }else{
            this.skeyWordValue = "";
        }
        if(this.from == null){
            this.from = "";
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 确保有用户Id
     */
    private void ensureUserId() {
        // Re-reads the stored uid2, where 0 means none has been assigned yet. Every record built
        // while the setting is still 0 submits another background fetch.
        Long uid2 = Long.valueOf(QDConfig.getInstance().GetSetting("SettingUedasTypeUID", "0"));
        if(uid2 == 0) {
            StatsReporter.fetchUserIdInBackground();
        }
    }

    /**
     * Walks the entries in order and assigns each recognized key to its field, leaving unknown
     * keys untouched. When a key repeats, the last entry wins. A value may be null or empty and is
     * stored as given.
     */
    private void applyParams(ArrayList<ParamEntry> list) {
        for(int i=0;i<list.size();i++){
            ParamEntry pe = list.get(i);
            if(pe == null){
                // A null entry stops the loop, so any entries after it are not applied.
                break;
            }
            switch (pe.key){
                case ParamNames.PARAM_IP:
                    this.clientIp = pe.value; break;
                case ParamNames.PARAM_BOOK_ID:
                    this.bookId = pe.value;
                    break;
                case ParamNames.PARAM_CHAPTER_ID:
                    this.chapterId = pe.value;
                    break;
                case ParamNames.PARAM_ONE_C:
                    this.ftwoC = pe.value;
                    break;
                case ParamNames.PARAM_LAST_PAGENAME:
                    this.foneC = pe.value;
                    break;
                case ParamNames.PARAM_GROUP_ID:
                    this.groupId = pe.value; break;
                case ParamNames.PARAM_CLI_URL:
                    this.cliUrl = pe.value; break;
                case ParamNames.PARAM_BOOKLIST_ID:
                    this.booklistId = pe.value; break;
                case ParamNames.PARAM_ALGORITHM_ID:
                    this.algrId = pe.value; break;
                case ParamNames.PARAM_SEARCH_KEYWORD:
                    this.skeyWord = pe.value; break;
                case ParamNames.PARAM_WORD_SIZE:
                    this.wordSize = pe.value; break;
                case ParamNames.PARAM_LINE_SPACE:
                    this.lineSpace = pe.value; break;
                case ParamNames.PARAM_TYPEFACE:
                    this.typeface = pe.value; break;
                case ParamNames.PARAM_FLIP_STYLE:
                    this.flipStyle = pe.value; break;
                case ParamNames.PARAM_SIMPLIFIED:
                    this.simplified = pe.value; break;
                case ParamNames.PARAM_BACKGROUND_COLOR:
                    this.backColor = pe.value; break;
                case ParamNames.PARAM_DAYNIGHT_MODE:
                    this.dayNightMode = pe.value; break;
                case ParamNames.PARAM_READING_SPEED:
                    this.readSpeed = pe.value; break;
                case ParamNames.PARAM_SCREEN_LOCK_TIME:
                    this.lockTime = pe.value; break;
                case ParamNames.PARAM_RANK_ID:
                    this.rankId = pe.value; break;
                case ParamNames.PARAM_PAY_AMOUNT:
                    this.payAmount = pe.value; break;
                case ParamNames.PARAM_APP_REFERRER:
                    this.referrer = pe.value; break;
                case ParamNames.PARAM_APP_PAGE_TITLE:
                    this.pageTitle = pe.value; break;
                case ParamNames.PARAM_APP_PAGE_PATH_NAME:
                    this.pagePathName = pe.value; break;
                case ParamNames.PARAM_APP_QUERY_STRING:
                    this.pageQueryString = pe.value; break;
                case ParamNames.PARAM_FROM:
                    this.from = pe.value; break;
                case ParamNames.PARAM_FALLBACK_BOOK_ID:
                    this.fallbackPagePath = pe.value; break;
                case ParamNames.PARAM_PAGE_NAME:
                    this.pageName = pe.value; break;
                case ParamNames.PARAM_BOOK_TYPE:
                    this.bookType = pe.value; break;
                case ParamNames.PARAM_NEWS_ID:
                    this.newsId = pe.value; break;
                case ParamNames.PARAM_LABEL_ID:
                    this.labelId = pe.value; break;
                case ParamNames.PARAM_PATH_VERSION:
                    this.patchVersion = pe.value; break;
                case ParamNames.PARAM_AUTHOR_ID:
                    this.authorId = pe.value; break;
                case ParamNames.PARAM_PARA:
                    this.para = pe.value; break;
            }

        }
    }

    /**
     * 构造来源参数串
     * source:加载来源|参数名:参数值|...
     * @param list
     * @return
     */
    public String buildSourceParams(ArrayList<ParamEntry> list) {
        // Starts with "source:" plus the channel id and appends "|name:value" for each listed key
        // whose value is non-empty, in list order. Unlike applyParams, a repeated key is appended
        // each time rather than replaced. Keys not listed, such as PARAM_IP or PARAM_UID2, are
        // skipped.
        StringBuffer spm = new StringBuffer();
        spm.append("source:" + AppConfig.getInstance().getChannelId());//必填

        for(int i=0;i<list.size();i++){
            ParamEntry pe = list.get(i);
            if(pe == null){
                // A null entry ends the string here, in the same way applyParams stops.
                break;
            }
            if(TextUtils.isEmpty(pe.value)){
                // Empty or null values are skipped, so they never produce a bare "name:" segment.
                continue;
            }
            switch (pe.key){
                case ParamNames.PARAM_GROUP_ID:
                case ParamNames.PARAM_CLI_URL:
                case ParamNames.PARAM_PAGE_NAME:
                case ParamNames.PARAM_BOOK_ID:
                case ParamNames.PARAM_BOOK_TYPE:
                case ParamNames.PARAM_NEWS_ID:
                case ParamNames.PARAM_LABEL_ID:
                case ParamNames.PARAM_ALGORITHM_ID:
                case ParamNames.PARAM_SEARCH_KEYWORD:
                case ParamNames.PARAM_BACKGROUND_COLOR:
                case ParamNames.PARAM_WORD_SIZE:
                case ParamNames.PARAM_TYPEFACE:
                case ParamNames.PARAM_SIMPLIFIED:
                case ParamNames.PARAM_LINE_SPACE:
                case ParamNames.PARAM_FLIP_STYLE:
                case ParamNames.PARAM_DAYNIGHT_MODE:
                case ParamNames.PARAM_AUTHOR_ID:
                case ParamNames.PARAM_PATH_VERSION:
                case ParamNames.PARAM_READING_SPEED:
                case ParamNames.PARAM_SCREEN_LOCK_TIME:
                case ParamNames.PARAM_CHAPTER_ID:
                case ParamNames.PARAM_RANK_ID:
                case ParamNames.PARAM_PAY_AMOUNT:
                case ParamNames.PARAM_PARA:
                case ParamNames.PARAM_ONE_C:
                case ParamNames.PARAM_LAST_PAGENAME:
                case ParamNames.PARAM_BOOKLIST_ID:
                    // The label comes from getParamName, so it matches the key toLogLine uses for
                    // the same field.
                    spm.append("|" + ParamNames.getParamName(pe.key) + ":" + pe.value);
                    break;
            }
        }

        return spm.toString();
    }


    /**
     * 生成一行上报日志
     * @return
     */
    public String toLogLine(){
        // Writes the fixed fields in a set order, each followed by "&" except the last, so every
        // optional field below adds its own leading "&". For example, a record whose only optional
        // field is book id "42" ends with "...&guid=<uuid>&bookid=42". Values are concatenated
        // without any encoding.
        StringBuffer msg = new StringBuffer();
        msg.append("logtime=" + this.logTime).append("&");
        msg.append("platform=" + this.platform).append("&");
        msg.append("version=" + this.appVersionName).append("&");
        msg.append("qd_userid=" + this.qdUserId).append("&");
        msg.append("uid=" + this.uid).append("&");
        msg.append("uid2=" + this.uid2).append("&");
        msg.append("imei=" + this.imei).append("&");
        msg.append("qimei=" + this.qimei).append("&");
        msg.append("brand=" + this.brand).append("&");
        msg.append("model=" + this.model).append("&");
        msg.append("os_version=" + this.osVersion).append("&");
        msg.append("network_type=" + this.networkType).append("&");
        msg.append("shw=" + this.screenSize).append("&");
        msg.append("event_id=" + this.eventId).append("&");
        msg.append("event_type=" + this.eventType).append("&");
        msg.append("load_source=" + this.loadSource).append("&");
        msg.append("guid=" + this.guid);

        if(this.clientIp != null && !TextUtils.isEmpty(this.clientIp)) {
            msg.append("&").append("clientip=" + this.clientIp);
        }
        if(this.bookId != null && !TextUtils.isEmpty(this.bookId)) {
            msg.append("&").append("bookid=" + this.bookId);
        }
        if(this.chapterId != null && !TextUtils.isEmpty(this.chapterId)) {
            msg.append("&").append("chapid=" + this.chapterId);
        }
        if(this.ftwoC != null && !TextUtils.isEmpty(this.ftwoC)) {
            msg.append("&").append("ftwo_c=" + this.ftwoC);
        }
        if(this.foneC != null && !TextUtils.isEmpty(this.foneC)) {
            msg.append("&").append("fone_c=" + this.foneC);
        }
        if(this.groupId != null && !TextUtils.isEmpty(this.groupId)) {
            msg.append("&").append("groupid=" + this.groupId);
        }
        if(this.cliUrl != null && !TextUtils.isEmpty(this.cliUrl)) {
            msg.append("&").append("cli_url=" + this.cliUrl);
        }
        if(this.booklistId != null && !TextUtils.isEmpty(this.booklistId)) {
            msg.append("&").append("booklist_id=" + this.booklistId);
        }
        if(this.algrId != null && !TextUtils.isEmpty(this.algrId)) {
            msg.append("&").append("algr_id=" + this.algrId);
        }
        if(this.skeyWord != null && !TextUtils.isEmpty(this.skeyWord)) {
            msg.append("&").append("skey_word=" + this.skeyWord);
        }

        if(this.wordSize != null && !TextUtils.isEmpty(this.wordSize)) {
            msg.append("&").append("word_size=" + this.wordSize);
        }
        if(this.lineSpace != null && !TextUtils.isEmpty(this.lineSpace)) {
            msg.append("&").append("line_space=" + this.lineSpace);
        }
        if(this.typeface != null && !TextUtils.isEmpty(this.typeface)) {
            msg.append("&").append("typeface=" + this.typeface);
        }
        if(this.flipStyle != null && !TextUtils.isEmpty(this.flipStyle)) {
            msg.append("&").append("flip_style=" + this.flipStyle);
        }
        if(this.simplified != null && !TextUtils.isEmpty(this.simplified)) {
            msg.append("&").append("simplified=" + this.simplified);
        }
        if(this.backColor != null && !TextUtils.isEmpty(this.backColor)) {
            msg.append("&").append("back_color=" + this.backColor);
        }
        if(this.dayNightMode != null && !TextUtils.isEmpty(this.dayNightMode)) {
            msg.append("&").append("day_night_mode=" + this.dayNightMode);
        }
        if(this.readSpeed != null && !TextUtils.isEmpty(this.readSpeed)) {
            msg.append("&").append("read_speed=" + this.readSpeed);
        }
        if(this.lockTime != null && !TextUtils.isEmpty(this.lockTime)) {
            msg.append("&").append("lock_time=" + this.lockTime);
        }

        if(this.rankId != null && !TextUtils.isEmpty(this.rankId)) {
            msg.append("&").append("rankid=" + this.rankId);
        }
        if(this.payAmount != null && !TextUtils.isEmpty(this.payAmount)) {
            msg.append("&").append("pay_mount=" + this.payAmount);
        }
        // These fields are public, so toLogLine writes whatever values they hold at call time,
        // including any changes made after construction.
        if(this.pageName != null && !TextUtils.isEmpty(this.pageName)) {
            msg.append("&").append("pagename=" + this.pageName);
        }
        if(this.bookType != null && !TextUtils.isEmpty(this.bookType)) {
            msg.append("&").append("booktype=" + this.bookType);
        }
        if(this.newsId != null && !TextUtils.isEmpty(this.newsId)) {
            msg.append("&").append("newsid=" + this.newsId);
        }

        if(this.labelId != null && !TextUtils.isEmpty(this.labelId)) {
            msg.append("&").append("labelid=" + this.labelId);
        }
        if(this.patchVersion != null && !TextUtils.isEmpty(this.patchVersion)) {
            msg.append("&").append("patchversion=" + this.patchVersion);
        }
        if(this.authorId != null && !TextUtils.isEmpty(this.authorId)) {
            msg.append("&").append("authorid=" + this.authorId);
        }
        if(this.para != null && !TextUtils.isEmpty(this.para)) {
            msg.append("&").append("para=" + this.para);
        }

        // The trailing newline ends each record, which keeps one record per line when several
        // lines are joined.
        msg.append("\n");
        return msg.toString();
    }
}
