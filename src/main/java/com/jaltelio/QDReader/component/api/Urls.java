/*
 * Builds the app's endpoint addresses and hands them out from one static map of string templates
 * keyed by name. initUrls picks base hosts from the debug flag, the screen-language region and an
 * app-config switch, and passes the pay and account bases to two SDKs. It then clears the map and
 * refills it by appending fixed paths to those bases, and loadCloudUrls afterwards merges
 * key/value overrides from cloud config into the same map. Most getters read one key and either
 * return the template unchanged or fill its positional placeholders with String.format. The map,
 * debugMode and the cached cover width are static and shared, so initUrls has to run before any
 * map-reading getter, and cloud overrides only last when loadCloudUrls runs after it, because
 * initUrls clears the map.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.ixlefen.pay.PaySdk;
import com.ixlefen.ywlogin.ApiUrls;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.format.ThumbnailSize;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class Urls {
    /**
     * Set only by initUrls and false until then. It picks the debug or release base hosts there,
     * picks the debug or release tracker address in getCmfuTrackerUrl, and picks the host returned
     * by getDefaultHost.
     */
    private static boolean debugMode;
    /**
     * Thumbnail width used in cover URLs; -1 means not fetched yet. Both sized-cover getters fill
     * it on first use and then reuse it, so a book cover and an audio cover fetched later share
     * the same width.
     */
    private static int coverImageSize = -1;
    /**
     * Written by initUrls from ScreenUtil.getLanguage. Only the exact value "tw" changes host
     * selection, and only outside debug mode.
     */
    public static String region = "";

    /**
     * Debug-mode bases, read by initUrls only when debugMode is true. They are public and mutable,
     * so assigning them before initUrls redirects the debug build. Paths are appended directly
     * with no separator, so each base needs its trailing slash.
     */
    public static String webHostUrl = "https://h5test.novel.example/";
    public static String payHostUrl = "http://paytest.novel.example:9002/";
    /**
     * Despite its name, this field becomes the wap base (wapDefault) in debug, while mobileSiteUrl
     * below becomes the mobile base.
     */
    public static String mobileHostUrl = "http://paytest.novel.example:9002/";
    /**
     * Debug account base. initUrls drops its last character before handing it to the login module,
     * so it must end with the slash that gets removed.
     */
    public static String acsHostUrl = "https://account.novel.example/";
    public static String mobileSiteUrl = "https://mobile.novel.example/";
    /**
     * Debug api base, and also what getDefaultHost returns while debugMode is true.
     */
    public static String apiHostUrl = "http://h5test.novel.example/";
    /**
     * Release api base unless the "tw" region or the brave switch replaces it in initUrls.
     * getDefaultHost returns it outside debug even when such an override is active.
     */
    public static String druidHostUrl = "https://api.novel.example/";
    /**
     * Replaces both the api and web bases in release builds when AppConfig enables the brave host.
     * It has no effect in debug.
     */
    public static String braveHostUrl = "https://api2.novel.example/";

    /**
     * Key to URL template. Getters look entries up by exact key string, so renaming a key means
     * changing both the put in initUrls and the matching getter. A key that is missing yields null
     * from get.
     */
    private static HashMap<String, String> cachedUrls = new HashMap<>();

    /**
     * Instances hold no state; every field and method is static, so nothing needs an object.
     */
    public Urls() {
        // Never runs; only keeps a class reference to Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Merges cloud-supplied URLs over the map. It adds new keys and overwrites same-named built-in
     * ones, so a cloud entry named "ChapterContentUrl" replaces that template for
     * getChapterContentUrl. It does not clear first, and initUrls does clear, so call this after
     * initUrls.
     */
    public static void loadCloudUrls() {
        // A null config object means there is nothing to merge and the map is left as it is.
        JSONObject netUrls = CloudConfig.getInstance().getNetUrls();
        if (netUrls != null) {
            try {
                Iterator<String> keys = netUrls.keys();
                while (keys.hasNext()) {
                    // Each key is copied independently. A later failure keeps the keys already
                    // merged.
                    String k = keys.next();
                    if (k != null) {
                        // A key whose value is missing gets the empty-string fallback. An empty
                        // template then makes its getter return an empty string, since formatting
                        // an empty template with arguments gives "".
                        cachedUrls.put(k, netUrls.optString(k, ""));
                    }
                }
            } catch (Exception e) {
                // The failure is only printed. The loop stops, and entries put before the failure
                // remain in the map.
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds every built-in template for the current mode. Steps run in this order: record the
     * flag and region, clear the map, choose six bases, apply the region and brave overrides, push
     * bases to the pay and login modules, then put all templates. Any exception jumps to the
     * catch, and the map keeps only what was put before it.
     */
    public static void initUrls(boolean isDebug) {
        try {
            String payDefault;
            String mobileDefault;
            String apiDefault;
            String webDefault;
            // The flag and region are stored before the map is rebuilt, so getters that read
            // debugMode directly (tracker, default host) agree with the templates built here.
            debugMode = isDebug;
            region = ScreenUtil.getLanguage();
            // Clearing drops any cloud overrides merged earlier, which is why loadCloudUrls must
            // be called again after each initUrls.
            cachedUrls.clear();
            // Each base takes the matching mutable debug field in debug mode, or a release value
            // otherwise. Five release values are literals, and the api release value is
            // druidHostUrl.
            if (debugMode) {
                payDefault = payHostUrl;
            } else {
                payDefault = "http://pay.novel.example/";
            }
            if (debugMode) {
                mobileDefault = mobileSiteUrl;
            } else {
                mobileDefault = "https://mobile.novel.example/";
            }
            // The wap base feeds only the unicom SMS-charge template below.
            String wapDefault = debugMode ? mobileHostUrl : "http://wap.novel.example/";
            if (debugMode) {
                webDefault = webHostUrl;
            } else {
                webDefault = "https://h5.novel.example/";
            }
            String acsDefault = debugMode ? acsHostUrl : "https://account.novel.example/";
            if (debugMode) {
                apiDefault = apiHostUrl;
            } else {
                // Release api base comes from a field, not a literal, so changing druidHostUrl
                // also moves every api-based template in release.
                apiDefault = druidHostUrl;
            }
            // Region override for release only. The comparison is written constant-first, so a
            // null region is simply false. It replaces pay, mobile, api and web, but leaves the
            // wap and account bases alone.
            if ("tw".equals(region) && !debugMode) {
                payDefault = "http://pay-tw.novel.example/";
                mobileDefault = "https://mobile.novel.example/";
                apiDefault = "https://api-tw.novel.example/";
                webDefault = "https://h5-tw.novel.example/";
            }
            // Applied after the region block, so brave wins for api and web. For example, in
            // release with region "tw" and brave enabled: pay stays the tw pay host, mobile stays
            // its literal, and api and web both become braveHostUrl. The AppConfig check only runs
            // outside debug because of short-circuit evaluation.
            if (!debugMode && AppConfig.getInstance().isBraveHostEnabled()) {
                apiDefault = braveHostUrl;
                webDefault = braveHostUrl;
            }
            // The pay module's server is the pay base and the login module's the account base.
            PaySdk.setHost(payDefault);
            ApiUrls.setHost(acsDefault.substring(0, acsDefault.length() - 1));
            // Account and registration endpoints are all built on the account base and carry no
            // placeholders.
            cachedUrls.put("RegistResendEmailUrl", acsDefault + "Register/ReSendRegisterEmail.ashx");
            cachedUrls.put("RegistSmsVerifyUrl", acsDefault + "Register/sendPhoneCheckCodeNew.ashx");
            cachedUrls.put("SmsCountryListUrl", acsDefault + "Authen/ObtainCountryCode.ashx");
            cachedUrls.put("ImgLoginUrl", acsDefault + "Authen/checkCodeLogin.ashx");
            cachedUrls.put("PWDLoginUrl", acsDefault + "Authen/staticLogin.ashx");
            cachedUrls.put("EkeyEcardLoginUrl", acsDefault + "Authen/dynamicLogin.ashx");
            cachedUrls.put("RegistNeedVerifyUrl", acsDefault + "Register/getValidateCode.ashx");
            cachedUrls.put("SmsVerifyUrl", acsDefault + "Authen/sendPhoneCheckCodeNew.ashx");
            cachedUrls.put("SmsLoginUrl", acsDefault + "Authen/phoneCheckCodeLogin.ashx");
            cachedUrls.put("AutoLoginUrl", acsDefault + "Authen/autoLogin.ashx");
            cachedUrls.put("RegistUrl", acsDefault + "Register/register.ashx");
            // From here, most entries append a path to the api base. The unicom template on the
            // next line is built on the wap base and needs three string arguments, in the order
            // imsi, gid, mid.
            cachedUrls.put("MobileCardChargeOrderGoodsUrl", apiDefault + "Atom.axd/Api/Recharge/TradeToShenZ");
            cachedUrls.put("MobileMsgChargeOrderChinaUnicomUrl", wapDefault + "WowPay/TradeToWowClient.ashx?imsi=%1$s&gid=%2$s&mid=%3$s");
            // Mobile-base pages. "RegisterAndChargeProtocol" is the fallback that
            // getRegisterProtocolUrl returns when AppConfig.isCps() is false.
            cachedUrls.put("GetSafeCenterUrl", mobileDefault + "profile/safecenter.aspx");
            cachedUrls.put("RegisterAndChargeProtocol", mobileDefault + "mregisterpact.aspx?areaid=30");
            // Static help pages on the web base. The brave switch in release also moves these,
            // since it replaces webDefault.
            cachedUrls.put("HelpCentetUrl", webDefault + "statics/help/app/index.htm");
            cachedUrls.put("HelpFSZUrl", webDefault + "statics/help/app/help_fsz.htm#a1");
            cachedUrls.put("AutoBuyHelpUrl", webDefault + "statics/help/app/help_dg4.htm");
            cachedUrls.put("ForgetPassWordUrl", mobileDefault + "wx/find.aspx");
            // The single slot receives an already URL-encoded address from getShortUrl.
            cachedUrls.put("GetShortUrl", mobileDefault + "other/shorturl.aspx?url=%1$s");
            cachedUrls.put("GetTuCaoUrl", apiDefault + "Atom.axd/Api/User/YunTuCaoLogin");
            cachedUrls.put("HongBaoSquareUrl", mobileDefault + "hongbao/square.aspx");
            cachedUrls.put("HongbaoAppSend", mobileDefault + "hongbao/appsent.aspx");
            cachedUrls.put("HongbaoAppReceived", mobileDefault + "hongbao/appreceived.aspx");
            cachedUrls.put("BookListTipHelp", webDefault + "statics/help/app/help_booklist.htm");
            // These templates use %d, so the getters must pass Integer or Long values; a String
            // argument would make String.format throw IllegalFormatConversionException. For
            // example, getBookStoreSpecialTopicListUrl(20, 1, 3) fills
            // "pageSize=20&pageIndex=1&sId=3".
            cachedUrls.put("getBookStoreSpecialTopicListUrl", apiDefault + "Atom.axd/Api/BookStore/GetTopicList?pageSize=%1$d&pageIndex=%2$d&sId=%3$d");
            cachedUrls.put("getBookStoreSanJiangListUrl", apiDefault + "Atom.axd/Api/Recommend/GetSanJiangRecommend?groupID=%1$d&pageIndex=%2$d");
            cachedUrls.put("getBooKListRankListUrl", apiDefault + "Atom.axd/Api/BookListRank/GetRankList");
            cachedUrls.put("getRankListDetailRankListUrl", apiDefault + "Atom.axd/Api/BookListRank/GetRankListDetail?id=%1$d");
            cachedUrls.put("getLabelAndBookListCount", apiDefault + "Atom.axd/Api/BookListLabel/GetLabelAndBookListCount?categoryId=%1$d");
            // Built on the pay base rather than the api base, so it follows the pay host choice,
            // including the tw override.
            cachedUrls.put("MobileMsgChargeOrderChinaMobileRDOUrl", payDefault + "Atom.axd/Api/Recharge/RDOPay");
            cachedUrls.put("MobileMsgChargeOrderWoPlusUrl", apiDefault + "/Atom.axd/Api/Recharge/WoPlusPayTrade");
            cachedUrls.put("MobileMsgChargeResultWoPlusUrl", apiDefault + "/Atom.axd/Api/Recharge/WoPlusValidateSMSCode");
            // Two variants of the same data request: getInteractionDataUrl picks the NonAnony one
            // when the user is logged in. Note the differing parameter case (bookid versus
            // bookId).
            cachedUrls.put("InteractionDataUrl", apiDefault + "Atom.axd/Api/InterAction/GetFront?bookid=%1$s");
            cachedUrls.put("InteractionDataUrlLogined", apiDefault + "Atom.axd/Api/InterAction/GetFrontNonAnony?bookId=%1$s");
            cachedUrls.put("MobileMsgChargeOrderChinaMobileUrl", apiDefault + "Atom.axd/Api/Umpay/Trade?a=%1$s&goodsId=%2$s&mobileid=%3$s");
            cachedUrls.put("MobileMsgChargeChannelUrl", apiDefault + "Atom.axd/Api/Recharge/GetMobilePayChannel");
            cachedUrls.put("GetBookFansFames", apiDefault + "Atom.axd/Api/BookStore/GetBookFansFames?bookId=%1$s");
            cachedUrls.put("GetUserBookFansValue", apiDefault + "Atom.axd/Api/BookStore/GetUserBookFansValue?userId=%1$s&bookId=%2$s");
            // Client report endpoints. Crash and setting uploads share the Client path family with
            // R1 and R2.
            cachedUrls.put("UrlR1", apiDefault + "Atom.axd/Api/Client/R1");
            cachedUrls.put("UrlR2", apiDefault + "Atom.axd/Api/Client/R2");
            cachedUrls.put("UploadCrashUrl", apiDefault + "Atom.axd/Api/Client/R6");
            cachedUrls.put("UploadSettingUrl", apiDefault + "Atom.axd/Api/Client/R7");
            cachedUrls.put("BookStoreAddReviewUrl", apiDefault + "Atom.axd/Api/Review/Add");
            cachedUrls.put("BookStoreGetRecommendDetailUrl", apiDefault + "Atom.axd/Api/Recommend/GetRecommendDetail?GroupId=%s");
            // Seven positional slots filled by getShareLinkUrl. Its last two slots receive
            // URL-encoded strings, and the others receive numbers formatted as text.
            cachedUrls.put("getShareLink", webDefault + "Atom.axd/Web/BookShared/GetShared?t=%1$s&bid=%2$s&tt=%3$s&tc=%4$s&uid=%5$s&nc=%6$s&nd=%7$s");
            cachedUrls.put("ModifyNickNameUrl", apiDefault + "Atom.axd/Api/User/ModifyNickName");
            cachedUrls.put("InteractionDaShangData", apiDefault + "Atom.axd/Api/InterAction/GetDonate");
            cachedUrls.put("InteractionReplyComment", apiDefault + "Atom.axd/Api/Review/AddReply");
            cachedUrls.put("InteractionMonthTicketData", apiDefault + "Atom.axd/Api/InterAction/GetMonthTicket");
            cachedUrls.put("UpdateBookMarkUrl", apiDefault + "Atom.axd/Api/BookMark/GetBookMarkList");
            cachedUrls.put("GetTopListUrl", apiDefault + "Atom.axd/Api/BookMark/GetTopList");
            cachedUrls.put("AddBookMarkUrl", apiDefault + "Atom.axd/Api/BookMark/Add");
            cachedUrls.put("GetHeadImageUrl", apiDefault + "Atom.axd/Api/User/GetHeadImage");
            cachedUrls.put("SetHeadImageUrl", apiDefault + "Atom.axd/Api/User/SetHeadImage");
            // Chapter purchase endpoints: plain, discount and with-present. None has placeholders,
            // so getters return them as stored.
            cachedUrls.put("BuyVipChapter", apiDefault + "Atom.axd/Api/Billing/BuyVipChapter");
            cachedUrls.put("BuyVipChapterDiscount", apiDefault + "Atom.axd/Api/BillingActivity/BuyVipChapterDisCount");
            cachedUrls.put("BuyVipChapterWithPresent", apiDefault + "Atom.axd/Api/BillingActivity/BuyVipChapterPresent");
            cachedUrls.put("GetNonAnony", apiDefault + "Atom.axd/Api/Book/GetNonAnony");
            cachedUrls.put("LastpageShuHuangTwoUrl", apiDefault + "Atom.axd/Api/Book/GetNonAnony2?type=%1$s&bookId=%2$s");
            cachedUrls.put("BookLastpageUrl", apiDefault + "Atom.axd/Api/BookStore/GetLastPageInfo?bookId=%s");
            cachedUrls.put("UpdateNoticeUrl", apiDefault + "Atom.axd/Api/UpdateNotice/Get");
            cachedUrls.put("InteractionCommentVote", apiDefault + "Atom.axd/Api/Review/Digg");
            cachedUrls.put("InteractionTuijianTicketData", apiDefault + "Atom.axd/Api/InterAction/GetRecomTicket");
            cachedUrls.put("InteractionVotePinkTicket", apiDefault + "Atom.axd/Api/InterAction/VotePinkTicket");
            cachedUrls.put("BookStoreRecommend", apiDefault + "Atom.axd/Api/BookStore/GetStackData?showmtm=%1$s&sId=%2$s");
            cachedUrls.put("addUpdateNoticeUrl", apiDefault + "Atom.axd/Api/UpdateNotice/Add");
            cachedUrls.put("BookStoreLimitFree", apiDefault + "Atom.axd/Api/Mtm/GetList");
            cachedUrls.put("FreeLimitInfor", apiDefault + "Atom.axd/Api/Mtm/GetInfo?activityId=%s");
            cachedUrls.put("FreeLimitInfor", apiDefault + "Atom.axd/Api/Mtm/GetInfo?activityId=%s");
            cachedUrls.put("SelfLoginValidataUrl", apiDefault + "Atom.axd/Api/User/LoginValidate");
            cachedUrls.put("UserCenterUrl", apiDefault + "Atom.axd/Api/User/Get");
            // Four slots filled by getChapterListUrl in order: book id, timestamp, request source
            // and signature.
            cachedUrls.put("ChapterListUrl", apiDefault + "Atom.axd/Api/Book/GetChapterList?BookId=%1$s&timeStamp=%2$s&requestSource=%3$s&md5Signature=%4$s");
            cachedUrls.put("GetUnitChapter", apiDefault + "Atom.axd/Api/BookUnit/GetChapterList");
            cachedUrls.put("AddRewards", apiDefault + "/Atom.axd/Api/Billing/GetComplimentaryChapter");
            // Built on the pay base with a leading slash on the path.
            cachedUrls.put("getFreeReadDayPloy", payDefault + "/Atom.axd/Api/Ploy/FreeReadDayPloy20160108");
            cachedUrls.put("BookUnitList", apiDefault + "Atom.axd/Api/BookUnit/GetList");
            cachedUrls.put("InteractionVoteTuijianTicket", apiDefault + "Atom.axd/Api/InterAction/VoteRecomTicket");
            cachedUrls.put("VipChapterContentUrl", apiDefault + "Atom.axd/Api/Book/GetVipContent");
            cachedUrls.put("InteractionCommentDetail", apiDefault + "Atom.axd/Api/Review/GetReply?reviewId=%1$s&pageIndex=%2$s&lastPostId=%3$s");
            cachedUrls.put("BookStoreRankingList", apiDefault + "Atom.axd/Api/BookStore/GetTopBooksList?sId=%1$s");
            cachedUrls.put("BookStoreRankingBook", apiDefault + "Atom.axd/Api/Tops/GetTopBooks?topId=%1$s&pageIndex=%2$s");
            cachedUrls.put("APKUpdateUrl", apiDefault + "Atom.axd/Api/Client/AndroidUpdate");
            cachedUrls.put("InteractionSendComment", apiDefault + "Atom.axd/Api/Review/Add");
            cachedUrls.put("GetUnBuyChapterList", apiDefault + "Atom.axd/Api/Billing/GetUnBuyChapterList");
            cachedUrls.put("InteractionVoteMonthTicket", apiDefault + "Atom.axd/Api/InterAction/VoteMonthTicket");
            // getChapterContentUrl(100, 7) produces "…GetContent?BookId=100&ChapterId=7".
            cachedUrls.put("ChapterContentUrl", apiDefault + "Atom.axd/Api/Book/GetContent?BookId=%1$s&ChapterId=%2$s");
            // The two review-list variants differ only in the extra pageSize slot, which shifts
            // every later slot by one. reviewType is fixed at 110 in both.
            cachedUrls.put("InteractionCommentsListUrl", apiDefault + "Atom.axd/Api/Review/Get?bookid=%1$s&pageindex=%2$s&bestType=%3$s&reviewId=%4$s&reviewType=110");
            cachedUrls.put("InteractionCommentsListUrlWithPageSize", apiDefault + "Atom.axd/Api/Review/Get?bookid=%1$s&pageindex=%2$s&pageSize=%3$s&bestType=%4$s&reviewId=%5$s&reviewType=110");
            cachedUrls.put("delUpdateNoticeUrl", apiDefault + "Atom.axd/Api/UpdateNotice/Del");
            cachedUrls.put("SyncBookShelfUrl", apiDefault + "Atom.axd/Api/BookCase/Refresh");
            cachedUrls.put("GetUserRecommendTicketUrl", webDefault + "Atom.axd/Web/UserCenter/AccountsRecommTickets");
            // Built on the web base, but uses a druid path rather than Atom.axd.
            cachedUrls.put("GetUserMonthTicketUrl", webDefault + "druid/Web/PushAction/MonthTicketActURL");
            // Holds the bare pay base with no path appended.
            cachedUrls.put("ACSServiceUrl", "" + payDefault);
            cachedUrls.put("VipPriceUrl", apiDefault + "Atom.axd/Api/Billing/GetVipPrice");
            cachedUrls.put("AutoBuyUrl", apiDefault + "Atom.axd/Api/AutoBuy/GetList");
            cachedUrls.put("UpDateListUrl", apiDefault + "Atom.axd/Api/UpdateNotice/GetList");
            cachedUrls.put("DelBookMarkUrl", apiDefault + "Atom.axd/Api/BookMark/Del");
            cachedUrls.put("InteractionCommentsHeaderUrl", apiDefault + "Atom.axd/Api/InterAction/GetReview");
            // CoverImageUrl is on the api base. The HD and NotQd cover templates use fixed image
            // hosts, so debug, region and brave do not change them. The HD slots are book id then
            // width, and NotQd's three unnumbered %d slots are consumed left to right.
            cachedUrls.put("CoverImageUrl", apiDefault + "Atom.axd/Api/Book/GetCover?bookId=%1$d");
            cachedUrls.put("HDCoverImageUrl", "http://img.novel.example/" + "bookimg/349573/%1$d/%2$d");
            cachedUrls.put("NotQdCoverImageUrl", "http://cover.novel.example/cover/%d/%d/b_%d.jpg");
            cachedUrls.put("BuyBookUnit", apiDefault + "Atom.axd/Api/BookUnit/Buy");
            cachedUrls.put("BookStoreCompleted", apiDefault + "Atom.axd/Api/BookStore/GetFinishData?sId=%1$s");
            cachedUrls.put("UserScoreLevelUrl", webDefault + "Atom.axd/Web/UserCenter/AccountsScore");
            cachedUrls.put("UserLevelUrl", webDefault + "Atom.axd/Web/UserCenter/AccountsLevel");
            // BookInfoUrl always requests preview=1, while GetBookDetailUrl below leaves preview
            // and isOutBook to the caller.
            cachedUrls.put("BookInfoUrl", apiDefault + "Atom.axd/Api/Book/Get?BookId=%1$s&preview=1");
            cachedUrls.put("BookStoreCategory", apiDefault + "Atom.axd/Api/BookStore/GetChannelList?sId=%1$s");
            cachedUrls.put("categoryInfor", apiDefault + "Atom.axd/Api/BookStore/GetChannel?cId=%1$s&tId=%2$s&pageIndex=%3$s");
            cachedUrls.put("InteractionVoteDaShang", apiDefault + "Atom.axd/Api/InterAction/AddDonate");
            cachedUrls.put("CloudConfig", apiDefault + "Atom.axd/Api/Client/GetConf");
            cachedUrls.put("GetBookDetailUrl", apiDefault + "Atom.axd/Api/Book/Get?bookId=%1$s&preview=%2$s&isOutBook=%3$d");
            cachedUrls.put("GetBookRecommendationUrl", apiDefault + "Atom.axd/Api/Book/GetBookRecommendWord");
            cachedUrls.put("GetBookCommonHonorsUrl", apiDefault + "Atom.axd/Api/Book/GetBookHonors");
            cachedUrls.put("GetBookHonorCountUrl", apiDefault + "Atom.axd/Api/Book/GetBookHonorCount");
            cachedUrls.put("GetUserTaskListlUrl", apiDefault + "Atom.axd/Api/ClientTask/GetList");
            // Web-base page whose two %s slots receive ints from getUserTaskDetailUrl; %s accepts
            // any type.
            cachedUrls.put("GetUserTaskDetailUrl", webDefault + "Atom.axd/Web/UserCenter/GetTaskDetail?mid=%1$s&id=%2$s");
            cachedUrls.put("GetUserTaskSystemQuery", apiDefault + "Atom.axd/Api/TaskSys/GetCurrentTaskInfo");
            cachedUrls.put("GetUserTaskAward", apiDefault + "Atom.axd/Api/TaskSys/GetReward");
            cachedUrls.put("GetFansListUrl", apiDefault + "/Atom.axd/Api/BookStore/GetBookFansList?pageIndex=%1$s&bookId=%2$s&pageSize=%3$s");
            cachedUrls.put("GetRelatedBooksUrl", apiDefault + "Atom.axd/Api/BookStore/GetRelatedBooks?bookId=%1$s");
            cachedUrls.put("GetAuthorBooksUrl", apiDefault + "Atom.axd/Api/BookStore/GetAuthorBooks?bookId=%1$s");
            cachedUrls.put("GetRecommendDetailUrl", apiDefault + "Atom.axd/Api/Recommend/GetRecommendDetail?groupId=%1$s&channelId=%2$s");
            // QR image request on the pay base, not the api base.
            cachedUrls.put("GetBookDetailQRImgUrl", payDefault + "Atom.axd/Api/Book/GetBookDetailQRImg?bookId=%1$s");
            cachedUrls.put("EditBookInfoUrl", apiDefault + "Atom.axd/Api/Book/GetNonAnonyEx");
            cachedUrls.put("GetBookDiscount", apiDefault + "Atom.axd/Api/Book/GetBookDiscount");
            cachedUrls.put("ChapterCancelUrl", apiDefault + "Atom.axd/Api/AutoBuy/Cancel");
            cachedUrls.put("ChapterSetUrl", apiDefault + "Atom.axd/Api/AutoBuy/Set");
            cachedUrls.put("BadgeUrl", webDefault + "Atom.axd/web/userCenter/GetBadgeTypeList");
            cachedUrls.put("PreloadBookUrl", apiDefault + "Atom.axd/Api/TaskBeginners/AddActivate");
            cachedUrls.put("GetVipChapterlist", apiDefault + "Atom.axd/Api/Billing/GetVipChapterlist");
            cachedUrls.put("GetChapterReviewUser", apiDefault + "Atom.axd/Api/Review/GetChapterReviewUser?bookId=%1$s&chapterId=%2$s");
            // Check-in page on the web base; getUserCheckInWithFooterUrl appends a fragment to
            // this exact value.
            cachedUrls.put("GetUserCheckInUrl", webDefault + "Atom.axd/Web/CheckIn/UserCheckInV2");
            cachedUrls.put("ExcuteUserCheckIn", apiDefault + "Atom.axd/Api/CheckIn/AddV605");
            cachedUrls.put("GetUserCheckInStatus", apiDefault + "Atom.axd/Api/CheckIn/GetUserDetailCheckInInfoV2");
            cachedUrls.put("GetUserBalanceUrl", webDefault + "Atom.axd/Web/UserCenter/UserBalance");
            cachedUrls.put("GetTaskRewardsUrl", apiDefault + "Atom.axd/Api/TaskBeginners/AddRewards");
            cachedUrls.put("GetFreeListUrl", apiDefault + "Atom.axd/Api/BookStore/GetFreeList?sId=%1$s");
            // The rdm slot is %d and receives a long from getBookStoreListUrl, while sId is %s and
            // receives a String.
            cachedUrls.put("GetBookStoreListUrl", apiDefault + "Atom.axd/Api/BookStore/GetBookStoreList?sId=%1$s&rdm=%2$d");
            cachedUrls.put("GetDiscoverListUrl", apiDefault + "Atom.axd/Api/Client/GetDiscoverList?sId=%1$s");
            cachedUrls.put("GetFontDownLoadList", apiDefault + "Atom.axd/Api/FontDownLoad/GetFontDownLoadList");
            cachedUrls.put("GetGratitude", webDefault + "Atom.axd/Web/Ploy/Gratitude");
            // Recharge endpoints on the api base, returned unchanged by their getters.
            cachedUrls.put("GetWeChatGoodsListUrl", apiDefault + "Atom.axd/Api/Recharge/WeChatPayList");
            cachedUrls.put("GetWeChatOrderUrl", apiDefault + "Atom.axd/Api/Recharge/WeChatPay");
            cachedUrls.put("ChageMainUrl", apiDefault + "Atom.axd/Api/Recharge/GetList");
            cachedUrls.put("GetTenPayGoodsListUrl", apiDefault + "Atom.axd/Api/Recharge/TenpayPayList");
            cachedUrls.put("GetTenSDKPayOrderUrl", apiDefault + "Atom.axd/Api/Recharge/TenSDKPay");
            cachedUrls.put("GetTenPayWapOrderUrl", apiDefault + "Atom.axd/Api/Recharge/TenWapPay");
            cachedUrls.put("GetWalletpayPayListUrl", apiDefault + "Atom.axd/Api/Recharge/WalletpayPayList");
            cachedUrls.put("GetWalletSDKPayUrl", apiDefault + "Atom.axd/Api/Recharge/WalletSDKPay");
            cachedUrls.put("GetWeeklyRecommend", apiDefault + "Atom.axd/Api/Recommend/GetWeeklyRecommend?uid=%1$s&sId=%2$s");
            cachedUrls.put("GetLocalNotifyInfo", apiDefault + "Atom.axd/Api/Client/GetLocalNotifyInfo?id=%1$s&extraString=%2$s");
            // The category code becomes the image file name, for example code "xy" gives
            // "categorybg/xy.jpg".
            cachedUrls.put("BookDetailCategoryImageUrl", webDefault + "Content/images/categorybg/%1$s.jpg");
            cachedUrls.put("GetHongBaoChatConf", apiDefault + "Atom.axd/Api/HongBaoChat/GetHongBaoChatConf");
            cachedUrls.put("GetDiscussAreaAdminList", apiDefault + "Atom.axd/Api/HongBaoChat/GetAdminList?bookId=%1$s");
            cachedUrls.put("SetDiscussAreaAdmin", apiDefault + "Atom.axd/Api/HongbaoChat/SetAdmin");
            cachedUrls.put("GetDiscussAreaFansList", apiDefault + "Atom.axd/Api/HongBaoChat/GetFansLevelList");
            cachedUrls.put("SetDiscussAreaFansLevel", apiDefault + "Atom.axd/Api/HongBaoChat/SetLeastFansLevel");
            // Five %s slots, all filled with Strings by getHongBaoChatListUrl.
            cachedUrls.put("HongBaoChatList", apiDefault + "Atom.axd/Api/HongBaoChat/GetList?BookId=%1$s&Type=%2$s&PageIndex=%3$s&PageSize=%4$s&TimeSpan=%5$s");
            cachedUrls.put("HongBaoChatSendMessage", apiDefault + "Atom.axd/Api/HongBaoChat/SendMessage");
            cachedUrls.put("GetHongBaoByID", apiDefault + "Atom.axd/Api/HongBao/Get");
            cachedUrls.put("HongBaoResult", webDefault + "Atom.axd/Web/HongBao/HongBaoResult?fromType=%1$s&hongBaoId=%2$s&pieceId=%3$s&bookId=%4$s&moneyType=%5$s");
            // Risk-check SMS templates, where risklogid is a %d slot.
            cachedUrls.put("CheckSMSCodeUrl", apiDefault + "Atom.axd/Api/RiskCheck/CheckSMSCode?risklogid=%1$d&code=%2$s");
            cachedUrls.put("SendSMSCodeUrl", apiDefault + "Atom.axd/Api/RiskCheck/SendSMSCode?risklogid=%1$d");
            cachedUrls.put("SendHongBaoUrl", apiDefault + "Atom.axd/Api/HongBao/AddHongBao");
            cachedUrls.put("GetHongBaoUUIDUrl", apiDefault + "Atom.axd/Api/HongBao/GetHongBaoUUID");
            cachedUrls.put("GetHongBaoReportUrl", apiDefault + "Atom.axd/Api/HongBaoChat/ReportChatInfo");
            cachedUrls.put("GetDiscussAreaUserPowerTypeUrl", apiDefault + "Atom.axd/Api/HongBaoChat/GetUserRole?bookId=%1$s&userId=%2$s");
            cachedUrls.put("GetReportReasonUrl", apiDefault + "Atom.axd/Api/HongBaoChat/GetReportReson");
            cachedUrls.put("GetHongBaoConfInfoUrl", apiDefault + "Atom.axd/Api/HongBao/GetHongBaoConfInfo");
            cachedUrls.put("CheckIsHaveHongBao", apiDefault + "Atom.axd/Api/HongBao/CheckIsHaveHongBao");
            cachedUrls.put("UseHongBao", apiDefault + "Atom.axd/Api/HongBao/UseHongBao");
            cachedUrls.put("AddDonateUseHongBao", apiDefault + "Atom.axd/Api/HongBao/AddDonateUseHongBao");
            cachedUrls.put("HongBaoDetail", webDefault + "Atom.axd/Web/HongBao/HongBaoDetail?hongBaoId=%1$s&pieceId=%2$s&bookId=%3$s");
            // GetBookAd and FanFestival (further down) store the identical template, so each can
            // be overridden separately from cloud config while starting the same. Its slots are
            // adpos as text, then bookid as a number.
            cachedUrls.put("GetBookAd", apiDefault + "Atom.axd/Api/Book/GetBookAd?adpos=%1$s&bookid=%2$d");
            cachedUrls.put("GetGlobalAd", apiDefault + "Atom.axd/Api/Client/GetGlobalAd");
            cachedUrls.put("AlipayRechargeOrderUrl", apiDefault + "Atom.axd/Api/Recharge/Alipay");
            cachedUrls.put("PayPalChargeOrderUrl", apiDefault + "Atom.axd/Api/Recharge/PaypalCheckOut");
            cachedUrls.put("AlipayRechargeOrderByHtmlUrl", apiDefault + "Atom.axd/Api/Recharge/AlipayWap");
            cachedUrls.put("MobileCardChargeOrderUrl", apiDefault + "Atom.axd/Api/Recharge/TradeToShenZ");
            cachedUrls.put("ReChagePriceListUrl", apiDefault + "Atom.axd/Api/Recharge/AlipayList");
            cachedUrls.put("PayPalChargeProductsUrl", apiDefault + "Atom.axd/Api/Recharge/PaypalPayList");
            cachedUrls.put("MobileMsgChargeOrderChinaTelecomUrl", apiDefault + "Atom.axd/Api/Huajianpay/Trade");
            // Chapter review endpoints. The report-reason and forbidden-reason keys store the same
            // GetReportReson path.
            cachedUrls.put("GetChapterReviewUrl", apiDefault + "Atom.axd/Api/ChapterReview/GetChapterReview");
            cachedUrls.put("GetEssenceReviewUrl", apiDefault + "Atom.axd/Api/ChapterReview/GetEssenceReview");
            cachedUrls.put("AddChapterReviewUrl", apiDefault + "Atom.axd/Api/ChapterReview/AddChapterReview");
            cachedUrls.put("InteractChapterReviewUrl", apiDefault + "Atom.axd/Api/ChapterReview/Interact");
            cachedUrls.put("DeleteChapterReviewUrl", apiDefault + "Atom.axd/Api/ChapterReview/DeleteReview");
            cachedUrls.put("ReportChapterReviewUrl", apiDefault + "Atom.axd/Api/ChapterReview/ReportReview");
            cachedUrls.put("ChapterReviewReportReasonUrl", apiDefault + "Atom.axd/Api/ChapterReview/GetReportReson");
            cachedUrls.put("ForbiddenChapterReviewUrl", apiDefault + "Atom.axd/Api/ChapterReview/ForbiddenUserSpeaking");
            cachedUrls.put("ChapterReviewForbiddenReasonUrl", apiDefault + "Atom.axd/Api/ChapterReview/GetReportReson");
            cachedUrls.put("ChapterReviewWebUrl", webDefault + "Atom.axd/Web/ChapterReviewWeb/Share?reviewId=%1$s");
            cachedUrls.put("GetAuthorInfo", apiDefault + "Atom.axd/Api/User/GetAuthorInfo");
            cachedUrls.put("StatisticsDailyReading", apiDefault + "Atom.axd/Api/Statistics/DailyReading");
            cachedUrls.put("FanFestival", apiDefault + "Atom.axd/Api/Book/GetBookAd?adpos=%1$s&bookid=%2$d");
            cachedUrls.put("ShareSuccessAddStatusUrl", apiDefault + "Atom.axd/Api/BookShared/AddStatus");
            // External token endpoint on a fixed host, untouched by debug or region. Its three %s
            // slots are filled in order and are not encoded by the getter.
            cachedUrls.put("WeixinLoginAccessToken", "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%1$s&secret=%2$s&code=%3$s&grant_type=authorization_code");
            // Third-party login endpoints on the account base.
            cachedUrls.put("WeixinLogin", acsDefault + "Login/WeiXin/loginc.ashx");
            cachedUrls.put("QQLoginUrl", acsDefault + "Login/Tencent/LoginC.ashx");
            cachedUrls.put("CePingTuanUrl", webDefault + "Atom.axd/Web/Ploy/TestGroup/Feedback");
            // "%1s" is a string conversion with minimum width 1, not a positional index.
            // getUserExperienceValueUrl passes a Long, which appears as its full decimal text.
            cachedUrls.put("UserExperenceValue", webDefault + "Atom.axd/Web/PloyAjax/TestGroup/AddExp?activityId=%1s");
            // Fixed hosts independent of every base: a file host, and forum feedback templates
            // whose ajaxmethod slot is a %s.
            cachedUrls.put("FreeLimitImage", "http://file.novel.example/");
            cachedUrls.put("SubmitFeedBackHistoryUrl", "http://forum.novel.example/" + "ajax/mobileapi.ashx?ajaxmethod=%1$s&mid=%2$s&pg=%3$s&pz=%4$s");
            cachedUrls.put("SubmitFeedBackFormUrl", "http://forum.novel.example/" + "ajax/mobileapi.ashx?ajaxmethod=%1$s&rid=%2$s");
            cachedUrls.put("SubmitFeedBackUrl", "http://forum.novel.example/" + "ajax/mobileapi.ashx?ajaxmethod=%s");
            cachedUrls.put("userFeadbackBugUrl", "http://forum.novel.example/" + "ajax/mobileapi.ashx?ajaxmethod=addapppost");
            cachedUrls.put("FeadbackIconUrl", "http://forum.novel.example/" + "ajax/mobileapi.ashx?ajaxmethod=uploadphoto");
            // Both game hosts are stored regardless of debugMode. Callers choose by calling
            // getH5GameUrl or getH5GameDebugUrl.
            cachedUrls.put("GetH5GameUrl", "http://game.novel.example/read/");
            cachedUrls.put("GetH5GameUrlDebug", "http://gametest.novel.example/");
            // Game task templates on the fixed game host, where every numeric slot is %d and
            // itaskid is %s.
            cachedUrls.put("Gametasklist", "http://game.novel.example/" + "api/task/tasklist.php?page=%1$d&limit=%2$d&ver=%3$d");
            cachedUrls.put("Gametaskdetail", "http://game.novel.example/" + "api/task/taskdetail.php?ibagid=%1$d");
            cachedUrls.put("Gamedotask", "http://game.novel.example/" + "api/task/dotask.php?ibagid=%1$d&itype=%2$d&itaskid=%3$s");
            // Fixed external payment server with seven %s slots.
            cachedUrls.put("WostoreUrl", "http://hpay.wostore.cn:8080/server/servicepayServer.do?content=%1$s&cpname=%2$s&cpid=%3$s&business=%4$s&fee=%5$s&paymessage=%6$s&appname=%7$s");
            // Search templates that end in "?%1$s" take a whole prebuilt query string as their
            // argument.
            cachedUrls.put("AutoComplete", apiDefault + "Atom.axd/Api/Search/AutoComplete");
            cachedUrls.put("AutoCompleteWithBookList", apiDefault + "druid/Api/Search/AutoCompleteWithBookList");
            cachedUrls.put("BookStoreSearchUrl", apiDefault + "Atom.axd/Api/Search/GetBookStore?%1$s");
            cachedUrls.put("BookStoreSearchWithBookListUrl", apiDefault + "Atom.axd/Api/Search/GetBookStoreWithBookList?%1$s&firstEntry=%2$d");
            cachedUrls.put("BookStoreSearchWithCategoryUrl", apiDefault + "Atom.axd/Api/Search/GetBookStoreWithCategory?%1$s");
            cachedUrls.put("BooklistSearchUrl", apiDefault + "druid/Api/BookList/Search?%1$s");
            cachedUrls.put("LastpageShuHuangThreeUrl", apiDefault + "Atom.axd/Api/Book/GetAnony?type=%1$s&bookId=%2$s");
            cachedUrls.put("SearchBooksUrl", apiDefault + "Atom.axd/Api/Search/SearchBooks?%1$s");
            cachedUrls.put("SearchRecommendBooksUrl", apiDefault + "Atom.axd/Api/Search/SearchRecommendBooks");
            cachedUrls.put("SearchTopsUrl", apiDefault + "Atom.axd/Api/Search/SearchTops?ismeng=0");
            cachedUrls.put("BookShelfDailyReadingUrl", apiDefault + "Atom.axd/Api/Recommend/GetDailyReading?uid=%1$s");
            cachedUrls.put("DailyReadingUrl", apiDefault + "Atom.axd/Api/Recommend/GetDailyReadingDetail?uid=%1$s&gender=%2$s");
            cachedUrls.put("GetIntellRecommendUrl", apiDefault + "Atom.axd/Api/Recommend/GetIntellRecommend");
            // Book-list endpoints. Atom.axd and druid paths are mixed on the same api base, so
            // both follow the same host choice.
            cachedUrls.put("RecomToCollect", apiDefault + "Atom.axd/Api/BookList/Collect");
            cachedUrls.put("RecomDeleteComment", apiDefault + "Atom.axd/Api/BookListComment/Delete");
            cachedUrls.put("RecomMineCreatedBookList", apiDefault + "Atom.axd/Api/BookList/GetMyCreateBookList");
            cachedUrls.put("RecomBookLisComments", apiDefault + "Atom.axd/Api/BookListComment/GetList?bookListId=%1$d&page=%2$d&size=%3$d&lookType=%4$d");
            cachedUrls.put("RecomPostComment", apiDefault + "Atom.axd/Api/BookListComment/Add");
            cachedUrls.put("RecomCollect", apiDefault + "Atom.axd/Api/BookList/GetMyCollectBookList?page=%1$d&size=%2$d");
            // The logged-in and anonymous list keys hold identical templates. getRecomBookListUrl
            // chooses the key by login state.
            cachedUrls.put("RecomBookList", apiDefault + "Atom.axd/Api/BookList/GetNewList?size=%1$d&page=%2$d");
            cachedUrls.put("RecomBookListNo", apiDefault + "Atom.axd/Api/BookList/GetNewList?size=%1$d&page=%2$d");
            cachedUrls.put("RecomFind", apiDefault + "Atom.axd/Api/BookList/GetDiscover");
            cachedUrls.put("RecomFindNo", apiDefault + "Atom.axd/Api/BookList/GetDiscoverAnony");
            cachedUrls.put("ShowBookList", apiDefault + "Atom.axd/Api/BookList/GetMyCreateBookListInBookDetail?id=%1$d");
            cachedUrls.put("RecomBookListEditConfigUrl", apiDefault + "Atom.axd/Api/BookList/GetConfig");
            cachedUrls.put("CreateRecomBookListUrl", apiDefault + "Atom.axd/Api/BookList/Add");
            cachedUrls.put("CreateCategoryBookListUrl", apiDefault + "Atom.axd/Api/BookList/AddByCategory");
            cachedUrls.put("AddBookToRecomListUrl", apiDefault + "Atom.axd/Api/BookList/AddBook");
            cachedUrls.put("UpdateRecomBookListBasicInfoUrl", apiDefault + "Atom.axd/Api/BookList/Update");
            cachedUrls.put("UpdateBookInfoInRecomListUrl", apiDefault + "Atom.axd/Api/BookList/EditRecom");
            cachedUrls.put("RecomBookListDetailUrl", apiDefault + "Atom.axd/Api/BookList/Detail?id=%1$d&size=%2$d&page=%3$d");
            cachedUrls.put("RecomBookListDetailAnonyUrl", apiDefault + "Atom.axd/Api/BookList/DetailAnony?id=%1$d&size=%2$d&page=%3$d");
            cachedUrls.put("RecomBookListDetailFilterUrl", apiDefault + "Atom.axd/Api/BookList/FilterBooks");
            cachedUrls.put("CollectRecomBookListUrl", apiDefault + "Atom.axd/Api/BookList/Collect");
            cachedUrls.put("FavorBookInListUrl", apiDefault + "Atom.axd/Api/BookList/LikeBook");
            cachedUrls.put("DisLikeBookInListUrl", apiDefault + "Atom.axd/Api/BookList/DislikeBook");
            cachedUrls.put("RecomBookListReportReasonUrl", apiDefault + "Atom.axd/Api/BookList/GetReason?id=%1$d");
            cachedUrls.put("RecomBookListReportUrl", apiDefault + "Atom.axd/Api/BookList/ReportReason");
            cachedUrls.put("RecomBookListReportCommnets", apiDefault + "Atom.axd/Api/BookListComment/ReportReason");
            cachedUrls.put("RecomBookListDeleteUrl", apiDefault + "Atom.axd/Api/BookList/Del");
            cachedUrls.put("RecomBookListDeleteBookUrl", apiDefault + "Atom.axd/Api/BookList/DelBook");
            cachedUrls.put("RecomBookCreatorDetailUrl", apiDefault + "Atom.axd/Api/BookList/GetHongBao?id=%1$d");
            cachedUrls.put("RecomBookListBasicInfoUrl", apiDefault + "Atom.axd/Api/BookList/GetBookListInfo?id=%1$d");
            cachedUrls.put("RecomBookListSubItemWordUrl", apiDefault + "Atom.axd/Api/BookList/GetBookInfo?id=%1$d&bookid=%2$d");
            cachedUrls.put("GetBookRelativeListUrl", apiDefault + "Atom.axd/Api/BookList/GetRelation");
            cachedUrls.put("RecomAction", apiDefault + "Atom.axd/Api/BookList/GetActivityDetail?id=%1$d&size=%2$s&page=%3$s");
            // The four %d slots are filled by getRecomTop100Url in order: pageNumber, tagIds,
            // pageSize, orderBy.
            cachedUrls.put("RecomTop100", apiDefault + "Atom.axd/Api/BookList/SearchByLabel?pageNumber=%1$d&tagIds=%2$d&pageSize=%3$d&orderBy=%4$d");
            cachedUrls.put("RecomAds", apiDefault + "Atom.axd/Api/BookList/GetActivity?sid=%1$d");
            cachedUrls.put("CategoryRecomLabel", apiDefault + "Atom.axd/Api/BookListLabel/GetCategoryLabels?labelId=%1$d&id=%2$d");
            cachedUrls.put("BeforeAddBook", apiDefault + "Atom.axd/Api/BookList/BeforeAddBook?id=%1$d&labelId=%2$d&bookid=%3$d");
            cachedUrls.put("RecomBookListTipListUrl", apiDefault + "druid/Api/BookList/GetTipList?id=%1$d");
            cachedUrls.put("RecomBookListReceiveTipListUrl", apiDefault + "druid/Api/BookList/GetReceiveList?size=%1$s&page=%2$s");
            cachedUrls.put("RecomBookListGoTipListUrl", apiDefault + "druid/Api/BookList/GoTip");
            cachedUrls.put("RecomBookListGoReceiveTipListUrl", apiDefault + "druid/Api/BookList/GoReceive");
            cachedUrls.put("GetTABookListUrl", apiDefault + "druid/Api/BookList/GetTABookList");
            cachedUrls.put("GetAuthorRelativeListUrl", apiDefault + "druid/Api/BookList/getRelatedBookListsOfAuthor?authorId=%1$d&pz=%2$d&pn=%3$d");
            cachedUrls.put("RecomBookListFilterLabelsUrl", apiDefault + "druid/Api/BookListLabel/GetLabels?site=%1$d");
            // The tagIds slot is %s, so a comma-separated label list passes through as text.
            cachedUrls.put("RecomBookListSearchUrl", apiDefault + "druid/Api/BookList/SearchByLabel?pageNumber=%1$d&pageSize=%2$d&orderBy=%3$d&tagIds=%4$s");
            cachedUrls.put("GetCommentReportReasonsUrl", apiDefault + "druid/Api/ReportOffense/Reasons?type=%1$d");
            cachedUrls.put("CommentReportUrl", apiDefault + "druid/Api/ReportOffense/BookComment?bookId=%1$d&commentId=%2$d&content=%3$s");
            cachedUrls.put("ChapterReportUrl", apiDefault + "druid/Api/ReportOffense/Book?bookId=%1$d&chapterId=%2$d&content=%3$s");
            // Fixed report and tracker hosts. Both tracker variants are always stored, and
            // getCmfuTrackerUrl chooses by debugMode.
            cachedUrls.put("NetworkReportUrl", "http://report.novel.example/request_body");
            cachedUrls.put("BookBatchDiscount", apiDefault + "Atom.axd/Api/BillingActivity/GetDisAccount");
            cachedUrls.put("CmfuTrackerUrl", "http://tracker.novel.example/clientlogreport");
            cachedUrls.put("CmfuTrackerDebugUrl", "http://trackertest.novel.example/clientlogreport");
            cachedUrls.put("UID2Url", apiDefault + "druid/Api/DataAnalysis/GetInternalUid");
            cachedUrls.put("GetChapterPwdHongBaoUrl", apiDefault + "Atom.axd/Api/Book/GetChapterPwdHongBao?bookId=%1$d&chapterId=%2$d");
            cachedUrls.put("CheckPatchUrl", apiDefault + "Atom.axd/Api/Client/GetHotfixConf");
            // Paging templates where pn and pz are %d and receive ints from the hongbao getters.
            cachedUrls.put("GetHongBaoSquareUrl", apiDefault + "Atom.axd/Api/HongBao/GetSquare?pn=%1$d&pz=%2$d&lastHongbaoId=%3$d");
            cachedUrls.put("GetHongBaoBookTopUrl", apiDefault + "Atom.axd/Api/HongBao/GetTopHongbaoBookList?pn=%1$d&pz=%2$d&type=%3$d");
            cachedUrls.put("GetHongBaoRichTopUrl", apiDefault + "Atom.axd/Api/HongBao/GetTopUserList?pn=%1$d&pz=%2$d&type=%3$d");
            cachedUrls.put("GetHongBaoDetailUrl", apiDefault + "Atom.axd/Api/HongBao/GetDetail?pn=%1$d&pz=%2$d&hongbaoId=%3$d");
            cachedUrls.put("GetHongBaoSendUrl", apiDefault + "Atom.axd/Api/HongBao/GetMySentHongbaos?pn=%1$d&pz=%2$d");
            cachedUrls.put("GetHongBaoReceivedUrl", apiDefault + "Atom.axd/Api/HongBao/GetMyReceivedHongbaos?pn=%1$d&pz=%2$d");
            cachedUrls.put("ValidateNewDevice", apiDefault + "Atom.axd/Api/TaskBeginners/ValidateDevice");
            cachedUrls.put("NewDevicePreload", apiDefault + "Atom.axd/Api/TaskBeginners/GetNewDeviceReward");
            // A fixed host written as scheme plus host, independent of all bases.
            cachedUrls.put("EyeProtectionUrl", "http://" + "apps.novel.example/settings/eyeProtect");
            // Paragraph-comment keys. Interact, report, forbid and the two reason lookups reuse
            // ChapterReview paths, so they reach the same endpoints as the chapter review keys.
            cachedUrls.put("GetParagraphsCommentCountsUrl", apiDefault + "Atom.axd/Api/Paragraph/GetParagraphsCommentCounts");
            cachedUrls.put("GetParagraphsCommentsUrl", apiDefault + "Atom.axd/Api/Paragraph/GetParagraphsComments");
            cachedUrls.put("AddParagraphCommentUrl", apiDefault + "Atom.axd/Api/Paragraph/Add");
            cachedUrls.put("DeleteParagraphCommentUrl", apiDefault + "Atom.axd/Api/Paragraph/Delete");
            cachedUrls.put("InteractParagraphCommentUrl", apiDefault + "Atom.axd/Api/ChapterReview/Interact");
            cachedUrls.put("ReportParagraphCommentUrl", apiDefault + "Atom.axd/Api/ChapterReview/ReportReview");
            cachedUrls.put("GetParagraphCommentReportReasonsUrl", apiDefault + "Atom.axd/Api/ChapterReview/GetReportReson");
            cachedUrls.put("ForbiddenParagraphCommentUserSpeakingUrl", apiDefault + "Atom.axd/Api/ChapterReview/ForbiddenUserSpeaking");
            cachedUrls.put("GetParagraphCommentForbiddenReasonsUrl", apiDefault + "Atom.axd/Api/ChapterReview/GetReportReson");
            cachedUrls.put("GetBookUpdatePushStateUrl", apiDefault + "Atom.axd/Api/UpdateNotice/CanPushMessages");
            cachedUrls.put("GetBookUpdateAllowPushUrl", apiDefault + "Atom.axd/Api/UpdateNotice/AllowPushMessages");
            cachedUrls.put("GetBookUpdateForbidPushUrl", apiDefault + "Atom.axd/Api/UpdateNotice/ForbidPushMessages");
            cachedUrls.put("AuthorFansList", apiDefault + "Atom.axd/Api/User/GetAuthorTitleFans?pageIndex=%1$d&pageSize=%2$d&authorId=%3$d");
            // Click report with three %d slots and a %s pageSource.
            cachedUrls.put("AddClickUrl", apiDefault + "Atom.axd/Api/Book/AddClick?bookId=%1$d&chapterId=%2$d&isvip=%3$d&pageSource=%4$s");
            cachedUrls.put("FreeZoneList", apiDefault + "Atom.axd/Api/FreeZone/getFreeZoneList?sId=%1$d");
            cachedUrls.put("DoFreeReadAccept", apiDefault + "Atom.axd/Api/FreeRead/DoFreeReadAccept");
            cachedUrls.put("DoFreeClassicsVote", apiDefault + "Atom.axd/Api/FreeClassics/DoFreeClassicsVote");
            cachedUrls.put("GetFreeReadListByPage", apiDefault + "Atom.axd/Api/FreeRead/GetFreeReadListByPage?sId=%1$d&size=%2$d&page=%3$d");
            cachedUrls.put("GetNextLimitFreeBooks", apiDefault + "Atom.axd/Api/BookStore/GetNextLimitFreeBooks?sId=%1$d&site=%2$d&rCount=%3$d");
            cachedUrls.put("GetAllBookListSecKill", apiDefault + "Atom.axd/Api/SecKill/GetAllBookList?sId=%1$d&site=%2$d");
            cachedUrls.put("KillBook", apiDefault + "Atom.axd/Api/SecKill/KillBook");
            cachedUrls.put("GetQuestionsList", apiDefault + "Atom.axd/Api/FreshmenZone/GetAllQuestionsList");
            cachedUrls.put("GetQuestionsDetail", apiDefault + "Atom.axd/Api/FreshmenZone/Answer");
            cachedUrls.put("GetQuestionsRecord", apiDefault + "Atom.axd/Api/FreshmenZone/GetAnswerRecord");
            // New-user training endpoints. The Detail key uses a Web path on the api base.
            cachedUrls.put("NewUserTrainingQuery", apiDefault + "Atom.axd/Api/FreeReading/Query");
            cachedUrls.put("NewUserTrainingCategories", apiDefault + "Atom.axd/Api/FreeReading/GetBookCategroies");
            cachedUrls.put("NewUserTrainingAcquireWhole", apiDefault + "Atom.axd/Api/FreeReading/ReceiveAllFree");
            cachedUrls.put("NewUserTrainingAcquireCategories", apiDefault + "Atom.axd/Api/FreeReading/ReceiveCateFree");
            cachedUrls.put("NewUserTrainingAcquireBooks", apiDefault + "Atom.axd/Api/FreeReading/ReceiveBookInCaseFree");
            cachedUrls.put("NewUserTrainingDetail", apiDefault + "Atom.axd/Web/FreshMan/Detail");
            cachedUrls.put("NewUserTrainingAcquireBooks", apiDefault + "Atom.axd/Api/FreeReading/ReceiveBookInCaseFree");
            // Audio templates; adid is %d except in the chapter-list template, where it is %s.
            cachedUrls.put("GetAudio", apiDefault + "Atom.axd/Api/Audio/GetAudio?adid=%1$d");
            cachedUrls.put("GetAudioChapter", apiDefault + "Atom.axd/Api/Audio/GetAudioChapter?adid=%1$d&acid=%2$d&needBuy=%3$d");
            cachedUrls.put("GetAudioChapterList", apiDefault + "Atom.axd/Api/Audio/GetAudioChapterList?adid=%1$s&timeStamp=%2$s&signature=%3$s");
            cachedUrls.put("GetUnBuyAudioChapterList", apiDefault + "Atom.axd/Api/Audio/GetUnBuyAudioChapterList?adid=%1$d");
            cachedUrls.put("BuyVipAudioChapter", apiDefault + "Atom.axd/Api/Audio/BuyVipAudioChapter");
            cachedUrls.put("GetAudioTopic", apiDefault + "Atom.axd/Api/Audio/GetTopic?topicId=%1$s");
            cachedUrls.put("GetAudioSquare", apiDefault + "Atom.axd/Api/Audio/GetSquare");
            cachedUrls.put("GetAudioAll", apiDefault + "Atom.axd/Api/Audio/GetAll?sortType=%1$s&pageIndex=%2$s&pageSize=%3$s");
            cachedUrls.put("GetSquareAudioList", apiDefault + "Atom.axd/Api/Audio/GetSquareAudioList?itemId=%1$s&pageIndex=%2$s&pageSize=%3$s");
            cachedUrls.put("AudioChapterReportUrl", apiDefault + "druid/Api/ReportOffense/BookListen?bookId=%1$d&episodeId=%2$d&content=%3$s");
            // Audio cover on the same fixed image host as the HD book cover, with an "a_" prefix
            // on the id slot.
            cachedUrls.put("AudioCoverImageUrl", "http://img.novel.example/" + "bookimg/349573/a_%1$d/%2$d");
            cachedUrls.put("QQWalletOrderUrl", apiDefault + "Atom.axd/Api/Recharge/QQWalletPay");
            cachedUrls.put("VipInfoUrl", apiDefault + "Atom.axd/Api/User/GetVipInfo");
            cachedUrls.put("ShelfBookExtraUrl", apiDefault + "Atom.axd/Api/BookCase/GetBookExtra");
            cachedUrls.put("ReadReportUrl", apiDefault + "Atom.axd/Api/Book/ReadReport?bookId=%1$d&chapterId=%2$d&vipStatus=%3$d&etoken=%4$s");
            cachedUrls.put("NewUserTrainingAcquireBooks", apiDefault + "Atom.axd/Api/FreeReading/ReceiveBookInCaseFree");
            cachedUrls.put("FansTopDaShang", apiDefault + "Atom.axd/Api/InterAction/GetMengZhuDonateInfo");
            cachedUrls.put("GetChapterReviewAgreesUrl", apiDefault + "Atom.axd/Api/ChapterReview/GetAgrees?bookId=%1$d&chapterId=%2$d&reviewIds=%3$s");
            cachedUrls.put("AddSentenceUrl", apiDefault + "Atom.axd/Api/Sentence/Add");
            cachedUrls.put("GetBookChapterReviewSwitchUrl", apiDefault + "Atom.axd/Api/ChapterReview/GetBookSwitch?bookId=%1$d");
            cachedUrls.put("ReplyChapterReviewUrl", apiDefault + "Atom.axd/Api/ChapterReview/Reply");
            cachedUrls.put("StampCommentUrl", apiDefault + "Atom.axd/Api/ChapterReview/StampComment");
            cachedUrls.put("DeleteSentenceCommentUrl", apiDefault + "Atom.axd/Api/Sentence/Delete");
            cachedUrls.put("CheckSafePhoneUrl", apiDefault + "Atom.axd/Api/User/CheckSafePhone");
            cachedUrls.put("ValidateActionLimitUrl", apiDefault + "Atom.axd/Api/User/ValidateActionLimit");
            cachedUrls.put("PersonalFile", apiDefault + "Atom.axd/Api/User/GetProfile");
            cachedUrls.put("NewBookZoneExpressPageUrl", apiDefault + "Atom.axd/Api/BookStore/GetNewBookExpressPage");
            cachedUrls.put("NewBookZoneGodNoticePageUrl", apiDefault + "Atom.axd/Api/BookStore/GetNewBookNoticeByPage");
            cachedUrls.put("CategoryRecommendPageUrl", apiDefault + "Atom.axd/Api/BookStore/GetCategoryChannelPage?categoryId=%1$s&sId=%2$s");
            cachedUrls.put("SetUserNoticeRemindUrl", apiDefault + "Atom.axd/Api/BookStore/SetUserNoticeRemind");
            // Fixed page address independent of every base.
            cachedUrls.put("GetOriginalDeclarationUrl", "http://event.novel.example/2017/59433009/index.html");
            // Column endpoints; the paging templates take size before page.
            cachedUrls.put("GetColumnSquareUrl", apiDefault + "Atom.axd/Api/Column/GetColumnSquare?size=%1$d&page=%2$d");
            cachedUrls.put("GetMyCreateColumnUrl", apiDefault + "Atom.axd/Api/Column/GetMyCreateColumn?size=%1$d&page=%2$d");
            cachedUrls.put("GetColumnDetailUrl", apiDefault + "Atom.axd/Api/Column/GetColumnDetail?columnId=%1$d");
            cachedUrls.put("CreateColumnUrl", apiDefault + "Atom.axd/Api/Column/CreateColumn");
            cachedUrls.put("UpdateColumnUrl", apiDefault + "Atom.axd/Api/Column/UpdateColumn");
            cachedUrls.put("DeleteColumnUrl", apiDefault + "Atom.axd/Api/Column/DeleteColumn");
            cachedUrls.put("LikeColumnUrl", apiDefault + "Atom.axd/Api/Column/LikeColumn");
            cachedUrls.put("GetReportColumnReasonUrl", apiDefault + "Atom.axd/Api/Column/GetReason");
            cachedUrls.put("ReportColumnUrl", apiDefault + "Atom.axd/Api/Column/ReportReason");
            cachedUrls.put("GetColumnConfigUrl", apiDefault + "Atom.axd/Api/Column/GetConfig");
            cachedUrls.put("GetAddColumnCommentUrl", apiDefault + "Atom.axd/Api/ColumnComment/AddComment");
            cachedUrls.put("GetDeleteColumnCommentUrl", apiDefault + "Atom.axd/Api/ColumnComment/DeleteComment");
            cachedUrls.put("GetColumnCommentListUrl", apiDefault + "Atom.axd/Api/ColumnComment/GetCommentList?columnId=%1$d&size=%2$d&page=%3$d");
            cachedUrls.put("GetColumnCommentReportReasonUrl", apiDefault + "Atom.axd/Api/ColumnComment/GetReason");
            cachedUrls.put("GetReportColumnCommentUrl", apiDefault + "Atom.axd/Api/ColumnComment/ReportReason");
            // Returned by getRegisterProtocolUrl instead of the mobile-base protocol when
            // AppConfig.isCps() is true.
            cachedUrls.put("RegisterProtocolCps", "http://agreement.novel.example/agreementXs.htm");
            cachedUrls.put("GetFinishBookPage", apiDefault + "Atom.axd/Api/BookStore/GetFinishBookPage");
            cachedUrls.put("GetVolumeInfo", apiDefault + "Atom.axd/Api/Book/GetVolumeInfo?bookId=%1$s&volumeCode=%2$s");
            cachedUrls.put("GetBookNews", apiDefault + "Atom.axd/Api/Book/GetBookNews?bookId=%1$s&lastNewsId=%2$s");
            cachedUrls.put("GetChapterActivity", apiDefault + "Atom.axd/Api/Book/GetChapterActivity?bookId=%1$s&chapterId=%2$s");
            cachedUrls.put("GetActivityList", apiDefault + "/Atom.axd/Api/BookCase/GetActivityList?idMap=%1$s");
            cachedUrls.put("GetAuthorListUrl", apiDefault + "/Atom.axd/Api/BookList/GetTABookList");
            cachedUrls.put("GetPersonalMainPage", apiDefault + "/Atom.axd/Api/User/GetUserPageInfo");
            // Message endpoints; MsgListUrl takes the timestamp as text.
            cachedUrls.put("PushHostUrl", apiDefault + "Atom.axd/Api/Message/GetPushHost");
            cachedUrls.put("GetMessageTypeInfoUrl", apiDefault + "Atom.axd/Api/Message/GetConfig");
            cachedUrls.put("MsgListUrl", apiDefault + "Atom.axd/Api/Message/GetMessageList?timestamp=%1$s");
            cachedUrls.put("AddReceiveMsgUrl", apiDefault + "Atom.axd/Api/Message/AddReceiveLog");
            cachedUrls.put("SendSmsCodeGlobal", apiDefault + "Atom.axd/Api/RiskCheck/SendSmsCodeGlobal?deviceName=%1$s");
            cachedUrls.put("CheckSmsCodeGlobal", apiDefault + "Atom.axd/Api/RiskCheck/CheckSmsCodeGlobal?code=%1$s&sessionKey=%2$s");
            cachedUrls.put("GetUserReadingPreference", apiDefault + "Atom.axd/Api/UserPre/GetUserPreCategorys");
            cachedUrls.put("SetUserReadingPreference", apiDefault + "Atom.axd/Api/UserPre/SetUserPreCategorys");
            cachedUrls.put("GetFullBookPriceUrl", apiDefault + "Atom.axd/Api/Billing/GetFullBookPrice");
            // Epub content, VIP content and key endpoints, all without placeholders.
            cachedUrls.put("GetEpubContentPathUrl", apiDefault + "Atom.axd/Api/Book/AccurateComsposing/GetContent");
            cachedUrls.put("GetEpubVipContentPathUrl", apiDefault + "Atom.axd/Api/Book/AccurateComsposing/GetVIPContent");
            cachedUrls.put("GetEpubContentKeyUrl", apiDefault + "Atom.axd/Api/Book/AccurateComsposing/GetContentKey");
            cachedUrls.put("GetBuyFullBookUrl", apiDefault + "Atom.axd/Api/Billing/BuyFullBook");
        } catch (Exception e) {
            // The exception is logged and swallowed. Keys put before the failure stay, and later
            // keys are absent, so their getters return null or throw when formatting.
            Logger.exception(e);
        }
    }

    /**
     * Mirrors the debug/release choice for the api base but ignores the tw and brave overrides. In
     * release with an override active, it can differ from the base used in the map.
     */
    public static String getDefaultHost() {
        return debugMode ? apiHostUrl : druidHostUrl;
    }

    public static String getRecomBookListUrl(int pageIndex, int pageSize, boolean userLogin) {
        // Both keys hold the same template at first. Login state picks the key, so a cloud
        // override on one affects only that state. getRecomBookListUrl(2, 20, true) gives
        // "size=20&page=2".
        return userLogin ? String.format(cachedUrls.get("RecomBookList"), new Object[]{Integer.valueOf(pageSize), Integer.valueOf(pageIndex)}) : String.format(cachedUrls.get("RecomBookListNo"), new Object[]{Integer.valueOf(pageSize), Integer.valueOf(pageIndex)});
    }

    public static String getRecomActionUrl(long id, int pageIndex, int size) {
        // Arguments are reordered to match the template: getRecomActionUrl(5, 3, 10) gives
        // "id=5&size=10&page=3". Those two slots are %s, so the integers appear as text.
        return String.format(cachedUrls.get("RecomAction"), new Object[]{Long.valueOf(id), Integer.valueOf(size), Integer.valueOf(pageIndex)});
    }

    public static String getRecomTop100Url(int pageIndex, int labelId, int pageSize, int orderBy) {
        return String.format(cachedUrls.get("RecomTop100"), new Object[]{Integer.valueOf(pageIndex), Integer.valueOf(labelId), Integer.valueOf(pageSize), Integer.valueOf(orderBy)});
    }

    public static String getRecomAdsUrl(int site) {
        return String.format(cachedUrls.get("RecomAds"), new Object[]{Integer.valueOf(site)});
    }

    public static String getRecomBookCommentsUrl(long id, int pageIndex, int pageSize, int orderBy) {
        // The four values fill bookListId, page, size and lookType; orderBy goes into the lookType
        // slot.
        return String.format(cachedUrls.get("RecomBookLisComments"), new Object[]{Long.valueOf(id), Integer.valueOf(pageIndex), Integer.valueOf(pageSize), Integer.valueOf(orderBy)});
    }

    public static String getRecomMineCreatedBookListUrl() {
        return cachedUrls.get("RecomMineCreatedBookList");
    }

    public static String getShowBookListUrl(long bookId) {
        // The book id fills the template's id slot as a %d.
        return String.format(cachedUrls.get("ShowBookList"), new Object[]{Long.valueOf(bookId)});
    }

    public static String getRecomCollectUrl(int pageIndex, int pageSize) {
        // Page index fills page, page size fills size. A missing template makes String.format
        // throw NullPointerException.
        return String.format(cachedUrls.get("RecomCollect"), new Object[]{Integer.valueOf(pageIndex), Integer.valueOf(pageSize)});
    }

    public static String getRecomToCollectUrl() {
        return cachedUrls.get("RecomToCollect");
    }

    public static String getRecomPostCommentUrl() {
        return cachedUrls.get("RecomPostComment");
    }

    public static String getRecomDeleteCommentUrl() {
        return cachedUrls.get("RecomDeleteComment");
    }

    /**
     * Needs initUrls to have run: before then the key is absent and String.format(null, …) throws
     * NullPointerException. The same applies to every formatting getter here.
     */
    public static String getChapterContentUrl(long bookId, long chapterId) {
        return String.format(cachedUrls.get("ChapterContentUrl"), new Object[]{Long.valueOf(bookId), Long.valueOf(chapterId)});
    }

    /**
     * Plain getters like this return the stored template with nothing filled in. Their value is
     * null before initUrls, or whatever a cloud override set.
     */
    public static String getVipChapterContentUrl() {
        return cachedUrls.get("VipChapterContentUrl");
    }

    public static String getVipPriceUrl() {
        return cachedUrls.get("VipPriceUrl");
    }

    public static String getSyncBookShelfUrl() {
        return cachedUrls.get("SyncBookShelfUrl");
    }

    public static String getFansTopDaShangUrl() {
        return cachedUrls.get("FansTopDaShang");
    }

    /**
     * The timestamp string is inserted as is; a null argument appears as the text "null".
     */
    public static String getMsgListUrl(String lastTime) {
        return String.format(cachedUrls.get("MsgListUrl"), new Object[]{lastTime});
    }

    public static String getAddReceiveMsgUrl() {
        return cachedUrls.get("AddReceiveMsgUrl");
    }

    public static String getPushHostUrl() {
        return cachedUrls.get("PushHostUrl");
    }

    public static String getMessageTypeInfoUrl() {
        return cachedUrls.get("GetMessageTypeInfoUrl");
    }

    /**
     * The key spelling differs from the method name ("Chage"); the lookup must keep the stored
     * spelling.
     */
    public static String getChargeMainUrl() {
        return cachedUrls.get("ChageMainUrl");
    }

    public static String getReChargePriceListUrl() {
        return cachedUrls.get("ReChagePriceListUrl");
    }

    public static String getAlipayRechargeOrderUrl() {
        return cachedUrls.get("AlipayRechargeOrderUrl");
    }

    public static String getMobileMsgChargeChannelUrl() {
        return cachedUrls.get("MobileMsgChargeChannelUrl");
    }

    public static String getMobileMsgChargeOrderChinaMobileUrl(String pkey, String goodsId, String mobileId) {
        // Three strings fill a, goodsId and mobileid in order, without encoding.
        return String.format(cachedUrls.get("MobileMsgChargeOrderChinaMobileUrl"), new Object[]{pkey, goodsId, mobileId});
    }

    public static String getMobileMsgChargeOrderChinaMobileRdoUrl() {
        return cachedUrls.get("MobileMsgChargeOrderChinaMobileRDOUrl");
    }

    public static String getMobileMsgChargeOrderWoPlusUrl() {
        return cachedUrls.get("MobileMsgChargeOrderWoPlusUrl");
    }

    public static String getMobileMsgChargeResultWoPlusUrl() {
        return cachedUrls.get("MobileMsgChargeResultWoPlusUrl");
    }

    public static String getMobileMsgChargeOrderChinaTelecomUrl() {
        return cachedUrls.get("MobileMsgChargeOrderChinaTelecomUrl");
    }

    public static String getPayPalChargeProductsUrl() {
        return cachedUrls.get("PayPalChargeProductsUrl");
    }

    public static String getPayPalChargeOrderUrl() {
        return cachedUrls.get("PayPalChargeOrderUrl");
    }

    public static String getMobileCardChargeOrderGoodsUrl() {
        return cachedUrls.get("MobileCardChargeOrderGoodsUrl");
    }

    public static String getMobileCardChargeOrderUrl() {
        return cachedUrls.get("MobileCardChargeOrderUrl");
    }

    public static String getWeChatGoodsListUrl() {
        return cachedUrls.get("GetWeChatGoodsListUrl");
    }

    public static String getWeChatOrderUrl() {
        return cachedUrls.get("GetWeChatOrderUrl");
    }

    public static String getTenPayGoodsListUrl() {
        return cachedUrls.get("GetTenPayGoodsListUrl");
    }

    public static String getTenPayWapOrderUrl() {
        return cachedUrls.get("GetTenPayWapOrderUrl");
    }

    public static String getWalletpayPayListUrl() {
        return cachedUrls.get("GetWalletpayPayListUrl");
    }

    public static String getWalletSdkPayUrl() {
        return cachedUrls.get("GetWalletSDKPayUrl");
    }

    public static String getApkUpdateUrl() {
        return cachedUrls.get("APKUpdateUrl");
    }

    public static String getUserCenterUrl() {
        return cachedUrls.get("UserCenterUrl");
    }

    public static String getSetHeadImageUrl() {
        return cachedUrls.get("SetHeadImageUrl");
    }

    public static String getCloudConfigUrl() {
        return cachedUrls.get("CloudConfig");
    }

    /**
     * The values fill pageIndex, pageSize and authorId in that order.
     */
    public static String getAuthorFansListUrl(int pageIndex, int pageSize, long authorId) {
        return String.format(cachedUrls.get("AuthorFansList"), new Object[]{Integer.valueOf(pageIndex), Integer.valueOf(pageSize), Long.valueOf(authorId)});
    }

    public static String getCategoryRecomLabelUrl(int labelId, long categoryId) {
        // labelId fills the labelId slot and categoryId fills the id slot.
        return String.format(cachedUrls.get("CategoryRecomLabel"), new Object[]{Integer.valueOf(labelId), Long.valueOf(categoryId)});
    }

    public static String getCoverImageUrl(long bookId, boolean isCircle) {
        // The result depends only on bookId and the cached thumbnail width.
        return getSizedCoverImageUrl(bookId);
    }

    public static String getDefaultCoverImageUrl(long bookId) {
        // Same result as getCoverImageUrl, since that method only delegates to the sized cover.
        return getCoverImageUrl(bookId, false);
    }

    public static String getShareCoverImageUrl(long bookId) {
        // Uses the HD template with a fixed width of 150, independent of the cached thumbnail
        // width.
        String str = cachedUrls.get("HDCoverImageUrl");
        Logger.d("getShareCoverImageUrl bookId=" + bookId + "&size=150");
        // A missing template gives "" instead of throwing.
        return str == null ? "" : String.format(str, new Object[]{Long.valueOf(bookId), Integer.valueOf(150)});
    }

    public static String getSizedCoverImageUrl(long bookId) {
        // A missing template gives "", as in the share variant.
        String str = cachedUrls.get("HDCoverImageUrl");
        // Fetched once and kept in the shared static. If ThumbnailSize itself returned -1, it
        // would be asked again on each call.
        if (coverImageSize == -1) {
            coverImageSize = ThumbnailSize.getThumbnailWidth();
        }
        // If the width were 300, book 42 would give "…/42/300".
        return str == null ? "" : String.format(str, new Object[]{Long.valueOf(bookId), Integer.valueOf(coverImageSize)});
    }

    public static String getBookStoreCategoryUrl(int site) {
        return String.format(cachedUrls.get("BookStoreCategory"), new Object[]{Integer.valueOf(site)});
    }

    public static String getBookStoreRankingListUrl(int site) {
        return String.format(cachedUrls.get("BookStoreRankingList"), new Object[]{Integer.valueOf(site)});
    }

    public static String getBookStoreRankingBookUrl(int id, int pageIndex) {
        // The ranking id fills topId.
        return String.format(cachedUrls.get("BookStoreRankingBook"), new Object[]{Integer.valueOf(id), Integer.valueOf(pageIndex)});
    }

    public static String getBookStoreSanJiangListUrl(int groupID, int pageindex) {
        // Group id and page index fill the two %d slots.
        return String.format(cachedUrls.get("getBookStoreSanJiangListUrl"), new Object[]{Integer.valueOf(groupID), Integer.valueOf(pageindex)});
    }

    public static String getRankListDetailUrl(int mId) {
        // The id fills the id slot of the rank detail template.
        return String.format(cachedUrls.get("getRankListDetailRankListUrl"), new Object[]{Integer.valueOf(mId)});
    }

    public static String getLabelAndBookListCountUrl(int categoryId) {
        return String.format(cachedUrls.get("getLabelAndBookListCount"), new Object[]{Integer.valueOf(categoryId)});
    }

    public static String getBookStoreSpecialTopicListUrl(int pageSize, int pageIndex, int sId) {
        // Argument order matches the template: pageSize, pageIndex, sId.
        return String.format(cachedUrls.get("getBookStoreSpecialTopicListUrl"), new Object[]{Integer.valueOf(pageSize), Integer.valueOf(pageIndex), Integer.valueOf(sId)});
    }

    public static String getWeeklyRecommendUrl(String userId, int siteId) {
        // The user id is text and the site id is an int formatted by %s.
        return String.format(cachedUrls.get("GetWeeklyRecommend"), new Object[]{userId, Integer.valueOf(siteId)});
    }

    public static String getLocalNotifyInfoUrl(String id, String activeSource) {
        // Adds the "LocalNotify_" prefix only when it is absent, so "42" becomes "LocalNotify_42"
        // and an already-prefixed id is not prefixed twice. A null id throws NullPointerException
        // here.
        if (!id.startsWith("LocalNotify_")) {
            id = "LocalNotify_" + id;
        }
        return String.format(cachedUrls.get("GetLocalNotifyInfo"), new Object[]{id, activeSource});
    }

    public static String getBookStoreCompletedUrl(int site) {
        return String.format(cachedUrls.get("BookStoreCompleted"), new Object[]{Integer.valueOf(site)});
    }

    public static String getUrlR1() {
        return cachedUrls.get("UrlR1");
    }

    public static String getUrlR2() {
        return cachedUrls.get("UrlR2");
    }

    public static String getSmsVerifyUrl() {
        return cachedUrls.get("SmsVerifyUrl");
    }

    public static String getSelfLoginValidateUrl() {
        return cachedUrls.get("SelfLoginValidataUrl");
    }

    public static String getInteractionDataUrl(long bookId) {
        String url = null;
        // Login state picks between the two interaction templates, which share one %1$s slot.
        if (QDUserManager.getInstance().isLoggedIn()) {
            url = cachedUrls.get("InteractionDataUrlLogined");
        } else {
            url = cachedUrls.get("InteractionDataUrl");
        }
        // Both keys missing before initUrls means url is null and String.format throws.
        return String.format(url, new Object[]{Long.valueOf(bookId)});
    }

    public static String getInteractionCommentsHeaderUrl() {
        return cachedUrls.get("InteractionCommentsHeaderUrl");
    }

    public static String getInteractionCommentsListUrl(long bookId, int pageIndex, int bestType, long reviewId) {
        // The review id is passed as a Long into a %s slot.
        return String.format(cachedUrls.get("InteractionCommentsListUrl"), new Object[]{Long.valueOf(bookId), Integer.valueOf(pageIndex), Integer.valueOf(bestType), Long.valueOf(reviewId)});
    }

    public static String getInteractionCommentsListUrlWithPageSize(long bookId, int pageIndex, int pageSize, int bestType, int reviewId) {
        // Same as the list above, but with the extra pageSize slot placed third.
        return String.format(cachedUrls.get("InteractionCommentsListUrlWithPageSize"), new Object[]{Long.valueOf(bookId), Integer.valueOf(pageIndex), Integer.valueOf(pageSize), Integer.valueOf(bestType), Integer.valueOf(reviewId)});
    }

    public static String getInteractionCommentDetailUrl(long reviewId, int pageIndex, int postId) {
        // postId fills the lastPostId slot.
        return String.format(cachedUrls.get("InteractionCommentDetail"), new Object[]{Long.valueOf(reviewId), Integer.valueOf(pageIndex), Integer.valueOf(postId)});
    }

    public static String getInteractionSendCommentUrl() {
        return cachedUrls.get("InteractionSendComment");
    }

    public static String getInteractionReplyCommentUrl() {
        return cachedUrls.get("InteractionReplyComment");
    }

    public static String getInteractionMonthTicketDataUrl() {
        return cachedUrls.get("InteractionMonthTicketData");
    }

    public static String getInteractionTuijianTicketDataUrl() {
        return cachedUrls.get("InteractionTuijianTicketData");
    }

    public static String getInteractionDaShangDataUrl() {
        return cachedUrls.get("InteractionDaShangData");
    }

    public static String getInteractionVoteMonthTicketUrl() {
        return cachedUrls.get("InteractionVoteMonthTicket");
    }

    public static String getInteractionVoteTuijianTicketUrl() {
        return cachedUrls.get("InteractionVoteTuijianTicket");
    }

    public static String getInteractionVoteDaShangUrl() {
        return cachedUrls.get("InteractionVoteDaShang");
    }

    public static String getBookInfoUrl(long bookId) {
        // The template always carries preview=1.
        return String.format(cachedUrls.get("BookInfoUrl"), new Object[]{Long.valueOf(bookId)});
    }

    public static String getChapterListUrl(long bookId, long timestamp, int requestSource, String md5Signature) {
        // The signature string is inserted without encoding.
        return String.format(cachedUrls.get("ChapterListUrl"), new Object[]{Long.valueOf(bookId), Long.valueOf(timestamp), Integer.valueOf(requestSource), md5Signature});
    }

    public static String getUserFeedbackBugUrl() {
        return cachedUrls.get("userFeadbackBugUrl");
    }

    public static String getUserExperienceValueUrl(long activityId) {
        // The "%1s" slot gives the id's decimal text; for example 77 gives "activityId=77".
        return String.format(cachedUrls.get("UserExperenceValue"), new Object[]{Long.valueOf(activityId)});
    }

    public static String getBookLastpageUrl(long bookId) {
        return String.format(cachedUrls.get("BookLastpageUrl"), new Object[]{Long.valueOf(bookId)});
    }

    public static String getBookAdUrl(long bookId, String adPos) {
        // Parameters are reversed relative to the template: adPos fills adpos (%s) first, bookId
        // fills bookid (%d) second.
        return String.format(cachedUrls.get("GetBookAd"), new Object[]{adPos, Long.valueOf(bookId)});
    }

    public static String getGlobalAdUrl() {
        // Formatting with no arguments returns the template unchanged, as long as it contains no
        // format specifier; a stray '%' would make it throw.
        return String.format(cachedUrls.get("GetGlobalAd"), new Object[0]);
    }

    public static String getLastpageShuHuangThreeUrl(int id, long bookId) {
        // id fills the type slot, and bookId fills the bookId slot.
        return String.format(cachedUrls.get("LastpageShuHuangThreeUrl"), new Object[]{Integer.valueOf(id), Long.valueOf(bookId)});
    }

    public static String getLastpageShuHuangTwoUrl(int id, long bookId) {
        return String.format(cachedUrls.get("LastpageShuHuangTwoUrl"), new Object[]{Integer.valueOf(id), Long.valueOf(bookId)});
    }

    public static String getDailyReadingUrl(long userId, String tabId) {
        // tabId fills the gender slot of the template.
        return String.format(cachedUrls.get("DailyReadingUrl"), new Object[]{Long.valueOf(userId), tabId});
    }

    public static String getEditBookInfoUrl() {
        return String.format(cachedUrls.get("EditBookInfoUrl"), new Object[0]);
    }

    public static String getChapterSetUrl() {
        return cachedUrls.get("ChapterSetUrl");
    }

    public static String getChapterCancelUrl() {
        return cachedUrls.get("ChapterCancelUrl");
    }

    public static String getPreloadBookUrl() {
        return cachedUrls.get("PreloadBookUrl");
    }

    public static String getSearchTopsUrl() {
        return cachedUrls.get("SearchTopsUrl");
    }

    public static String getBookStoreSearchWithBookListUrl(String keyText, int searchType) {
        // keyText is a raw query fragment and is not encoded here; searchType fills firstEntry as
        // a %d.
        return String.format(cachedUrls.get("BookStoreSearchWithBookListUrl"), new Object[]{keyText, Integer.valueOf(searchType)});
    }

    public static String getBookStoreSearchWithCategoryUrl(String keyText) {
        // keyText becomes the whole query string after the "?".
        return String.format(cachedUrls.get("BookStoreSearchWithCategoryUrl"), new Object[]{keyText});
    }

    public static String getBooklistSearchUrl(String keyText) {
        return String.format(cachedUrls.get("BooklistSearchUrl"), new Object[]{keyText});
    }

    public static String getSubmitFeedBackUrl(String ajaxmethod) {
        // The feedback templates live on the fixed forum host, so their results do not depend on
        // debug mode.
        return String.format(cachedUrls.get("SubmitFeedBackUrl"), new Object[]{ajaxmethod});
    }

    public static String getSubmitFeedBackHistoryUrl(String ajaxmethod, String mid, String pg, String pz) {
        // Four strings fill ajaxmethod, mid, pg and pz in order.
        return String.format(cachedUrls.get("SubmitFeedBackHistoryUrl"), new Object[]{ajaxmethod, mid, pg, pz});
    }

    public static String getSubmitFeedBackFormUrl(String ajaxmethod, String rid) {
        return String.format(cachedUrls.get("SubmitFeedBackFormUrl"), new Object[]{ajaxmethod, rid});
    }

    public static String getFeedbackIconUrl() {
        return cachedUrls.get("FeadbackIconUrl");
    }

    public static String getUpdateNoticeUrl(long bookId) {
        return cachedUrls.get("UpdateNoticeUrl");
    }

    public static String getAddUpdateNoticeUrl() {
        return String.format(cachedUrls.get("addUpdateNoticeUrl"), new Object[0]);
    }

    public static String getDelUpdateNoticeUrl() {
        return String.format(cachedUrls.get("delUpdateNoticeUrl"), new Object[0]);
    }

    public static String getAddBookMarkUrl() {
        return cachedUrls.get("AddBookMarkUrl");
    }

    public static String getUpdateBookMarkUrl() {
        return cachedUrls.get("UpdateBookMarkUrl");
    }

    public static String getRegisterProtocolUrl() {
        // In the cps variant, the fixed agreement page is returned instead of the mobile-base
        // protocol page.
        if (AppConfig.isCps()) {
            return cachedUrls.get("RegisterProtocolCps");
        }
        return cachedUrls.get("RegisterAndChargeProtocol");
    }

    public static String getAutoBuyUrl() {
        return cachedUrls.get("AutoBuyUrl");
    }

    public static String getUpDateListUrl() {
        return cachedUrls.get("UpDateListUrl");
    }

    public static String getUnBuyChapterListUrl() {
        return cachedUrls.get("GetUnBuyChapterList");
    }

    public static String getBuyVipChapterUrl() {
        return cachedUrls.get("BuyVipChapter");
    }

    public static String getBuyVipChapterWithPresentUrl() {
        return cachedUrls.get("BuyVipChapterWithPresent");
    }

    public static String getBuyVipChapterDiscountUrl() {
        return cachedUrls.get("BuyVipChapterDiscount");
    }

    public static String getUserLevelUrl() {
        return String.format(cachedUrls.get("UserLevelUrl"), new Object[0]);
    }

    public static String getUserScoreLevelUrl() {
        return String.format(cachedUrls.get("UserScoreLevelUrl"), new Object[0]);
    }

    public static String getUserMonthTicketUrl() {
        return cachedUrls.get("GetUserMonthTicketUrl");
    }

    public static String getUserRecommendTicketUrl() {
        return cachedUrls.get("GetUserRecommendTicketUrl");
    }

    public static String getBookDetailUrl(long bookId, int isLocal, int isIntroBook) {
        // isLocal fills preview, and isIntroBook fills isOutBook.
        return String.format(cachedUrls.get("GetBookDetailUrl"), new Object[]{Long.valueOf(bookId), Integer.valueOf(isLocal), Integer.valueOf(isIntroBook)});
    }

    public static String getBookRecommendationUrl() {
        return cachedUrls.get("GetBookRecommendationUrl");
    }

    public static String getBookRelativeListUrl() {
        return cachedUrls.get("GetBookRelativeListUrl");
    }

    /**
     * All three values fill %d slots, in the order authorId, pageSize, pageIndex.
     */
    public static String getAuthorRelativeListUrl(long authorId, int pageIndex, int pageSize) {
        // getAuthorRelativeListUrl(8, 2, 20) gives "authorId=8&pz=20&pn=2".
        return String.format(cachedUrls.get("GetAuthorRelativeListUrl"), new Object[]{Long.valueOf(authorId), Integer.valueOf(pageSize), Integer.valueOf(pageIndex)});
    }

    public static String getTaBookListUrl() {
        return cachedUrls.get("GetTABookListUrl");
    }

    public static String getBookCommonHonorsUrl() {
        return cachedUrls.get("GetBookCommonHonorsUrl");
    }

    public static String getBookHonorCountUrl() {
        return cachedUrls.get("GetBookHonorCountUrl");
    }

    public static String getUserTaskListUrl() {
        return cachedUrls.get("GetUserTaskListlUrl");
    }

    public static String getUserTaskDetailUrl(int mId, int taskID) {
        // Two ints fill %s slots, appearing as plain decimal text.
        return String.format(cachedUrls.get("GetUserTaskDetailUrl"), new Object[]{Integer.valueOf(mId), Integer.valueOf(taskID)});
    }

    public static String getUserTaskSystemQueryUrl() {
        return cachedUrls.get("GetUserTaskSystemQuery");
    }

    public static String getUserTaskAwardUrl() {
        return cachedUrls.get("GetUserTaskAward");
    }

    public static String getFansListUrl(int pageIndex, long bookId, int pageSize) {
        // The values fill pageIndex, bookId and pageSize in order.
        return String.format(cachedUrls.get("GetFansListUrl"), new Object[]{Integer.valueOf(pageIndex), Long.valueOf(bookId), Integer.valueOf(pageSize)});
    }

    public static String getBookFansFamesUrl(long bookId) {
        return String.format(cachedUrls.get("GetBookFansFames"), new Object[]{Long.valueOf(bookId)});
    }

    public static String getUserBookFansValueUrl(long userId, long bookId) {
        // The user id and book id fill the two slots in order.
        return String.format(cachedUrls.get("GetUserBookFansValue"), new Object[]{Long.valueOf(userId), Long.valueOf(bookId)});
    }

    public static String getRelatedBooksUrl(long bookId) {
        return String.format(cachedUrls.get("GetRelatedBooksUrl"), new Object[]{Long.valueOf(bookId)});
    }

    public static String getAuthorBooksUrl(long bookId) {
        return String.format(cachedUrls.get("GetAuthorBooksUrl"), new Object[]{Long.valueOf(bookId)});
    }

    public static String getRecommendDetailUrl(int groupId, int channelId) {
        return String.format(cachedUrls.get("GetRecommendDetailUrl"), new Object[]{Integer.valueOf(groupId), Integer.valueOf(channelId)});
    }

    public static String getHelpCenterUrl() {
        return cachedUrls.get("HelpCentetUrl");
    }

    public static String getAutoBuyHelpUrl() {
        return cachedUrls.get("AutoBuyHelpUrl");
    }

    public static String getBadgeUrl() {
        return cachedUrls.get("BadgeUrl");
    }

    public static String getHelpFszUrl() {
        return cachedUrls.get("HelpFSZUrl");
    }

    public static String getShareLinkUrl(int type, long bookId, int channelType, int shareSequenceVersion, long uid, String queryToken, String clickTime) {
        // Null tokens become empty strings, so the slot is blank instead of the text "null". Both
        // strings are then URL-encoded with the platform default charset; for example a token "a
        // b" becomes "a+b". Numeric arguments fill the first five slots as text.
        String shareLink = cachedUrls.get("getShareLink");
        if (queryToken == null) {
            queryToken = "";
        }
        if (clickTime == null) {
            clickTime = "";
        }
        if (queryToken != null) {
            queryToken = URLEncoder.encode(queryToken);
        }
        if (clickTime != null) {
            clickTime = URLEncoder.encode(clickTime);
        }
        return String.format(shareLink, new Object[]{Integer.valueOf(type), Long.valueOf(bookId), Integer.valueOf(channelType), Integer.valueOf(shareSequenceVersion), Long.valueOf(uid), queryToken, clickTime});
    }

    public static String getModifyNickNameUrl() {
        return cachedUrls.get("ModifyNickNameUrl");
    }

    public static String getForgetPasswordUrl() {
        return cachedUrls.get("ForgetPassWordUrl");
    }

    public static String getH5GameUrl() {
        return cachedUrls.get("GetH5GameUrl");
    }

    public static String getH5GameDebugUrl() {
        return cachedUrls.get("GetH5GameUrlDebug");
    }

    public static String getIntellRecommendUrl() {
        return cachedUrls.get("GetIntellRecommendUrl");
    }

    public static String getVipChapterListUrl() {
        return cachedUrls.get("GetVipChapterlist");
    }

    public static String getUserCheckInUrl() {
        return cachedUrls.get("GetUserCheckInUrl");
    }

    public static String getUserCheckInWithFooterUrl() {
        String str = cachedUrls.get("GetUserCheckInUrl");
        // Appends "?#footer" to the stored check-in page. If the key were missing, %s would render
        // the text "null" followed by that suffix.
        return String.format("%1$s%2$s", new Object[]{str, "?#footer"});
    }

    public static String getUserCheckInStatusUrl() {
        return cachedUrls.get("GetUserCheckInStatus");
    }

    public static String getExecuteUserCheckInUrl() {
        return cachedUrls.get("ExcuteUserCheckIn");
    }

    public static String getUserBalanceUrl() {
        return cachedUrls.get("GetUserBalanceUrl");
    }

    public static String getFreeListUrl(String siteId) {
        return String.format(cachedUrls.get("GetFreeListUrl"), new Object[]{siteId});
    }

    public static String getBookStoreListUrl(String siteId, long randomValue) {
        // siteId fills a %s slot, and randomValue fills the %d rdm slot.
        return String.format(cachedUrls.get("GetBookStoreListUrl"), new Object[]{siteId, Long.valueOf(randomValue)});
    }

    public static String getDiscoverListUrl(String siteId) {
        return String.format(cachedUrls.get("GetDiscoverListUrl"), new Object[]{siteId});
    }

    public static String getHongBaoConfInfoUrl() {
        return cachedUrls.get("GetHongBaoConfInfoUrl");
    }

    public static String getSendHongBaoUrl() {
        return cachedUrls.get("SendHongBaoUrl");
    }

    public static String getCheckIsHaveHongBaoUrl() {
        return cachedUrls.get("CheckIsHaveHongBao");
    }

    public static String getUseHongBaoUrl() {
        return cachedUrls.get("UseHongBao");
    }

    public static String getAddDonateUseHongBaoUrl() {
        return cachedUrls.get("AddDonateUseHongBao");
    }

    public static String getHongBaoUuidUrl() {
        return cachedUrls.get("GetHongBaoUUIDUrl");
    }

    public static String getHongBaoReportUrl() {
        return cachedUrls.get("GetHongBaoReportUrl");
    }

    public static String getDiscussAreaUserPowerTypeUrl(long bookId, long userId) {
        // Both ids are converted to String to match the %s slots.
        return String.format(cachedUrls.get("GetDiscussAreaUserPowerTypeUrl"), new Object[]{String.valueOf(bookId), String.valueOf(userId)});
    }

    public static String getReportReasonUrl() {
        return cachedUrls.get("GetReportReasonUrl");
    }

    public static String getGameTaskListUrl(int itype, int pagesize, int pageindex) {
        return String.format(cachedUrls.get("Gametasklist"), new Object[]{Integer.valueOf(itype), Integer.valueOf(pagesize), Integer.valueOf(pageindex)});
    }

    public static String getGameTaskDetailUrl(int ibagid) {
        return String.format(cachedUrls.get("Gametaskdetail"), new Object[]{Integer.valueOf(ibagid)});
    }

    public static String getGameDoTaskUrl(int ibagid, int itype, String itaskid) {
        return String.format(cachedUrls.get("Gamedotask"), new Object[]{Integer.valueOf(ibagid), Integer.valueOf(itype), itaskid});
    }

    public static String getWeixinLoginAccessTokenUrl(String appid, String secret, String code) {
        // All three strings are inserted into the fixed external template unencoded.
        return String.format(cachedUrls.get("WeixinLoginAccessToken"), new Object[]{appid, secret, code});
    }

    public static String getHongBaoChatConfUrl() {
        return cachedUrls.get("GetHongBaoChatConf");
    }

    public static String getHongBaoChatListUrl(String bookId, String type, String pageIndex, String pageSize, String timeSpan) {
        // Five strings fill the chat list slots in order.
        return String.format(cachedUrls.get("HongBaoChatList"), new Object[]{bookId, type, pageIndex, pageSize, timeSpan});
    }

    public static String getDiscussAreaAdminListUrl(String bookId) {
        return String.format(cachedUrls.get("GetDiscussAreaAdminList"), new Object[]{bookId});
    }

    public static String getSetDiscussAreaAdminUrl() {
        return cachedUrls.get("SetDiscussAreaAdmin");
    }

    public static String getDiscussAreaFansListUrl() {
        return cachedUrls.get("GetDiscussAreaFansList");
    }

    public static String getSetDiscussAreaFansLevelUrl() {
        return cachedUrls.get("SetDiscussAreaFansLevel");
    }

    public static String getHongBaoChatSendMessageUrl() {
        return cachedUrls.get("HongBaoChatSendMessage");
    }

    public static String getHongBaoByIdUrl() {
        return cachedUrls.get("GetHongBaoByID");
    }

    public static String getHongBaoAppSendUrl() {
        // A cloud-configured address takes priority; the built-in mobile-base page is used only
        // when that is null.
        String mySendHongBaoUrl = CloudConfig.getInstance().getMySendHongBaoUrl();
        if (mySendHongBaoUrl == null) {
            return cachedUrls.get("HongbaoAppSend");
        }
        return mySendHongBaoUrl;
    }

    public static String getTopListUrl() {
        return cachedUrls.get("GetTopListUrl");
    }

    public static String getBookDiscountUrl() {
        return cachedUrls.get("GetBookDiscount");
    }

    public static String getSafeCenterUrl() {
        return cachedUrls.get("GetSafeCenterUrl");
    }

    public static String getBookDetailCategoryImageUrl(String catergoryCode) {
        // The code becomes the image file name under the web base.
        return String.format(cachedUrls.get("BookDetailCategoryImageUrl"), new Object[]{catergoryCode});
    }

    public static String getAutoCompleteWithBookListUrl() {
        return cachedUrls.get("AutoCompleteWithBookList");
    }

    public static String getAuthorInfoUrl() {
        return cachedUrls.get("GetAuthorInfo");
    }

    public static String getStatisticsDailyReadingUrl() {
        return cachedUrls.get("StatisticsDailyReading");
    }

    public static String getFanFestivalUrl(String adpos, long bookId) {
        // Uses the same template as getBookAdUrl, with the same slot order: ad position first,
        // book id second.
        return String.format(cachedUrls.get("FanFestival"), new Object[]{adpos, Long.valueOf(bookId)});
    }

    public static String getShareSuccessAddStatusUrl() {
        return cachedUrls.get("ShareSuccessAddStatusUrl");
    }

    public static String getNonAnonyUrl() {
        return cachedUrls.get("GetNonAnony");
    }

    public static String getCePingTuanUrl() {
        return cachedUrls.get("CePingTuanUrl");
    }

    public static String getRecomBookListEditConfigUrl() {
        return cachedUrls.get("RecomBookListEditConfigUrl");
    }

    public static String getCreateRecomBookListUrl() {
        return cachedUrls.get("CreateRecomBookListUrl");
    }

    public static String getCreateCategoryBookListUrl() {
        return cachedUrls.get("CreateCategoryBookListUrl");
    }

    public static String getAddBookToRecomListUrl() {
        return cachedUrls.get("AddBookToRecomListUrl");
    }

    public static String getBeforeAddBookUrl(long bookListId, int site, long bookId) {
        // bookListId fills id, site fills labelId, and bookId fills bookid.
        return String.format(cachedUrls.get("BeforeAddBook"), new Object[]{Long.valueOf(bookListId), Integer.valueOf(site), Long.valueOf(bookId)});
    }

    public static String getUpdateRecomBookListBasicInfoUrl() {
        return cachedUrls.get("UpdateRecomBookListBasicInfoUrl");
    }

    public static String getUpdateBookInfoInRecomListUrl() {
        return cachedUrls.get("UpdateBookInfoInRecomListUrl");
    }

    public static String getRecomBookListDetailUrl(boolean isAuth, long bookListId, int pageSize, int orderType) {
        // isAuth picks the signed-in template or the anonymous one; both receive the same three
        // values.
        return isAuth ? String.format(cachedUrls.get("RecomBookListDetailUrl"), new Object[]{Long.valueOf(bookListId), Integer.valueOf(pageSize), Integer.valueOf(orderType)}) : String.format(cachedUrls.get("RecomBookListDetailAnonyUrl"), new Object[]{Long.valueOf(bookListId), Integer.valueOf(pageSize), Integer.valueOf(orderType)});
    }

    public static String getRecomBookListDetailFilterUrl() {
        return cachedUrls.get("RecomBookListDetailFilterUrl");
    }

    public static String getCollectRecomBookListUrl() {
        return cachedUrls.get("CollectRecomBookListUrl");
    }

    public static String getFavorBookInListUrl() {
        return cachedUrls.get("FavorBookInListUrl");
    }

    public static String getDisLikeBookInListUrl() {
        return cachedUrls.get("DisLikeBookInListUrl");
    }

    public static String getRecomBookListReportReasonUrl(long bookListId) {
        return String.format(cachedUrls.get("RecomBookListReportReasonUrl"), new Object[]{Long.valueOf(bookListId)});
    }

    public static String getRecomBookListReportUrl() {
        return cachedUrls.get("RecomBookListReportUrl");
    }

    public static String getRecomBookListReportCommentsUrl() {
        return cachedUrls.get("RecomBookListReportCommnets");
    }

    public static String getRecomBookListDeleteUrl() {
        return cachedUrls.get("RecomBookListDeleteUrl");
    }

    public static String getRecomBookListDeleteBookUrl() {
        return cachedUrls.get("RecomBookListDeleteBookUrl");
    }

    public static String getRecomBookListBasicInfoUrl(long bookListId) {
        return String.format(cachedUrls.get("RecomBookListBasicInfoUrl"), new Object[]{Long.valueOf(bookListId)});
    }

    public static String getRecomBookListSubItemWordUrl(long bookListId, long bookId) {
        return String.format(cachedUrls.get("RecomBookListSubItemWordUrl"), new Object[]{Long.valueOf(bookListId), Long.valueOf(bookId)});
    }

    public static String getRecomBookListTipListUrl(long bookListId) {
        return String.format(cachedUrls.get("RecomBookListTipListUrl"), new Object[]{Long.valueOf(bookListId)});
    }

    public static String getRecomBookListReceiveTipListUrl(int pageSize, int pageIndex) {
        // Ints are converted to String to fill the %s size and page slots.
        return String.format(cachedUrls.get("RecomBookListReceiveTipListUrl"), new Object[]{String.valueOf(pageSize), String.valueOf(pageIndex)});
    }

    public static String getRecomBookListGoTipListUrl() {
        return cachedUrls.get("RecomBookListGoTipListUrl");
    }

    public static String getCommentReportReasonsUrl(int commentType) {
        return String.format(cachedUrls.get("GetCommentReportReasonsUrl"), new Object[]{Integer.valueOf(commentType)});
    }

    public static String getCommentReportUrl(long bookId, long commentId, String reasons) {
        // The reasons text goes into the content slot without encoding.
        return String.format(cachedUrls.get("CommentReportUrl"), new Object[]{Long.valueOf(bookId), Long.valueOf(commentId), reasons});
    }

    public static String getChapterReportUrl(long bookId, long chapterId, String contents) {
        return String.format(cachedUrls.get("ChapterReportUrl"), new Object[]{Long.valueOf(bookId), Long.valueOf(chapterId), contents});
    }

    public static String getAudioChapterReportUrl(long bookId, long episodeId, String contents) {
        // The episode id fills episodeId and the contents text goes unencoded into content.
        return String.format(cachedUrls.get("AudioChapterReportUrl"), new Object[]{Long.valueOf(bookId), Long.valueOf(episodeId), contents});
    }

    public static String getCmfuTrackerUrl() {
        // Reads debugMode, so the choice follows the last initUrls call even though both tracker
        // entries are always stored.
        return debugMode ? cachedUrls.get("CmfuTrackerDebugUrl") : cachedUrls.get("CmfuTrackerUrl");
    }

    public static String getUid2Url() {
        return cachedUrls.get("UID2Url");
    }

    /**
     * Chapter review getters return stored templates with no placeholders.
     */
    public static String getChapterReviewUrl() {
        return cachedUrls.get("GetChapterReviewUrl");
    }

    public static String getEssenceReviewUrl() {
        return cachedUrls.get("GetEssenceReviewUrl");
    }

    public static String getAddChapterReviewUrl() {
        return cachedUrls.get("AddChapterReviewUrl");
    }

    public static String getInteractChapterReviewUrl() {
        return cachedUrls.get("InteractChapterReviewUrl");
    }

    public static String getDeleteChapterReviewUrl() {
        return cachedUrls.get("DeleteChapterReviewUrl");
    }

    public static String getReportChapterReviewUrl() {
        return cachedUrls.get("ReportChapterReviewUrl");
    }

    public static String getChapterReviewReportReasonUrl() {
        return cachedUrls.get("ChapterReviewReportReasonUrl");
    }

    public static String getForbiddenChapterReviewUrl() {
        return cachedUrls.get("ForbiddenChapterReviewUrl");
    }

    public static String getChapterReviewForbiddenReasonUrl() {
        return cachedUrls.get("ChapterReviewForbiddenReasonUrl");
    }

    public static String getChapterReviewWebUrl(String chapterReviewID) {
        // The review id string fills the web share page's reviewId slot.
        return String.format(cachedUrls.get("ChapterReviewWebUrl"), new Object[]{chapterReviewID});
    }

    public static String getRecomBookListFilterLabelsUrl(int site) {
        return String.format(cachedUrls.get("RecomBookListFilterLabelsUrl"), new Object[]{Integer.valueOf(site)});
    }

    public static String getRecomBookListSearchUrl(int pageSize, int pageIndex, int orderType, String labelID) {
        // Parameters are reordered for the template: getRecomBookListSearchUrl(20, 1, 0, "3,5")
        // gives "pageNumber=1&pageSize=20&orderBy=0&tagIds=3,5".
        return String.format(cachedUrls.get("RecomBookListSearchUrl"), new Object[]{Integer.valueOf(pageIndex), Integer.valueOf(pageSize), Integer.valueOf(orderType), labelID});
    }

    public static String getBookListTipHelpUrl() {
        return cachedUrls.get("BookListTipHelp");
    }

    public static String getChapterPwdHongBaoUrl(long bookId, long chapterId) {
        return String.format(cachedUrls.get("GetChapterPwdHongBaoUrl"), new Object[]{Long.valueOf(bookId), Long.valueOf(chapterId)});
    }

    public static String getShortUrl(String originUrl) {
        // The original address is URL-encoded with the platform default charset before insertion;
        // for example "a b&c" becomes "a+b%26c". A null argument throws NullPointerException.
        return String.format(cachedUrls.get("GetShortUrl"), new Object[]{URLEncoder.encode(originUrl)});
    }

    public static String getCheckPatchUrl() {
        return cachedUrls.get("CheckPatchUrl");
    }

    public static String getEyeProtectionUrl() {
        return cachedUrls.get("EyeProtectionUrl");
    }

    public static String getNotQdCoverImageUrl(long bookId) {
        // The first path segment is the id modulo 1000: book 1234567 gives
        // "cover/567/1234567/b_1234567.jpg". A negative id gives a negative remainder, because
        // Java's % keeps the dividend's sign.
        long largerId = bookId % 1000;
        return String.format(cachedUrls.get("NotQdCoverImageUrl"), new Object[]{Long.valueOf(largerId), Long.valueOf(bookId), Long.valueOf(bookId)});
    }

    public static String getHongBaoSquareUrl(int pageIndex, int pageSize, long lastHongbaoId) {
        // The values fill pn, pz and lastHongbaoId in order.
        return String.format(cachedUrls.get("GetHongBaoSquareUrl"), new Object[]{Integer.valueOf(pageIndex), Integer.valueOf(pageSize), Long.valueOf(lastHongbaoId)});
    }

    public static String getHongBaoRichTopUrl(int pageIndex, int pageSize, int type) {
        return String.format(cachedUrls.get("GetHongBaoRichTopUrl"), new Object[]{Integer.valueOf(pageIndex), Integer.valueOf(pageSize), Integer.valueOf(type)});
    }

    public static String getHongBaoBookTopUrl(int pageIndex, int pageSize, int type) {
        return String.format(cachedUrls.get("GetHongBaoBookTopUrl"), new Object[]{Integer.valueOf(pageIndex), Integer.valueOf(pageSize), Integer.valueOf(type)});
    }

    public static String getHongBaoDetailUrl(int pageIndex, int pageSize, long hongbaoId) {
        // The page values come first and the hongbao id last, matching the template.
        return String.format(cachedUrls.get("GetHongBaoDetailUrl"), new Object[]{Integer.valueOf(pageIndex), Integer.valueOf(pageSize), Long.valueOf(hongbaoId)});
    }

    public static String getHongBaoSendUrl(int pageIndex, int pageSize) {
        return String.format(cachedUrls.get("GetHongBaoSendUrl"), new Object[]{Integer.valueOf(pageIndex), Integer.valueOf(pageSize)});
    }

    public static String getHongBaoReceivedUrl(int pageIndex, int pageSize) {
        return String.format(cachedUrls.get("GetHongBaoReceivedUrl"), new Object[]{Integer.valueOf(pageIndex), Integer.valueOf(pageSize)});
    }

    public static String getBookBatchDiscountUrl() {
        return cachedUrls.get("BookBatchDiscount");
    }

    /**
     * Paragraph-comment getters. Several return the same paths as the chapter review getters
     * because their templates reuse those paths.
     */
    public static String getParagraphsCommentCountsUrl() {
        return cachedUrls.get("GetParagraphsCommentCountsUrl");
    }

    public static String getParagraphsCommentsUrl() {
        return cachedUrls.get("GetParagraphsCommentsUrl");
    }

    public static String getAddParagraphCommentUrl() {
        return cachedUrls.get("AddParagraphCommentUrl");
    }

    public static String getDeleteParagraphCommentUrl() {
        return cachedUrls.get("DeleteParagraphCommentUrl");
    }

    public static String getInteractParagraphCommentUrl() {
        return cachedUrls.get("InteractParagraphCommentUrl");
    }

    public static String getReportParagraphCommentUrl() {
        return cachedUrls.get("ReportParagraphCommentUrl");
    }

    public static String getForbiddenParagraphCommentUserSpeakingUrl() {
        return cachedUrls.get("ForbiddenParagraphCommentUserSpeakingUrl");
    }

    public static String getParagraphCommentReportReasonsUrl() {
        return cachedUrls.get("GetParagraphCommentReportReasonsUrl");
    }

    public static String getParagraphCommentForbiddenReasonsUrl() {
        return cachedUrls.get("GetParagraphCommentForbiddenReasonsUrl");
    }

    public static String getBookUpdatePushStateUrl() {
        return cachedUrls.get("GetBookUpdatePushStateUrl");
    }

    public static String getBookUpdateAllowPushUrl() {
        return cachedUrls.get("GetBookUpdateAllowPushUrl");
    }

    public static String getBookUpdateForbidPushUrl() {
        return cachedUrls.get("GetBookUpdateForbidPushUrl");
    }

    public static String getAddClickUrl(long bookId, long chapterId, int isVip, String pageSource) {
        // Three numbers fill %d slots and pageSource fills the trailing %s unencoded.
        return String.format(cachedUrls.get("AddClickUrl"), new Object[]{Long.valueOf(bookId), Long.valueOf(chapterId), Integer.valueOf(isVip), pageSource});
    }

    public static String getFreeZoneListUrl(int sId) {
        return String.format(cachedUrls.get("FreeZoneList"), new Object[]{Integer.valueOf(sId)});
    }

    public static String getDoFreeReadAcceptUrl() {
        return cachedUrls.get("DoFreeReadAccept");
    }

    public static String getDoFreeClassicsVoteUrl() {
        return cachedUrls.get("DoFreeClassicsVote");
    }

    public static String getFreeReadListByPageUrl(int sId, int isVoted, int pageIndex) {
        return String.format(cachedUrls.get("GetFreeReadListByPage"), new Object[]{Integer.valueOf(sId), Integer.valueOf(isVoted), Integer.valueOf(pageIndex)});
    }

    public static String getNextLimitFreeBooksUrl(int sId, int rNo, int rCount) {
        return String.format(cachedUrls.get("GetNextLimitFreeBooks"), new Object[]{Integer.valueOf(sId), Integer.valueOf(rNo), Integer.valueOf(rCount)});
    }

    public static String getAllBookListSecKillUrl(int sId, int rNo) {
        // sId fills sId and rNo fills the site slot.
        return String.format(cachedUrls.get("GetAllBookListSecKill"), new Object[]{Integer.valueOf(sId), Integer.valueOf(rNo)});
    }

    public static String getKillBookUrl() {
        return cachedUrls.get("KillBook");
    }

    public static String getQuestionsListUrl() {
        return cachedUrls.get("GetQuestionsList");
    }

    public static String getQuestionsDetailUrl() {
        return cachedUrls.get("GetQuestionsDetail");
    }

    public static String getQuestionsRecordUrl() {
        return cachedUrls.get("GetQuestionsRecord");
    }

    public static String getNewUserTrainingQueryUrl() {
        return cachedUrls.get("NewUserTrainingQuery");
    }

    public static String getNewUserTrainingCategoriesUrl() {
        return cachedUrls.get("NewUserTrainingCategories");
    }

    public static String getNewUserTrainingAcquireWholeUrl() {
        return cachedUrls.get("NewUserTrainingAcquireWhole");
    }

    public static String getNewUserTrainingAcquireCategoriesUrl() {
        return cachedUrls.get("NewUserTrainingAcquireCategories");
    }

    public static String getNewUserTrainingAcquireBooksUrl() {
        return cachedUrls.get("NewUserTrainingAcquireBooks");
    }

    public static String getNewUserTrainingDetailUrl() {
        return cachedUrls.get("NewUserTrainingDetail");
    }

    public static String getSizedAudioCoverImageUrl(long adId) {
        // Shares coverImageSize with book covers. Unlike the book variant, there is no null check,
        // so a missing template throws NullPointerException.
        String str = cachedUrls.get("AudioCoverImageUrl");
        if (coverImageSize == -1) {
            coverImageSize = ThumbnailSize.getThumbnailWidth();
        }
        return String.format(str, new Object[]{Long.valueOf(adId), Integer.valueOf(coverImageSize)});
    }

    public static String getAudioCoverImageUrl(long adId, int size) {
        // Uses the caller's width instead of the cached one.
        return String.format(cachedUrls.get("AudioCoverImageUrl"), new Object[]{Long.valueOf(adId), Integer.valueOf(size)});
    }

    public static String getAudioUrl(long adId) {
        return String.format(cachedUrls.get("GetAudio"), new Object[]{Long.valueOf(adId)});
    }

    public static String getAudioChapterUrl(long adId, long acId, int needBuy) {
        // Audio id, chapter id and the needBuy flag fill three %d slots.
        return String.format(cachedUrls.get("GetAudioChapter"), new Object[]{Long.valueOf(adId), Long.valueOf(acId), Integer.valueOf(needBuy)});
    }

    public static String getAudioChapterListUrl(long adId, long timeStamp, String signature) {
        // adid is a %s slot here, so the Long is printed as text; the signature is inserted
        // unencoded.
        return String.format(cachedUrls.get("GetAudioChapterList"), new Object[]{Long.valueOf(adId), Long.valueOf(timeStamp), signature});
    }

    public static String getUnBuyAudioChapterListUrl(long adId) {
        return String.format(cachedUrls.get("GetUnBuyAudioChapterList"), new Object[]{Long.valueOf(adId)});
    }

    public static String getBuyVipAudioChapterUrl() {
        return cachedUrls.get("BuyVipAudioChapter");
    }

    public static String getAudioSquareUrl() {
        return cachedUrls.get("GetAudioSquare");
    }

    public static String getAudioAllUrl(int categoryId, int pageIndex, int pageSize) {
        return String.format(cachedUrls.get("GetAudioAll"), new Object[]{Integer.valueOf(categoryId), Integer.valueOf(pageIndex), Integer.valueOf(pageSize)});
    }

    public static String getSquareAudioListUrl(long itemId, int pageIndex, int pageSize) {
        // The item id fills itemId and is followed by the paging values.
        return String.format(cachedUrls.get("GetSquareAudioList"), new Object[]{Long.valueOf(itemId), Integer.valueOf(pageIndex), Integer.valueOf(pageSize)});
    }

    public static String getAudioTopicUrl(long topicId) {
        return String.format(cachedUrls.get("GetAudioTopic"), new Object[]{Long.valueOf(topicId)});
    }

    public static String getChapterReviewAgreesUrl(long bookId, long chpaterId, long[] pageReviews) {
        // Builds a comma-separated id list. Reviews {11, 22} for book 9, chapter 4 give
        // "bookId=9&chapterId=4&reviewIds=11,22". A null or empty array gives an empty reviewIds
        // value.
        StringBuffer pageReviewIds = new StringBuffer();
        if (pageReviews != null && pageReviews.length > 0) {
            for (long reviewId : pageReviews) {
                pageReviewIds.append(reviewId).append(",");
            }
            // Removes the trailing comma left by the loop; the length check above guarantees at
            // least one character exists to remove.
            pageReviewIds.deleteCharAt(pageReviewIds.length() - 1);
        }
        return String.format(cachedUrls.get("GetChapterReviewAgreesUrl"), new Object[]{Long.valueOf(bookId), Long.valueOf(chpaterId), pageReviewIds.toString()});
    }

    public static String getAddSentenceUrl() {
        return cachedUrls.get("AddSentenceUrl");
    }

    public static String getBookChapterReviewSwitchUrl(long bookId) {
        return String.format(cachedUrls.get("GetBookChapterReviewSwitchUrl"), new Object[]{Long.valueOf(bookId)});
    }

    public static String getReplyChapterReviewUrl() {
        return cachedUrls.get("ReplyChapterReviewUrl");
    }

    public static String getStampCommentUrl() {
        return cachedUrls.get("StampCommentUrl");
    }

    public static String getDeleteSentenceCommentUrl() {
        return cachedUrls.get("DeleteSentenceCommentUrl");
    }

    public static String getCheckSafePhoneUrl() {
        return cachedUrls.get("CheckSafePhoneUrl");
    }

    public static String getValidateActionLimitUrl() {
        return cachedUrls.get("ValidateActionLimitUrl");
    }

    public static String getPersonalFileUrl() {
        return cachedUrls.get("PersonalFile");
    }

    public static String getNewBookZoneExpressPageUrl() {
        return cachedUrls.get("NewBookZoneExpressPageUrl");
    }

    public static String getNewBookZoneGodNoticePageUrl() {
        return cachedUrls.get("NewBookZoneGodNoticePageUrl");
    }

    public static String getCategoryRecommendPageUrl(int categoryId, String lastChangeTime) {
        // The category id is converted to String for its %s slot, and lastChangeTime fills sId.
        return String.format(cachedUrls.get("CategoryRecommendPageUrl"), new Object[]{String.valueOf(categoryId), lastChangeTime});
    }

    public static String getSetUserNoticeRemindUrl() {
        return cachedUrls.get("SetUserNoticeRemindUrl");
    }

    public static String getOriginalDeclarationUrl() {
        return cachedUrls.get("GetOriginalDeclarationUrl");
    }

    public static String getColumnSquareUrl(int pageSize, int pageIndex) {
        // pageSize fills size and pageIndex fills page.
        return String.format(cachedUrls.get("GetColumnSquareUrl"), new Object[]{Integer.valueOf(pageSize), Integer.valueOf(pageIndex)});
    }

    public static String getMyCreateColumnUrl(int pageSize, int pageIndex) {
        return String.format(cachedUrls.get("GetMyCreateColumnUrl"), new Object[]{Integer.valueOf(pageSize), Integer.valueOf(pageIndex)});
    }

    public static String getColumnDetailUrl(long columnId) {
        return String.format(cachedUrls.get("GetColumnDetailUrl"), new Object[]{Long.valueOf(columnId)});
    }

    /**
     * Column getters without placeholders return the stored templates as is.
     */
    public static String getCreateColumnUrl() {
        return cachedUrls.get("CreateColumnUrl");
    }

    public static String getUpdateColumnUrl() {
        return cachedUrls.get("UpdateColumnUrl");
    }

    public static String getDeleteColumnUrl() {
        return cachedUrls.get("DeleteColumnUrl");
    }

    public static String getLikeColumnUrl() {
        return cachedUrls.get("LikeColumnUrl");
    }

    public static String getReportColumnReasonUrl() {
        return cachedUrls.get("GetReportColumnReasonUrl");
    }

    public static String getReportColumnUrl() {
        return cachedUrls.get("ReportColumnUrl");
    }

    public static String getColumnConfigUrl() {
        return cachedUrls.get("GetColumnConfigUrl");
    }

    public static String getAddColumnCommentUrl() {
        return cachedUrls.get("GetAddColumnCommentUrl");
    }

    public static String getDeleteColumnCommentUrl() {
        return cachedUrls.get("GetDeleteColumnCommentUrl");
    }

    public static String getColumnCommentListUrl(long id, int pageSize, int pageIndex) {
        // The column id, size and page fill the three %d slots in order.
        return String.format(cachedUrls.get("GetColumnCommentListUrl"), new Object[]{Long.valueOf(id), Integer.valueOf(pageSize), Integer.valueOf(pageIndex)});
    }

    public static String getColumnCommentReportReasonUrl() {
        return cachedUrls.get("GetColumnCommentReportReasonUrl");
    }

    public static String getReportColumnCommentUrl() {
        return cachedUrls.get("GetReportColumnCommentUrl");
    }

    public static String getBookNewsUrl(long bookId, long newsId) {
        // newsId fills the lastNewsId slot.
        return String.format(cachedUrls.get("GetBookNews"), new Object[]{Long.valueOf(bookId), Long.valueOf(newsId)});
    }

    public static String getVolumeInfoUrl(long bookId, String volumeCode) {
        // volumeCode is inserted as text without encoding.
        return String.format(cachedUrls.get("GetVolumeInfo"), new Object[]{Long.valueOf(bookId), volumeCode});
    }

    public static String getChapterActivityUrl(long bookId, long chapterId) {
        return String.format(cachedUrls.get("GetChapterActivity"), new Object[]{Long.valueOf(bookId), Long.valueOf(chapterId)});
    }

    public static String getActivityListUrl(String activityListMap) {
        // The map string becomes the idMap value unencoded.
        return String.format(cachedUrls.get("GetActivityList"), new Object[]{activityListMap});
    }

    public static String getFinishBookPageUrl() {
        return cachedUrls.get("GetFinishBookPage");
    }

    public static String getPersonalMainPageUrl() {
        return cachedUrls.get("GetPersonalMainPage");
    }

    public static String getSendSmsCodeGlobalUrl(String md5DeviceName) {
        // The device name fills the deviceName slot unencoded.
        return String.format(cachedUrls.get("SendSmsCodeGlobal"), new Object[]{md5DeviceName});
    }

    public static String getCheckSmsCodeGlobalUrl(String code, String sessionkey) {
        // The code and session key fill their slots in order.
        return String.format(cachedUrls.get("CheckSmsCodeGlobal"), new Object[]{code, sessionkey});
    }

    public static String getUserReadingPreferenceUrl() {
        return cachedUrls.get("GetUserReadingPreference");
    }

    public static String getSetUserReadingPreferenceUrl() {
        return cachedUrls.get("SetUserReadingPreference");
    }

    public static String getFullBookPriceUrl() {
        return cachedUrls.get("GetFullBookPriceUrl");
    }

    public static String getEpubVipContentPathUrl() {
        return cachedUrls.get("GetEpubVipContentPathUrl");
    }

    public static String getEpubContentPathUrl() {
        return cachedUrls.get("GetEpubContentPathUrl");
    }

    public static String getEpubContentKeyUrl() {
        return cachedUrls.get("GetEpubContentKeyUrl");
    }

    public static String getBuyFullBookUrl() {
        return cachedUrls.get("GetBuyFullBookUrl");
    }

    public static String getQqOrderUrl() {
        return cachedUrls.get("QQWalletOrderUrl");
    }

    public static String getVipInfoUrl() {
        return cachedUrls.get("VipInfoUrl");
    }




    /** The cover of an audio book at the given width. */
    public static String getAudioCoverUrl(long bookId, int size) {
        // Same template as getAudioCoverImageUrl; bookId fills the "a_" id slot and size the width
        // slot.
        return String.format(cachedUrls.get("AudioCoverImageUrl"), new Object[]{Long.valueOf(bookId), Integer.valueOf(size)});
    }

    public static String getReadReportUrl(long bookId, long chapterId, int vipStatus, String etoken) {
        // The etoken string fills the last slot unencoded, after three numeric %d values.
        return String.format(cachedUrls.get("ReadReportUrl"), new Object[]{Long.valueOf(bookId), Long.valueOf(chapterId), Integer.valueOf(vipStatus), etoken});
    }


    /** Book search; params is the query string (e.g. "key=abc&pageIndex=1"). */
    public static String getSearchUrl(String params) {
        // Percent signs inside params are copied literally, because only the template is scanned
        // for format specifiers.
        return String.format(cachedUrls.get("SearchBooksUrl"), new Object[]{params});
    }


    public static String getShelfBookExtraUrl() {
        // Returned as stored; null if initUrls has not run or a failure stopped it before this key
        // was put.
        return cachedUrls.get("ShelfBookExtraUrl");
    }
}
