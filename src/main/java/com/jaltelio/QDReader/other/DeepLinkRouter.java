/*
 * Turns a deep-link Uri, or an action name with JSON arguments, into an in-app effect: usually an
 * Activity launch, and sometimes a toast, a broadcast, a finished Activity or a bare status code.
 * handleUpdateConfig tries three routers in order: a freshly built ActionUrlRouter, then the
 * inherited UriRouter.handleUri, then its own scheme-and-host dispatch to the private open*
 * handlers. routeJsonAction is a second entry point that picks a handler by substring of the
 * action name. Most handlers build an Intent and pass it to launchIntent, which adapts the launch
 * to whether the Context is a Service, an Activity or neither. The static groupName and webRouter
 * fields hold the only state kept between calls.
 */
package com.jaltelio.QDReader.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.BookListTag;
import com.jaltelio.QDReader.component.entity.Post;
import com.jaltelio.QDReader.component.push.UriRouter;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.UrlParser;
import com.jaltelio.QDReader.helper.CheckInHelper;
import com.jaltelio.QDReader.helper.Navigator;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.helper.ShareDialogHelper;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.webview.ActionUrlRouter;
import com.jaltelio.QDReader.framework.webview.PluginConfig;
import com.jaltelio.QDReader.ui.activity.AudioAllActivity;
import com.jaltelio.QDReader.ui.activity.AudioListActivity;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;
import com.jaltelio.QDReader.ui.activity.AudioSquareActivity;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BookLastPageActivity;
import com.jaltelio.QDReader.ui.activity.BookListActivity;
import com.jaltelio.QDReader.ui.activity.BookListTipsActivity;
import com.jaltelio.QDReader.ui.activity.BookStoreCategoryActivity;
import com.jaltelio.QDReader.ui.activity.BookStoreCategoryDetailActivity;
import com.jaltelio.QDReader.ui.activity.BookStoreSmartActivity;
import com.jaltelio.QDReader.ui.activity.BuyActivity;
import com.jaltelio.QDReader.ui.activity.ChapterCommentActivity;
import com.jaltelio.QDReader.ui.activity.ChapterCommentEditActivity;
import com.jaltelio.QDReader.ui.activity.ChargeActivity;
import com.jaltelio.QDReader.ui.activity.ChargeDetailActivity;
import com.jaltelio.QDReader.ui.activity.ChooseHongbaoTypeActivity;
import com.jaltelio.QDReader.ui.activity.CreateRecomBookListActivity;
import com.jaltelio.QDReader.ui.activity.DailyReadingActivity;
import com.jaltelio.QDReader.ui.activity.DiscussAreaActivity;
import com.jaltelio.QDReader.ui.activity.FinishAreaActivity;
import com.jaltelio.QDReader.ui.activity.FreeAreaActivity;
import com.jaltelio.QDReader.ui.activity.FreeReadListActivity;
import com.jaltelio.QDReader.ui.activity.GetHongBaoResultActivity;
import com.jaltelio.QDReader.ui.activity.HongBaoBookTopActivity;
import com.jaltelio.QDReader.ui.activity.HongBaoRichTopActivity;
import com.jaltelio.QDReader.ui.activity.InteractionActivity;
import com.jaltelio.QDReader.ui.activity.InteractionCommentDetailActivity;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.activity.MissBookWeekActivity;
import com.jaltelio.QDReader.ui.activity.MoreActivity;
import com.jaltelio.QDReader.ui.activity.MyHongBaoActivity;
import com.jaltelio.QDReader.ui.activity.MySpecialColumnActivity;
import com.jaltelio.QDReader.ui.activity.NewBookZoneActivity;
import com.jaltelio.QDReader.ui.activity.QDBookListLabelActivity;
import com.jaltelio.QDReader.ui.activity.QDBookListLastWeekDetailActivity;
import com.jaltelio.QDReader.ui.activity.QDLoginActivity;
import com.jaltelio.QDReader.ui.activity.QDReaderActivity;
import com.jaltelio.QDReader.ui.activity.QDRecomBookActionTopActivity;
import com.jaltelio.QDReader.ui.activity.QDRecomBookListActionActivity;
import com.jaltelio.QDReader.ui.activity.QDRecomBooksCommentsActivity;
import com.jaltelio.QDReader.ui.activity.QDRecomSquareActivity;
import com.jaltelio.QDReader.ui.activity.QDSearchActivity;
import com.jaltelio.QDReader.ui.activity.QDUserFeedBugActivity;
import com.jaltelio.QDReader.ui.activity.RankingActivity;
import com.jaltelio.QDReader.ui.activity.ReadingPreferenceActivity;
import com.jaltelio.QDReader.ui.activity.RecomBookListDetailActivity;
import com.jaltelio.QDReader.ui.activity.RecomBookListMoreDataActivity;
import com.jaltelio.QDReader.ui.activity.RecomBookListWholeActivity;
import com.jaltelio.QDReader.ui.activity.SecondKillActivity;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;
import com.jaltelio.QDReader.ui.activity.SpecialColumnDetailActivity;
import com.jaltelio.QDReader.ui.activity.SpecialColumnEditActivity;
import com.jaltelio.QDReader.ui.activity.SpecialColumnSquareActivity;
import com.jaltelio.QDReader.ui.activity.SubjectActivity;
import com.jaltelio.QDReader.ui.activity.SubmitFeedBackActivity;
import com.jaltelio.QDReader.ui.activity.SweepActivity;
import com.jaltelio.QDReader.ui.activity.UserTaskActivity;
import com.jaltelio.QDReader.ui.activity.WallOfferGameActivity;
import com.jaltelio.QDReader.webview.QDBrowserActivity;
import com.jaltelio.QDReader.webview.jsbridge.JsSdkHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All routing is done through static methods, so the two static fields below are shared by every
 * caller in the process. Almost every handler returns -1; only a few deep-link paths produce
 * another status code (0, 11, 12, 13 or 14).
 */
@SuppressLint("NewApi")
public class DeepLinkRouter extends UriRouter {
    /**
     * Created at the start of each handleUpdateConfig call and set back to null at its end, so it
     * holds a value only while a call is in progress.
     */
    private static ActionUrlRouter webRouter;
    /**
     * Starts as an empty string and keeps the last value passed to routeWithGroup, including
     * during later plain handleUpdateConfig calls; openBookStoreSmart copies it into the
     * "GroupName" extra.
     */
    public static String groupName = "";

    public DeepLinkRouter() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The group name is stored before routing so that openBookStoreSmart, if reached during this
     * call, already sees it; the value is not reset afterwards.
     */
    public static int routeWithGroup(Context context, Uri deepLinkUri, String groupNameStr) {
        groupName = groupNameStr;
        return handleUpdateConfig(context, deepLinkUri);
    }

    /**
     * Returns -1 when nothing produced a status. The inherited router's own result wins when it is
     * not -1, and a URL claimed by the web router always yields -1.
     */
    public static int handleUpdateConfig(Context context, Uri deepLinkUri) {
        int state = -1;
        // The JsSdkHandler plugin has to be registered before handleUrl runs, otherwise URLs for
        // its "app" namespace would not be claimed here and would fall through to the later
        // stages.
        webRouter = new ActionUrlRouter(context);
        webRouter.registerHandler(new PluginConfig(JsSdkHandler.class, "app", "qdsdk.app.* API", "1.0"));

        // If handleUrl returns true, the empty branch leaves state at -1 and no further routing
        // happens for this Uri.
        if (webRouter != null && webRouter.handleUrl(deepLinkUri)) {
            //已处理，不再执行
        } else {
            // The inherited UriRouter gets the second chance; any value other than -1 is returned
            // unchanged and skips all of the handling below.
            int result = UriRouter.handleUri(context, deepLinkUri);
            if (result != -1) {
                state = result;
            } else if (deepLinkUri != null) {
                // The exact string "GoBack" produces status 13 without starting anything; the
                // caller decides what to do with it.
                if (deepLinkUri.toString().equals("GoBack")) {
                    state = 13;
                } else if (deepLinkUri.toString().startsWith("http://")) {
                    Intent intent = new Intent("android.intent.action.VIEW", deepLinkUri);

                    // Starting an Activity from a Service context requires FLAG_ACTIVITY_NEW_TASK
                    // on Android; an Activity context can start the viewer directly.
                    if (context instanceof Service) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    try {
                        // A failure here, for example when no app handles the VIEW intent, is
                        // logged and state stays -1.
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                } else if (deepLinkUri.getScheme() != null) {
                    // The scheme is compared without regard to case, but the host checks below are
                    // case-sensitive except for "login".
                    if (deepLinkUri.getScheme().equalsIgnoreCase("qdreader")) {
                        String requestAction = deepLinkUri.getHost();

                        // Handlers parse ids with parseLong/parseInt and index path segments
                        // directly, so a malformed link throws NumberFormatException,
                        // IndexOutOfBoundsException or ClassCastException; all of them are caught
                        // here and logged, leaving state at -1.
                        try {
                            if ("ShowBook".equals(requestAction)) {
                                state = openShowBook(context, deepLinkUri);
                            } else if ("OpenBook".equals(requestAction)) {
                                state = openReaderBook(context, deepLinkUri);
                            } else if ("ClientNofity".equals(requestAction)) {
                                state = handleClientNotify(context, deepLinkUri);
                            } else if ("Mcms".equals(requestAction)) {
                                state = getMcmsResult(context, deepLinkUri);
                            } else if ("UserCenter".equals(requestAction)) {
                                state = openUserCenter(context, deepLinkUri);
                            } else if ("AddBookshelfGOShelf".equals(requestAction)) {
                                state = addBookAndOpenShelf(context, deepLinkUri);
                            } else if ("Share".equals(requestAction)) {
                                state = openShare(context, deepLinkUri);
                            } else if ("Sweep".equals(requestAction)) {
                                state = startActivityForUri(context, SweepActivity.class, deepLinkUri);
                            } else if ("Bookshelf".equals(requestAction)) {
                                // "Bookshelf" and "QDRecomBookList" both open main screen 0 and
                                // differ only in the child screen index (0 or 1).
                                state = openMainGroupChild(context, 0, deepLinkUri);
                            } else if ("QDRecomBookList".equals(requestAction)) {
                                state = openMainGroupChild(context, 1, deepLinkUri);
                            } else if ("Bookstore".equals(requestAction)) {
                                // "Bookstore" and "Find" select main screens 1 and 2 without a
                                // child index.
                                state = openMainGroup(context, 1, deepLinkUri);
                            } else if ("Find".equals(requestAction)) {
                                state = openMainGroup(context, 2, deepLinkUri);
                            } else if ("login".equalsIgnoreCase(requestAction)) {
                                state = handleHttp(context, deepLinkUri);
                            } else if ("UserCheck".equals(requestAction)) {//用户签到
                                // Status 0 is reported only when the check-in call returns false;
                                // a true result leaves state at -1.
                                if (!isUserCheckedIn(context, deepLinkUri)) {
                                    state = 0;
                                }
                            } else if ("Book".equals(requestAction)) {
                                state = openBookAction(context, deepLinkUri);
                            } else if ("DailyReading".equals(requestAction)) {
                                state = startActivityForUri(context, DailyReadingActivity.class, deepLinkUri);
                            } else if ("TopList".equals(requestAction)) {//排行榜
                                state = openTopList(context, deepLinkUri);
                            } else if ("Filter".equals(requestAction)) {//搜索试读本
                                state = openSearchFilter(context, deepLinkUri);
                            } else if ("Free".equals(requestAction)) {
                                // The site type setting falls back to "0" when it has never been
                                // stored.
                                state = openFreeArea(context, QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
                            } else if ("Boutiques".equals(requestAction)) {
                                // Integer.valueOf on the stored setting throws
                                // NumberFormatException for a non-numeric value, which the
                                // surrounding catch logs.
                                state = openBookStoreSmart(context, Urls.getBookStoreCompletedUrl(Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"))), "qd_P_Boutiques");
                            } else if ("BookList".equals(requestAction)) {//书单
                                state = openBookList(context, deepLinkUri);
                            } else if ("Subject".equals(requestAction)) {//专题
                                state = openSubject(context, deepLinkUri);
                            } else if ("Category".equals(requestAction)) {//分类
                                state = openCategory(context, deepLinkUri);
                            } else if ("MissBookWeek".equals(requestAction)) {//本周必读
                                state = openMissBookWeek(context, deepLinkUri);
                            } else if ("NewBookZone".equals(requestAction)) {//新书专区
                                state = openNewBookZone(context, deepLinkUri);
                            } else if ("Toast".equals(requestAction)) {//Toast
                                state = showToast(context, deepLinkUri);
                            } else if ("DiscussArea".equals(requestAction)) {
                                state = openDiscussArea(context, deepLinkUri);
                            } else if ("RedPacket".equals(requestAction)) {
                                state = openRedPacket(context, deepLinkUri);
                            } else if ("Exit".equals(requestAction)) {
                                state = exitActivity(context, deepLinkUri);
                            } else if ("Feedback".equals(requestAction)) {
                                state = handleAddBookshelf(context, deepLinkUri);
                            } else if ("FeadBackBug".equals(requestAction)) {
                                state = openFeedBackBug(context, deepLinkUri, false);
                            } else if ("RecomBookList".equals(requestAction)) {//书籍推荐
                                state = openRecomBookList(context, deepLinkUri);
                            } else if ("LiveShow".equals(requestAction)) {
                                // The handler's result is not assigned, so a LiveShow link always
                                // ends with state -1.
                                openLiveShow(context, deepLinkUri);
                            } else if ("HongBaoSquare".equals(requestAction)) {//红包
                                // As with LiveShow, the handler's result is not kept and state
                                // stays -1.
                                openHongBao(context, deepLinkUri);
                            } else if ("AudioBook".equals(requestAction)) {
                                state = handleAudioBook(context, deepLinkUri);
                            } else if ("UserCenterView".equals(requestAction)) {
                                if (deepLinkUri.getPath().endsWith("LingBi")) {
                                    state = openOfferWall(context);
                                } else if (deepLinkUri.getPath().endsWith("Task")) {
                                    state = openUserTask(context);
                                }
                            } else if (!requestAction.startsWith("com.jaltelio")) {
                                //执行外站网页
                                state = openWebPage(context, deepLinkUri);
                            } else if (requestAction.startsWith("com.jaltelio")) {
                                //执行activity 跳转
                                state = openActivityByClassName(context, deepLinkUri);
                            } else if (deepLinkUri.getPath().contains("LiveShow")) {
                                state = openLiveShow(context, deepLinkUri);
                            }
                        } catch (Exception e) {
                            // Logging replaces propagation, so one malformed link never reaches
                            // the caller as an exception.
                            Logger.exception(e);
                        }
                    } else if (deepLinkUri.getScheme().equalsIgnoreCase("android-app")) {
                        // The host must equal the app's package name exactly; any other
                        // android-app link is ignored with state -1.
                        if ("com.jaltelio.QDReader".equals(deepLinkUri.getHost())) {
                            // For android-app links the host names the app, so the routing key
                            // moves to the first path segment (see openAppBookLink).
                            state = openAppBookLink(context, deepLinkUri);
                        }
                    }
                }
            }
        }

        // Clearing the field means the router and the Context it was built with are not kept after
        // this call returns.
        webRouter = null;
        return state;
    }

    /**
     * The first path segment selects the audio page and the "query" parameter carries JSON
     * arguments. Nothing happens for a non-Activity context, and an empty path throws
     * IndexOutOfBoundsException, which the caller's try block catches. Every outcome returns -1.
     */
    private static int handleAudioBook(Context context, Uri uri) {
        if (context instanceof Activity) {
            List<String> paths = uri.getPathSegments();
            String page = paths.get(0);
            String query = uri.getQueryParameter("query");
            if ("AudioBookSquare".equals(page)) {
                Intent intent = new Intent();
                intent.setClass(context, AudioSquareActivity.class);
                context.startActivity(intent);

            } else if ("AudioListAll".equals(page)) {
                Intent intent = new Intent();
                intent.setClass(context, AudioAllActivity.class);
                context.startActivity(intent);
            } else if ("AudioList".equals(page)) {
                if (!StringUtil.isEmpty(query)) {
                    JSONObject jsonObject = null;
                    try {
                        // Malformed JSON is logged and leaves jsonObject null, so the page is
                        // silently skipped instead of opened with wrong arguments.
                        jsonObject = new JSONObject(query);
                    } catch (JSONException e) {
                        Logger.exception(e);
                    }
                    if (jsonObject != null) {
                        // A missing "itemId" becomes 0 and a missing "title" becomes an empty
                        // string; for query={"itemId":5,"title":"X"} this calls
                        // AudioListActivity.start(context, 5, "X").
                        long id = jsonObject.optLong("itemId", 0);
                        String name = jsonObject.optString("title");
                        AudioListActivity.start(context, id, name);
                    }
                }
            } else if ("AudioPlay".equals(page)) {
                if (!StringUtil.isEmpty(query)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(query);
                    } catch (JSONException e) {
                        Logger.exception(e);
                    }
                    if (jsonObject != null) {
                        // The play screen's item id is read from the "adid" key, not "itemId"; a
                        // missing "chapterIndex" becomes 0.
                        long itemId = jsonObject.optLong("adid", 0);
                        int chapterIndex = jsonObject.optInt("chapterIndex");
                        AudioPlayActivity.start(context, itemId, chapterIndex);
                    }
                }
            }
        }

        return -1;
    }

    /**
     * The cloud setting string is passed through as an extra without interpretation; any failure,
     * including in getCloudSetting, is logged and the method still returns -1.
     */
    private static int openOfferWall(Context context) {
        try {
            String typeSetting = CloudConfig.getInstance().getCloudSetting("OfferWallTypeSetting");
            Intent intent = new Intent();
            intent.setClass(context, WallOfferGameActivity.class);
            intent.putExtra("OfferWallTypeSetting", typeSetting);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return -1;
    }

    /**
     * Uses startActivity directly, so no requestCode query handling and no FLAG_ACTIVITY_NEW_TASK
     * for Service contexts.
     */
    private static int openUserTask(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserTaskActivity.class);
        context.startActivity(intent);
        return -1;
    }

    /**
     * Matching uses contains, not equals, so the first name in this order that appears anywhere in
     * the action wins, for example "xx_openSecKill_yy" still opens the seckill screen. A null or
     * empty action returns -1 without calling anything. Every handler reached here returns -1, so
     * the result is -1 unless a handler throws; unlike handleUpdateConfig, exceptions are not
     * caught here.
     */
    public static int routeJsonAction(Context context, String action, JSONObject jsonObject) {
        int state = -1;

        if (!TextUtils.isEmpty(action)) {
            if (action.contains("openRecomBookListActivityDetail")) {//推荐书单详情页
                state = openRecomBookListDetailAction(context, jsonObject);
            } else if (action.contains("openRecomBookListActivityTop")) {//活动所有推荐书单
                state = openRecomBookTop(context, jsonObject);
            } else if (action.contains("openRecomBookListWhole")) {//全部书单列表
                state = openRecomBookWhole(context, jsonObject);
            } else if (action.contains("openRecomBookListBookRelativeList")) {//书籍相关书单列表
                state = openRecomBookRelative(context, jsonObject);
            } else if (action.contains("openChapterCommentsPublish")) {//编辑书评
                state = openChapterCommentEdit(context, jsonObject);
            } else if (action.contains("openChapterCommentsShare")) {//分享书评
                state = shareChapterComment(context, jsonObject);
            } else if (action.contains("openChapterCommentsList")) {//书评列表
                state = openChapterComments(context, jsonObject);
            } else if (action.contains("openRecomBookListTip")) {//送花
                state = openRecomBookFlower(context, jsonObject);
            } else if (action.contains("openSecKill")) {//秒杀
                state = openSecKill(context, jsonObject);
            } else if (action.contains("openFreeRead")) {//免费试读抢礼包
                state = openFreeReadList(context, jsonObject);
            } else if (action.contains("openSpecialColumnSquare")) {
                state = openSpecialColumnSquare(context, jsonObject);
            } else if (action.contains("openMySpecialColumn")) {
                state = openMySpecialColumn(context, jsonObject);
            } else if (action.contains("openCreateSpecialColumn")) {
                state = openSpecialColumnEdit(context, jsonObject);
            } else if (action.contains("openSpecialColumnDetail")) {
                state = openSpecialColumnDetail(context, jsonObject);
            } else if (action.contains("finishBookArea")) {
                state = openFinishArea(context);
            } else if (action.contains("openBookCommentDetail")) {
                state = openBookCommentDetail(context, jsonObject);
            } else if (action.contains("openReadingPreference")) {
                state = openReadingPreference(context, jsonObject);
            }
        }

        return state;
    }

    /**
     * The room id comes from the "roomId" key of the JSON "query" parameter and defaults to 0. The
     * tracking event and the Navigator call happen only when that JSON parses; a non-Activity
     * context or an empty query does nothing.
     */
    private static int openLiveShow(Context context, Uri uri) {
        if (context instanceof Activity) {
            int roomId = 0;
            String query = uri.getQueryParameter("query");
            if (!StringUtil.isEmpty(query)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(query);
                } catch (JSONException e) {
                    Logger.exception(e);
                }
                if (jsonObject != null) {
                    roomId = jsonObject.optInt("roomId", 0);
                    // The event is tracked before navigation, so it is recorded even if the
                    // following call fails.
                    StatsReporter.track("qd_P_zhibo", false);
                    Navigator.getInstance().startRecharge((Activity) context, roomId);
                }
            }
        }

        return -1;
    }

    /**
     * The context is cast to BaseActivity without a check, so any other Context throws
     * ClassCastException back to the caller of routeJsonAction. The result arrives under request
     * code 117, and "sid" is -1 when parseSid finds no id.
     */
    private static int openRecomBookTop(Context context, JSONObject jsonObject) {
        if (jsonObject != null) {
            int sId = parseSid(jsonObject);
            BaseActivity activity = (BaseActivity) context;
            Intent intent = new Intent();
            intent.setClass(context, QDRecomBookActionTopActivity.class);
            intent.putExtra("sid", sId);
            activity.startActivityForResult(intent, 117);
        }
        return -1;
    }

    //打开书单详情页
    private static int openRecomBookListDetailAction(Context context, JSONObject jsonObject) {
        // The list id comes from parseSid and goes through launchIntent with a null Uri, so no
        // requestCode query is read and a plain startActivity is used for Activities.
        if (jsonObject != null) {
            int id = parseSid(jsonObject);
            Intent intent = new Intent();
            intent.setClass(context, QDRecomBookListActionActivity.class);
            intent.putExtra("ActionId", id);
            launchIntent(context, intent, null);
        }
        return -1;
    }

    /**
     * "sid" takes priority over "id". optString turns JSON numbers into strings, so {"id":7} and
     * {"id":"7"} both yield 7. A present but non-numeric value throws NumberFormatException, and
     * -1 is returned when neither key holds a non-empty value or the object is null.
     */
    private static int parseSid(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (!StringUtil.isEmpty(jsonObject.optString("sid"))) {
                return Integer.parseInt(jsonObject.optString("sid"));
            } else if (!StringUtil.isEmpty(jsonObject.optString("id"))) {
                return Integer.parseInt(jsonObject.optString("id"));
            }
        }
        return -1;
    }

    //全部书单列表
    private static int openRecomBookWhole(Context context, JSONObject jsonObject) {
        // The page position defaults to 1 and is replaced only by a numeric "page" value; for
        // {"page":"3"} the screen opens at position 3.
        int pagePositionSet = 1;
        ArrayList<BookListTag> categoryTagLists = null;

        if (jsonObject != null) {
            if (jsonObject.has("page")) {
                String pagePosition = jsonObject.optString("page", "");
                if (StringUtil.isNumeric(pagePosition)) {
                    pagePositionSet = Integer.valueOf(pagePosition);
                }
            }
            // The tag list is created as soon as "labels" exists, but non-object array entries are
            // skipped and the extra below is added only when at least one tag was built.
            if (jsonObject.has("labels")) {
                categoryTagLists = new ArrayList<>();
                JSONArray labels = jsonObject.optJSONArray("labels");
                if (labels != null && labels.length() > 0) {
                    for (int i = 0; i < labels.length(); i++) {
                        final JSONObject labelCategory = labels.optJSONObject(i);
                        if (labelCategory != null) {
                            BookListTag tag2 = new BookListTag(labelCategory);
                            categoryTagLists.add(tag2);
                        }
                    }
                }
            }
        }

        Intent intent = new Intent(context, RecomBookListWholeActivity.class);
        intent.putExtra("pagePosition", pagePositionSet);
        if (categoryTagLists != null && categoryTagLists.size() > 0) {
            intent.putParcelableArrayListExtra("filterConditions", categoryTagLists);
        }

        context.startActivity(intent);

        return -1;
    }

    //书籍相关书单列表
    private static int openRecomBookRelative(Context context, JSONObject jsonObject) {
        // Nothing starts unless "bookId" is numeric and positive. "type" is read only inside the
        // bookId branch and defaults to 1; {"bookId":"88","type":"2"} gives Type 2 and Parameter
        // 88.
        long bookId = -1;
        int type = 1;

        if (jsonObject != null) {
            if (jsonObject.has("bookId")) {
                String bId = jsonObject.optString("bookId", "");
                if (StringUtil.isNumeric(bId)) {
                    bookId = Long.valueOf(bId);
                }
                String typeStr = jsonObject.optString("type", String.valueOf(1));
                if (StringUtil.isNumeric(typeStr)) {
                    type = Integer.valueOf(typeStr);
                }
            }
        }
        if (bookId > 0) {
            Intent intent = new Intent(context, RecomBookListMoreDataActivity.class);
            intent.putExtra("Type", type);
            intent.putExtra("Parameter", bookId);
            context.startActivity(intent);
        }
        return -1;
    }

    /**
     * Only an Activity context can be finished; for any other Context this does nothing and still
     * returns -1.
     */
    private static int exitActivity(Context context, Uri deepLinkUri) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        return -1;
    }

    /**
     * A BaseActivity starts login through its own startLoginActivity and the prepared intent is
     * not used; every other Context gets the QDLoginActivity intent through launchIntent.
     */
    public static int handleHttp(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        intent.setClass(context, QDLoginActivity.class);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startLoginActivity();
        } else {
            launchIntent(context, intent, deepLinkUri);
        }
        return -1;
    }

    /**
     * The unchecked cast means a non-BaseActivity context throws ClassCastException; on the
     * deep-link path the catch in handleUpdateConfig logs it and state stays -1.
     */
    public static boolean isUserCheckedIn(Context context, Uri deepLinkUri) {
        BaseActivity activity = (BaseActivity) context;
        CheckInHelper checkInHelper = new CheckInHelper(activity);

        return checkInHelper.checkIn();
    }

    private static int openTopList(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        if (deepLinkUri.getPathSegments().size() == 1) { //only one
            int pageIndex = Integer.parseInt(deepLinkUri.getPathSegments().get(0));
            intent.putExtra("id", pageIndex);
        }

        intent.setClass(context, RankingActivity.class);
        launchIntent(context, intent, deepLinkUri);

        return -1;
    }

    /**
     * A negative id omits the extra, so the ranking screen uses its own default; 0 and above are
     * passed through.
     */
    public static int openRanking(Context context, int id) {
        Intent intent = new Intent();
        if (id >= 0) {
            intent.putExtra("id", id);
        }
        intent.setClass(context, RankingActivity.class);
        launchIntent(context, intent, null);

        return -1;
    }

    //意见反馈
    public static int handleAddBookshelf(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        intent.setClass(context, SubmitFeedBackActivity.class);
        launchIntent(context, intent, deepLinkUri);

        return -1;
    }

    /**
     * Not reached from handleUpdateConfig; the "DailyReading" host goes through
     * startActivityForUri instead, which launches the same Activity.
     */
    public static int handleUpdateBook(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        intent.setClass(context, DailyReadingActivity.class);
        launchIntent(context, intent, deepLinkUri);

        return -1;
    }

    /**
     * A present "activityId" must be numeric or parseLong throws. With isCrashOrDebug true the
     * fixed request code 1017 is used and only an Activity context starts anything; with false the
     * normal launchIntent rules apply.
     */
    public static int openFeedBackBug(Context context, Uri deepLinkUri, boolean isCrashOrDebug) {
        Intent intent = new Intent();
        if (deepLinkUri != null && deepLinkUri.getQueryParameter("activityId") != null) {
            long activityId = Long.parseLong(deepLinkUri.getQueryParameter("activityId"));
            intent.putExtra("ActivityId", activityId);
        }
        intent.setClass(context, QDUserFeedBugActivity.class);
        intent.putExtra("isCrash", isCrashOrDebug);
        if (isCrashOrDebug) {
            startActivityForRequest(context, intent, 1017);
        } else {
            launchIntent(context, intent, deepLinkUri);
        }

        return -1;
    }

    /**
     * Generic launcher used by hosts whose screen needs no arguments beyond what launchIntent
     * reads from the Uri.
     */
    private static int startActivityForUri(Context context, Class<?> zClass, Uri deepLinkUri) {
        Intent intent = new Intent();
        intent.setClass(context, zClass);
        launchIntent(context, intent, deepLinkUri);
        return -1;
    }

    /**
     * Starts the same SweepActivity as the "Sweep" host, through the same launchIntent rules.
     */
    public static int handleUpdateApk(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        intent.setClass(context, SweepActivity.class);
        launchIntent(context, intent, deepLinkUri);

        return -1;
    }

    /**
     * Extras from the bundle are copied into the intent before launchIntent, so the optional
     * requestCode is still read from the Uri.
     */
    private static int startActivityWithBundle(Context context, Class<?> zClass, Bundle bundle, Uri deepLinkUri) {
        Intent intent = new Intent();
        intent.setClass(context, zClass);
        intent.putExtras(bundle);
        launchIntent(context, intent, deepLinkUri);
        return -1;
    }

    private static void launchIntent(Context context, Intent intent, Uri deepLinkUri) {
        if (context instanceof Service) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (context instanceof Activity) {

            int requestCode = 0;

            if (deepLinkUri != null) {
                String requestCodeStr = deepLinkUri.getQueryParameter("requestCode");
                if (requestCodeStr != null) {
                    try {
                        // A bad number is logged rather than thrown, keeping requestCode at 0 so
                        // the launch still happens without a result.
                        requestCode = Integer.parseInt(requestCodeStr);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            }
            if (requestCode > 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Non-Activity contexts cannot receive results, so the launch is skipped for them entirely.
     */
    private static void startActivityForRequest(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Both the URL and the page name must be non-empty, or nothing starts. The group name comes
     * from the static field, so it reflects the most recent routeWithGroup call, not necessarily
     * one for this link.
     */
    public static int openBookStoreSmart(Context context, String url, String PageParam) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(PageParam)) {
            Intent intent = new Intent();
            intent.setClass(context, BookStoreSmartActivity.class);
            intent.putExtra("Url", url);
            intent.putExtra("SiteType", true);
            intent.putExtra("page", PageParam);
            intent.putExtra("GroupName", groupName);
            launchIntent(context, intent, null);
        }
        return -1;
    }

    public static int openSearchFilter(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        intent.setClass(context, QDSearchActivity.class);
        intent.putExtra("ClickFrom", "BookStoreFilter");
        launchIntent(context, intent, deepLinkUri);
        return -1;
    }

    /**
     * Status 14 is returned even when "text" is missing or empty and no toast is shown.
     */
    private static int showToast(Context context, Uri deepLinkUri) {
        int state = 14;
        final String msg = deepLinkUri.getQueryParameter("text");
        if (!TextUtils.isEmpty(msg)) {
            // Posting to the main looper lets a call from a background thread, such as a Service
            // worker, still show the toast on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return state;
    }

    /**
     * "bookID" is required: a missing or non-numeric value makes parseLong throw before anything
     * starts. "hongbaoId" and "openHongbaoId" are optional but must be numeric when present;
     * ...?bookID=10&bookName=A&hongbaoId=3 sends book 10 with HongbaoId 3.
     */
    private static int openDiscussArea(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        intent.setClass(context, DiscussAreaActivity.class);

        long bookId = Long.parseLong(deepLinkUri.getQueryParameter("bookID"));
        intent.putExtra("QDBookId", bookId);
        String bookName = deepLinkUri.getQueryParameter("bookName");
        intent.putExtra("BookName", bookName);

        String hongBaoId = deepLinkUri.getQueryParameter("hongbaoId");
        if (hongBaoId != null) {
            intent.putExtra("HongbaoId", Long.parseLong(hongBaoId));
        }
        String openHongbaoId = deepLinkUri.getQueryParameter("openHongbaoId");
        if (openHongbaoId != null) {
            intent.putExtra("OpenHongbaoId", Long.parseLong(openHongbaoId));
        }

        // The tracking call runs before the launch, so the event is counted even if launchIntent
        // throws.
        StatsReporter.track("qd_O08", false);

        launchIntent(context, intent, deepLinkUri);
        return -1;
    }

    /**
     * Counterpart for callers that already hold ids; it starts only with a positive book id and a
     * non-empty name, and ids of 0 or below are left out rather than sent as extras.
     */
    public static int openDiscussAreaWithHongbao(Context context, long bookId, String bookName, long hongbaoId, long openId) {
        if (bookId > 0 && !TextUtils.isEmpty(bookName)) {
            Intent intent = new Intent();
            intent.setClass(context, DiscussAreaActivity.class);
            intent.putExtra("QDBookId", bookId);
            intent.putExtra("BookName", bookName);

            if (hongbaoId > 0) {
                intent.putExtra("HongbaoId", hongbaoId);
            }
            if (openId > 0) {
                intent.putExtra("OpenHongbaoId", openId);
            }

            StatsReporter.track("qd_O08", false);

            launchIntent(context, intent, null);
        }
        return -1;
    }

    /**
     * The first path segment "Send" selects ChooseHongbaoTypeActivity. "bookID" must be numeric
     * and a path segment must exist, otherwise an exception reaches handleUpdateConfig's catch.
     */
    private static int openRedPacket(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        List<String> pages = deepLinkUri.getPathSegments();
        if ("Send".equals(pages.get(0))) {
            intent.setClass(context, ChooseHongbaoTypeActivity.class);
        }
        long bookId = Long.parseLong(deepLinkUri.getQueryParameter("bookID"));
        intent.putExtra("bookId", bookId);
        String bookName = deepLinkUri.getQueryParameter("bookName");
        intent.putExtra("bookName", bookName);
        launchIntent(context, intent, deepLinkUri);

        return -1;
    }

    /**
     * Starts only with a positive book id and a non-empty name, and uses no requestCode because
     * the Uri is null.
     */
    public static int openHongbaoSend(Context context, long bookId, String bookName) {
        if (bookId > 0 && !TextUtils.isEmpty(bookName)) {
            Intent intent = new Intent();
            intent.setClass(context, ChooseHongbaoTypeActivity.class);
            intent.putExtra("bookId", bookId);
            intent.putExtra("bookName", bookName);
            launchIntent(context, intent, null);
        }
        return -1;
    }

    //专题
    private static int openSubject(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        intent.setClass(context, SubjectActivity.class);
        intent.putExtra("page", "Subject");
        Set<String> keys = parseQueryKeys(deepLinkUri);
        for (String key : keys) {
            String[] spilts = key.split("\\.");
            if (spilts.length > 1) {
                if ("I".equalsIgnoreCase(spilts[0])) {
                    intent.putExtra(spilts[1], Integer.valueOf(deepLinkUri.getQueryParameter(key)));
                } else if ("L".equalsIgnoreCase(spilts[0])) {
                    intent.putExtra(spilts[1], Long.valueOf(deepLinkUri.getQueryParameter(key)));
                } else if ("B".equalsIgnoreCase(spilts[0])) {
                    intent.putExtra(spilts[1], Boolean.parseBoolean(deepLinkUri.getQueryParameter(key)));
                } else {
                    intent.putExtra(spilts[1], deepLinkUri.getQueryParameter(key));
                }
            } else {
                intent.putExtra(key, deepLinkUri.getQueryParameter(key));
            }
        }

        launchIntent(context, intent, deepLinkUri);
        return -1;
    }

    /**
     * Both the group name and the URL must be non-empty. The group name here is the argument, not
     * the static groupName field.
     */
    public static int openSubjectPage(Context context, String groupNameStr, String url) {
        if (!TextUtils.isEmpty(groupNameStr) && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(context, SubjectActivity.class);
            intent.putExtra("page", "Subject");
            intent.putExtra("GroupName", groupNameStr);
            intent.putExtra("Url", url);
            launchIntent(context, intent, null);
        }
        return -1;
    }

    //书单
    private static int openBookList(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        intent.setClass(context, BookListActivity.class);

        Set<String> keys = parseQueryKeys(deepLinkUri);
        for (String key : keys) {
            String[] spilts = key.split("\\.");
            if (spilts.length > 1) {
                if ("I".equalsIgnoreCase(spilts[0])) {
                    intent.putExtra(spilts[1], Integer.valueOf(deepLinkUri.getQueryParameter(key)));
                } else if ("L".equalsIgnoreCase(spilts[0])) {
                    intent.putExtra(spilts[1], Long.valueOf(deepLinkUri.getQueryParameter(key)));
                } else if ("B".equalsIgnoreCase(spilts[0])) {
                    intent.putExtra(spilts[1], Boolean.parseBoolean(deepLinkUri.getQueryParameter(key)));
                } else {
                    intent.putExtra(spilts[1], deepLinkUri.getQueryParameter(key));
                }
            } else {
                intent.putExtra(key, deepLinkUri.getQueryParameter(key));
            }
        }

        launchIntent(context, intent, deepLinkUri);
        return -1;
    }

    /**
     * Both arguments must be non-empty, or nothing is launched.
     */
    public static int openBookListPage(Context context, String GroupNameStr, String url) {
        if (!TextUtils.isEmpty(GroupNameStr) && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(context, BookListActivity.class);
            intent.putExtra("GroupName", GroupNameStr);
            intent.putExtra("Url", url);
            launchIntent(context, intent, null);
        }
        return -1;
    }

    //qdreader://Book/{page}/{bookId}
    private static int openBookAction(Context context, Uri deepLinkUri) {
        if (deepLinkUri.getPathSegments().size() == 2) {
            String pageName = deepLinkUri.getPathSegments().get(0);
            long QDBookId = Long.parseLong(deepLinkUri.getPathSegments().get(1));
            Intent intent = new Intent();
            if ("LastPage".equals(pageName)) {
                intent.setClass(context, BookLastPageActivity.class);
                intent.putExtra("QDBookId", QDBookId);
            } else if ("Buy".equals(pageName)) {
                intent.setClass(context, BuyActivity.class);
                intent.putExtra("QDBookId", QDBookId);
                // The "Chaptered" and "Type" query values are passed as strings, null when absent,
                // and are not parsed here.
                intent.putExtra("ChapterId", deepLinkUri.getQueryParameter("Chaptered"));
                intent.putExtra("type", deepLinkUri.getQueryParameter("Type"));
            } else if ("Comments".equals(pageName)) {
                intent.setClass(context, InteractionActivity.class);
                intent.putExtra("qdbookid", QDBookId);
                intent.putExtra("requestPage", "pj");
            } else if ("MonthTicket".equals(pageName)) {
                intent.setClass(context, InteractionActivity.class);
                intent.putExtra("qdbookid", QDBookId);
                intent.putExtra("requestPage", "yp");
            } else if ("RecommendTicket".equals(pageName)) {
                intent.setClass(context, InteractionActivity.class);
                intent.putExtra("qdbookid", QDBookId);
                intent.putExtra("requestPage", "tj");
            } else if ("Reward".equals(pageName)) {
                intent.setClass(context, InteractionActivity.class);
                intent.putExtra("qdbookid", QDBookId);
                intent.putExtra("requestPage", "ds");
            } else {
                return -1;
            }

            launchIntent(context, intent, deepLinkUri);
        }
        return -1;
    }

    /**
     * Selects a main tab by index with no child tab.
     */
    private static int openMainGroup(Context context, int position, Uri deepLinkUri) {
        Intent intent = new Intent();
        intent.setClass(context, MainGroupActivity.class);
        intent.putExtra("MainScreen", position);

        launchIntent(context, intent, deepLinkUri);

        return -1;
    }

    /**
     * The main screen is always 0 here; the argument only picks the child screen within it.
     */
    private static int openMainGroupChild(Context context, int position, Uri deepLinkUri) {
        Intent intent = new Intent();
        intent.setClass(context, MainGroupActivity.class);
        intent.putExtra("MainScreen", 0);
        intent.putExtra("ChildScreen", position);

        launchIntent(context, intent, deepLinkUri);

        return -1;
    }

    /**
     * Indexes outside 0 to 4 are ignored and nothing is launched.
     */
    public static int openMainScreen(Context context, int main) {
        if (main >= 0 && main <= 4) {
            Intent intent = new Intent();
            intent.setClass(context, MainGroupActivity.class);
            intent.putExtra("MainScreen", main);

            launchIntent(context, intent, null);
        }
        return -1;
    }

    /**
     * The first path segment must be a numeric book id. The book is handed to
     * UriRouter.addBookToShelf before main screen 0 is launched; BookName and Author may be null
     * when absent.
     */
    private static int addBookAndOpenShelf(Context context, Uri deepLinkUri) {
        long QDBookId = Long.parseLong(deepLinkUri.getPathSegments().get(0));
        String BookName = deepLinkUri.getQueryParameter("BookName");
        String Author = deepLinkUri.getQueryParameter("Author");

        UriRouter.addBookToShelf(context, QDBookId, BookName, Author);

        //open group 0 activity 0
        Intent intent = new Intent();
        intent.setClass(context, MainGroupActivity.class);
        intent.putExtra("MainScreen", 0);

        launchIntent(context, intent, deepLinkUri);

        return -1;
    }

    //android-app://com.jaltelio.QDReader/book/{bookId}/{chapterId}
    private static int openAppBookLink(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        List<String> pages = deepLinkUri.getPathSegments();
        if (pages.size() > 0 && "book".equals(pages.get(0))) {
            intent.setClass(context, QDReaderActivity.class);
            if (pages.size() >= 2) {
                long QDBookId = Long.parseLong(deepLinkUri.getPathSegments().get(1));
                intent.putExtra("QDBookId", QDBookId);
                if (pages.size() == 3) {
                    long QDChapterId = Long.parseLong(deepLinkUri.getPathSegments().get(2));
                    intent.putExtra("ChapterId", QDChapterId);
                }

                launchIntent(context, intent, deepLinkUri);
            }

        }

        return -1;
    }

    //qdreader://ShowBook/{bookId}
    private static int openShowBook(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        intent.setClass(context, ShowBookActivity.class);
        long QDBookId = Long.parseLong(deepLinkUri.getPathSegments().get(0));
        BookListItem book = new BookListItem(QDBookId);
        intent.putExtra("ShowBookDetailItem", book);

        launchIntent(context, intent, deepLinkUri);

        return -1;
    }

    //显示书籍信息
    public static int openShowBookById(Context context, long QDBookId) {
        Intent intent = new Intent();
        intent.setClass(context, ShowBookActivity.class);
        BookListItem book = new BookListItem(QDBookId);
        intent.putExtra("ShowBookDetailItem", book);

        launchIntent(context, intent, null);

        return -1;
    }

    //qdreader://OpenBook/{bookId}/{chapterId}
    private static int openReaderBook(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        List<String> pages = deepLinkUri.getPathSegments();
        intent.setClass(context, QDReaderActivity.class);
        long QDBookId = Long.parseLong(deepLinkUri.getPathSegments().get(0));
        intent.putExtra("QDBookId", QDBookId);
        if (pages.size() == 2) {
            long QDChapterId = Long.parseLong(deepLinkUri.getPathSegments().get(1));
            intent.putExtra("ChapterId", QDChapterId);
            intent.putExtra("FromSource", "bookinfo");
        }

        launchIntent(context, intent, deepLinkUri);

        return -1;
    }

    //阅读书籍
    public static int openReaderByIds(Context context, long bookId, long chapterId) {
        Intent intent = new Intent();
        intent.setClass(context, QDReaderActivity.class);
        intent.putExtra("QDBookId", bookId);
        if (chapterId > 0) {
            intent.putExtra("ChapterId", chapterId);
            intent.putExtra("FromSource", "bookinfo");
        }

        launchIntent(context, intent, null);

        return -1;
    }

    /*客户端主动通知*/
    private static int handleClientNotify(Context context, Uri deepLinkUri) {
        int state = -1;

        if (deepLinkUri.getPathSegments().size() != 0) {
            String what = deepLinkUri.getPathSegments().get(0);
            if ("BeginnersGuideLogin200".equals(what)) {
                Intent intent = new Intent("ACTION_NEW_TASK_LOGIN_SUCCESS");
                context.sendBroadcast(intent);
            }
        }

        return state;
    }

    /****
     * 书籍分类界面
     * ***/
    private static int openCategory(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        if ((deepLinkUri.getPathSegments().size() == 0)) {
            intent.setClass(context, BookStoreCategoryActivity.class);
        } else if (deepLinkUri.getPathSegments().size() == 2) {
            intent.setClass(context, BookStoreCategoryDetailActivity.class);

            String categoryName = (String) deepLinkUri.getPathSegments().get(1);
            int categoryId = Integer.parseInt(deepLinkUri.getPathSegments().get(0));
            intent.putExtra("CategoryName", categoryName);
            intent.putExtra("CategoryId", categoryId);
            intent.putExtra("SubViewPosition", 0);
        }

        launchIntent(context, intent, deepLinkUri);
        return -1;
    }

    /**
     * Falls back to the category list unless the id is positive and the name non-empty, so invalid
     * input still opens a screen.
     */
    public static int openCategoryDetail(Context context, int categoryId, String categoryName) {
        Intent intent = new Intent();
        if (categoryId > 0 && !TextUtils.isEmpty(categoryName)) {
            intent.setClass(context, BookStoreCategoryDetailActivity.class);
            intent.putExtra("CategoryName", categoryName);
            intent.putExtra("CategoryId", categoryId);
            intent.putExtra("SubViewPosition", 0);
        } else {
            intent.setClass(context, BookStoreCategoryActivity.class);
        }

        launchIntent(context, intent, null);
        return -1;
    }

    /****
     * 本周必读
     * ***/
    public static int openMissBookWeek(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        intent.setClass(context, MissBookWeekActivity.class);
        launchIntent(context, intent, deepLinkUri);
        return -1;
    }

    /****
     * 新书专区
     * ***/
    public static int openNewBookZone(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        intent.setClass(context, NewBookZoneActivity.class);
        launchIntent(context, intent, deepLinkUri);
        return -1;
    }

    /**
     * Bypasses launchIntent, so no Service flag or requestCode handling applies.
     */
    public static int openFinishArea(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FinishAreaActivity.class);
        context.startActivity(intent);
        return -1;
    }

    /*****
     * 个人中心的所有默认跳转
     ******/
    private static int openUserCenter(Context context, Uri deepLinkUri) {
        if ((deepLinkUri.getPathSegments().size() == 0)) {
            openMainGroup(context, 3, deepLinkUri);
        } else {
            String requestAction = deepLinkUri.getPathSegments().get(0);

            if ("Recharge".equals(requestAction)) {
                if ((deepLinkUri.getPathSegments().size() == 1)) {
                    String fromType = deepLinkUri.getQueryParameter("fromType");
                    if (fromType == null) {
                        openCharge(context, deepLinkUri);
                    } else if (fromType.equals("1")) {
                        // ChargeActivity starts only when loginPaySdk returns false.
                        boolean istrue = PayHelper.loginPaySdk(context);
                        if (!istrue) {
                            Bundle bundle = new Bundle();
                            bundle.putString("fromType", "1");
                            startActivityWithBundle(context, ChargeActivity.class, bundle, deepLinkUri);
                        }
                    }
                } else if ((deepLinkUri.getPathSegments().size() == 2) && "Detail".equals(deepLinkUri.getPathSegments().get(1))) {
                    String name = deepLinkUri.getQueryParameter("name");
                    String key = deepLinkUri.getQueryParameter("Channel");
                    String money = deepLinkUri.getQueryParameter("TotalFee");
                    String url = deepLinkUri.getQueryParameter("Urls");

                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("key", key);
                    bundle.putString("money", money);
                    bundle.putString("url", url);

                    openChargeDetail(context, bundle, deepLinkUri);
                }
            } else if ("Setting".equals(requestAction)) {
                openSettings(context, deepLinkUri);
            } else if ("Sign".equals(requestAction)) {
                ((BaseActivity) context).openBrowserWithShare(Urls.getUserCheckInUrl(), false, false);
                return -1;
            } else if ("Task".equals(requestAction)) {
                openTask(context, deepLinkUri);
            } else if ("Getqdmoney".equals(requestAction)) {
                getQdMoney(context, deepLinkUri);
            }
        }
        return -1;
    }

    //充值
    public static int openCharge(Context context, Uri deepLinkUri) {
        boolean istrue = PayHelper.loginPaySdk(context);
        if (!istrue) {
            Intent chargeIntent = new Intent(context, ChargeActivity.class);
            launchIntent(context, chargeIntent, deepLinkUri);
        }
        return -1;
    }

    /**
     * A null bundle returns at once, before PayHelper is called.
     */
    public static int openChargeDetail(Context context, Bundle bundle, Uri deepLinkUri) {
        if (bundle == null) {
            return -1;
        }
        boolean istrue = PayHelper.loginPaySdk(context);
        if (!istrue) {
            Intent intent = new Intent(context, ChargeDetailActivity.class);
            intent.putExtras(bundle);
            launchIntent(context, intent, deepLinkUri);
        }
        return -1;
    }

    //设置
    public static int openSettings(Context context, Uri deepLinkUri) {
        Intent intent = new Intent(context, MoreActivity.class);
        launchIntent(context, intent, deepLinkUri);
        return -1;
    }

    public static int getQdMoney(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        launchIntent(context, intent, deepLinkUri);
        return -1;
    }

    //qdreader://UserCenter/Task
    public static int openTask(Context context, Uri deepLinkUri) {
        Intent intent = new Intent(context, UserTaskActivity.class);
        launchIntent(context, intent, deepLinkUri);

        return -1;
    }

    //分享
    private static int openShare(Context context, Uri deepLinkUri) {
        if (context instanceof Activity) {
            String pageName = deepLinkUri.getPathSegments().get(0);
            if ("Book".equals(pageName)) {
                long bookId = Long.parseLong(deepLinkUri.getQueryParameter("bookID"));
                String shareOption = deepLinkUri.getQueryParameter("shareOption");
                ShareHelper.shareBook((Activity) context, bookId, shareOption);
            } else if ("Note".equals(pageName)) {
                long bookId = Long.parseLong(deepLinkUri.getQueryParameter("bookID"));
                String bookName = deepLinkUri.getQueryParameter("bookName");
                String content = deepLinkUri.getQueryParameter("content");
                String note = deepLinkUri.getQueryParameter("note");
                String shareOption = deepLinkUri.getQueryParameter("shareOption");
                ShareHelper.shareBookWithDetails((Activity) context, bookId, bookName, content, note, shareOption);
            } else if ("Vote".equals(pageName)) {
                long bookId = Long.parseLong(deepLinkUri.getQueryParameter("bookID"));
                String bookName = deepLinkUri.getQueryParameter("bookName");
                int ticketType = Integer.parseInt(deepLinkUri.getQueryParameter("ticketType"));
                int ticketCount = Integer.parseInt(deepLinkUri.getQueryParameter("ticketCount"));
                String shareOption = deepLinkUri.getQueryParameter("shareOption");
                ShareHelper.shareVote((Activity) context, bookId, bookName, ticketType, ticketCount, shareOption);
            } else if ("Donate".equals(pageName)) {
                long bookId = Long.parseLong(deepLinkUri.getQueryParameter("bookID"));
                String bookName = deepLinkUri.getQueryParameter("bookName");
                int count = Integer.parseInt(deepLinkUri.getQueryParameter("count"));
                String shareOption = deepLinkUri.getQueryParameter("shareOption");
                ShareHelper.shareDonate((Activity) context, bookId, bookName, count, shareOption);
            } else if ("Other".equals(pageName)) {
                String title = deepLinkUri.getQueryParameter("title");
                String desc = deepLinkUri.getQueryParameter("desc");
                String url = deepLinkUri.getQueryParameter("url");
                String imageUrl = deepLinkUri.getQueryParameter("imageUrl");
                int shareType = Integer.parseInt(deepLinkUri.getQueryParameter("shareType"));
                String shareOption = deepLinkUri.getQueryParameter("shareOption");
                ShareHelper.shareContent((Activity) context, title, desc, url, imageUrl, shareType, shareOption);
            }
        }

        return -1;
    }

    /**
     * Runs only when the host contains a dot. The QDKEY=QDKEY_PLACEHOLDER parameter is removed
     * before loading: "...?a=1&QDKEY=QDKEY_PLACEHOLDER" becomes "...?a=1", and
     * "...?QDKEY=QDKEY_PLACEHOLDER&a=1" also becomes "...?a=1". When the string has no "&" at all,
     * everything after the first "?" is dropped. The result then goes through
     * UrlParser.normalizeScheme before being handed to QDBrowserActivity.
     */
    private static int openWebPage(Context context, Uri deepLinkUri) {
        //执行外站网页
        if (deepLinkUri.getHost().contains(".")) {
            String deepUrl = deepLinkUri.toString();
            if (deepLinkUri.toString().contains("QDKEY=QDKEY_PLACEHOLDER")) {
                if (deepLinkUri.toString().contains("&")) {
                    if (deepLinkUri.toString().endsWith("?QDKEY=QDKEY_PLACEHOLDER")) {
                        deepUrl = deepLinkUri.toString().replace("?QDKEY=QDKEY_PLACEHOLDER", "");
                    } else if (deepLinkUri.toString().endsWith("&QDKEY=QDKEY_PLACEHOLDER")) {
                        deepUrl = deepLinkUri.toString().replace("&QDKEY=QDKEY_PLACEHOLDER", "");
                    } else if (deepLinkUri.toString().contains("?QDKEY=QDKEY_PLACEHOLDER")) {
                        deepUrl = deepLinkUri.toString().replace("QDKEY=QDKEY_PLACEHOLDER&", "");
                    } else if (deepLinkUri.toString().contains("QDKEY=QDKEY_PLACEHOLDER&")) {
                        deepUrl = deepLinkUri.toString().replace("QDKEY=QDKEY_PLACEHOLDER&", "");
                    }
                } else {
                    // Without "&", the placeholder can only be the sole query parameter, so
                    // cutting at "?" removes exactly that one; "x/p?QDKEY=QDKEY_PLACEHOLDER"
                    // becomes "x/p".
                    deepUrl = deepLinkUri.toString().split("\\?")[0];
                }
            }

            deepUrl = UrlParser.normalizeScheme(deepUrl);
            Intent intent = new Intent(context, QDBrowserActivity.class);
            intent.putExtra("Url", deepUrl);
            launchIntent(context, intent, deepLinkUri);
        }

        return -1;
    }

    /**
     * A host containing the full package name is mapped into the ui.activity package by the text
     * after it: host "com.jaltelio.QDReader.MoreActivity" splits into "" and ".MoreActivity",
     * giving "com.jaltelio.QDReader.ui.activity.MoreActivity". Any other host is used as a
     * complete class name. Query keys become extras with the same typed-prefix convention as
     * openSubject.
     */
    private static int openActivityByClassName(Context context, Uri deepLinkUri) {
        Intent intent = new Intent();
        String className;

        if (deepLinkUri.getHost().contains("com.jaltelio.QDReader")) {
            className = "com.jaltelio.QDReader.ui.activity" + deepLinkUri.getHost().split("com.jaltelio.QDReader")[1];
        } else {
            className = deepLinkUri.getHost();
        }
        // The package comes from the Context, so only a class inside this app can be targeted.
        intent.setClassName(context, className);
        // A link can come from outside the app, so it opens only a screen other apps may open too.
        ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(), 0);
        // resolveActivityInfo returns null when no declared Activity has that name, so an unknown
        // class also returns -1 before any query value is parsed.
        if (activityInfo == null || !activityInfo.exported) {
            return -1;
        }

        Set<String> keys = parseQueryKeys(deepLinkUri);
        for (String key : keys) {
            String[] spilts = key.split("\\.");
            if (spilts.length > 1) {
                if ("I".equalsIgnoreCase(spilts[0])) {
                    intent.putExtra(spilts[1], Integer.valueOf(deepLinkUri.getQueryParameter(key)));
                } else if ("L".equalsIgnoreCase(spilts[0])) {
                    intent.putExtra(spilts[1], Long.valueOf(deepLinkUri.getQueryParameter(key)));
                } else if ("B".equalsIgnoreCase(spilts[0])) {
                    intent.putExtra(spilts[1], Boolean.parseBoolean(deepLinkUri.getQueryParameter(key)));
                } else {
                    intent.putExtra(spilts[1], deepLinkUri.getQueryParameter(key));
                }
            } else {
                intent.putExtra(key, deepLinkUri.getQueryParameter(key));
            }
        }

        launchIntent(context, intent, deepLinkUri);

        return -1;
    }

    /**
     * Collects the decoded query parameter names only, not their values, because the callers fetch
     * each value with getQueryParameter. The LinkedHashSet keeps first-seen order and drops
     * repeats, so "I.count=3&title=a%20b&flag&title=c" yields {I.count, title, flag}. An opaque
     * Uri throws UnsupportedOperationException, and a Uri without a query yields an empty set.
     */
    private static Set<String> parseQueryKeys(Uri deepLinkUri) {
        if (deepLinkUri.isOpaque())
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");

        String query = deepLinkUri.getEncodedQuery();
        if (query == null)
            return Collections.emptySet();

        Set<String> names = new LinkedHashSet<String>();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            // An '=' beyond this pair's end belongs to a later pair, so the whole pair is the
            // name: in "flag&a=1" the first pair ends at 4 while '=' is at 6, giving the name
            // "flag".
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            names.add(Uri.decode(name));

            // Move start past the next '&'.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(names);
    }

    /**
     * Nothing is launched: with at least two path segments, "DaShang" gives status 11 and
     * "YuePiao" gives 12; fewer segments or any other name gives -1.
     */
    private static int getMcmsResult(Context context, Uri deepLinkUri) {
        int state = -1;

        if (!(deepLinkUri.getPathSegments().size() < 2)) {
            String pageName = deepLinkUri.getPathSegments().get(0);
            //打赏
            if ("DaShang".equals(pageName)) {
                state = 11;
            } else if ("YuePiao".equals(pageName)) {//月票
                state = 12;
            }
        }

        return state;
    }

    //RecomBookList/Recom  RecomBookList/Square
    private static void openRecomSquare(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QDRecomSquareActivity.class);
        context.startActivity(intent);
    }

    /**
     * The first path segment picks the page, so an empty path throws IndexOutOfBoundsException.
     * "HongBaoMine" needs a non-empty numeric "type", and "HongBaoResult" needs a numeric "id", or
     * valueOf throws; both exceptions are caught by handleUpdateConfig.
     */
    private static int openHongBao(Context context, Uri deepLinkUri) {
        String pageName = deepLinkUri.getPathSegments().get(0);
        Intent intent = new Intent();
        if ("HongBaoMine".equals(pageName)) {
            String param = deepLinkUri.getQueryParameter("type");
            if (!StringUtil.isEmpty(param)) {
                MyHongBaoActivity.start(context, Integer.valueOf(param));
            }
        } else if ("RichTop".equals(pageName)) {
            intent.setClass(context, HongBaoRichTopActivity.class);
            context.startActivity(intent);
        } else if ("BookTop".equals(pageName)) {
            intent.setClass(context, HongBaoBookTopActivity.class);
            context.startActivity(intent);
        } else if ("HongBaoResult".equals(pageName)) {
            long id = Long.valueOf(deepLinkUri.getQueryParameter("id"));
            GetHongBaoResultActivity.launch(context, id);
        }
        return -1;
    }

    /**
     * Only an Activity context opens anything, and the first path segment picks the page. "Detail"
     * goes through launchIntent and so honours requestCode; the other pages call startActivity
     * directly. Numeric query values are checked with isNumeric before use, except listId under
     * "Detail" and "Comments", which only has to be non-empty and throws if not numeric.
     */
    private static int openRecomBookList(Context context, Uri deepLinkUri) {
        if (context instanceof Activity) {
            String pageName = deepLinkUri.getPathSegments().get(0);
            if ("Detail".equals(pageName)) {
                String listIdStr = deepLinkUri.getQueryParameter("listId");
                if (!StringUtil.isEmpty(listIdStr)) {
                    String listName = deepLinkUri.getQueryParameter("listName");
                    Intent intent = new Intent(context, RecomBookListDetailActivity.class);
                    intent.putExtra("RecomBookListId", Long.valueOf(listIdStr));
                    intent.putExtra("RecomBookListName", listName);
                    launchIntent(context, intent, deepLinkUri);
                }
            } else if ("Recom".equals(pageName) || "Square".equals(pageName)) {
                openRecomSquare(context);
            } else if ("Mine".equals(pageName)) {//我的推荐单
                // "Mine" reuses the same main-screen child as the "QDRecomBookList" host.
                openMainGroupChild(context, 1, deepLinkUri);
            } else if ("Comments".equals(pageName)) {//推荐评论
                String listIdStr = deepLinkUri.getQueryParameter("listId");
                if (!StringUtil.isEmpty(listIdStr)) {
                    Intent intent = new Intent(context, QDRecomBooksCommentsActivity.class);
                    intent.putExtra("BookListId", Long.valueOf(listIdStr));
                    context.startActivity(intent);
                }
            } else if ("Create".equals(pageName)) {//创建书单
                openCreateRecomBookList(context);
            } else if ("ReceiveList".equals(pageName)) {
                Intent intent = new Intent(context, BookListTipsActivity.class);
                context.startActivity(intent);
            } else if ("BookRelativeList".equals(pageName)) {
                String bookId = deepLinkUri.getQueryParameter("bookId");
                if (StringUtil.isNumeric(bookId)) {
                    Intent intent = new Intent(context, RecomBookListMoreDataActivity.class);
                    intent.putExtra("Type", 1);
                    intent.putExtra("Parameter", Long.valueOf(bookId));
                    context.startActivity(intent);
                }
            } else if ("WholeView".equals(pageName)) {
                // The page position falls back to 1 when "page" is missing or non-numeric.
                String pagePosition = deepLinkUri.getQueryParameter("page");
                int pagePositionSet = 1;
                if (StringUtil.isNumeric(pagePosition)) {
                    pagePositionSet = Integer.valueOf(pagePosition);
                }

                Intent intent = new Intent(context, RecomBookListWholeActivity.class);
                intent.putExtra("pagePosition", pagePositionSet);
                context.startActivity(intent);
            } else if ("QDBookListLastWeekDetailActivity".equals(pageName)) {
                // Both QDBookList pages take their int "listId" extra from the "listId" query
                // value, defaulting to 0.
                String tabIndex = deepLinkUri.getQueryParameter("listId");
                int tabIndexSet = 0;
                if (StringUtil.isNumeric(tabIndex)) {
                    tabIndexSet = Integer.valueOf(tabIndex);
                }

                Intent intent = new Intent(context, QDBookListLastWeekDetailActivity.class);
                intent.putExtra("listId", tabIndexSet);
                context.startActivity(intent);
            } else if ("QDBookListLabelActivity".equals(pageName)) {
                String tabIndex = deepLinkUri.getQueryParameter("listId");
                int tabIndexSet = 0;
                if (StringUtil.isNumeric(tabIndex)) {
                    tabIndexSet = Integer.valueOf(tabIndex);
                }

                Intent intent = new Intent(context, QDBookListLabelActivity.class);
                intent.putExtra("listId", tabIndexSet);
                context.startActivity(intent);
            }
        }
        return -1;
    }

    /**
     * The type extra is fixed at 0 for every list created through this route.
     */
    private static void openCreateRecomBookList(Context context) {
        Intent intent = new Intent(context, CreateRecomBookListActivity.class);
        intent.putExtra("recomBookListType", 0);
        context.startActivity(intent);
    }

    /**
     * Fills the intent only when all five required keys are present; otherwise it is left
     * untouched. Callers therefore test the "bookId" extra for 0 to see whether filling happened,
     * and a JSON bookId of 0 is treated as missing. content, userName, userHeadImageUrl and
     * reviewId are optional and default to "" or 0.
     */
    private static void fillChapterCommentExtras(Intent i, JSONObject jsonObject) {
        if (jsonObject != null &&
                jsonObject.has("bookId") &&
                jsonObject.has("bookName") &&
                jsonObject.has("authorName") &&
                jsonObject.has("chapterId") &&
                jsonObject.has("chapterName")) {
            long bookId = jsonObject.optLong("bookId", 0);
            String bookName = jsonObject.optString("bookName", "");
            String authorName = jsonObject.optString("authorName", "");
            long chapterId = jsonObject.optLong("chapterId", 0);
            String chapterName = jsonObject.optString("chapterName", "");
            String content = jsonObject.optString("content", "");
            String userName = jsonObject.optString("userName", "");
            String userHeadImageUrl = jsonObject.optString("userHeadImageUrl", "");
            long reviewId = jsonObject.optLong("reviewId", 0);

            i.putExtra("bookId", bookId);
            i.putExtra("bookName", bookName);
            i.putExtra("authorName", authorName);
            i.putExtra("chapterId", chapterId);
            i.putExtra("chapterName", chapterName);
            i.putExtra("content", content);
            i.putExtra("userName", userName);
            i.putExtra("userHeadImageUrl", userHeadImageUrl);
            i.putExtra("reviewId", reviewId);
        }
    }

    /**
     * Starts the edit screen only when fillChapterCommentExtras set a nonzero book id.
     */
    public static int openChapterCommentEdit(Context context, JSONObject jsonObject) {
        if (jsonObject != null) {
            Intent i = new Intent(context, ChapterCommentEditActivity.class);
            fillChapterCommentExtras(i, jsonObject);
            if (i.getLongExtra("bookId", 0) != 0) {
                context.startActivity(i);
            }
        }
        return -1;
    }

    /**
     * Same gate as the edit screen: a nonzero book id is required before anything starts.
     */
    public static int openChapterComments(Context context, JSONObject jsonObject) {
        if (jsonObject != null) {
            Intent i = new Intent(context, ChapterCommentActivity.class);
            fillChapterCommentExtras(i, jsonObject);
            if (i.getLongExtra("bookId", 0) != 0) {
                context.startActivity(i);
            }
        }

        return -1;
    }

    //送花
    private static int openRecomBookFlower(Context context, JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.has("id")) {
                String id = jsonObject.optString("id");
                if (StringUtil.isNumeric(id)) {
                    Intent intent = new Intent(context, RecomBookListDetailActivity.class);
                    intent.putExtra("RecomBookListId", Long.valueOf(id));
                    intent.putExtra("Flower", true);
                    launchIntent(context, intent, null);
                }
            }
        }

        return -1;
    }

    /**
     * The Intent is only a container for the extras parsed by fillChapterCommentExtras and is
     * never launched. Sharing needs an Activity, a nonzero book id and non-empty content; the
     * cover image URL is derived from the book id.
     */
    public static int shareChapterComment(Context context, JSONObject jsonObject) {
        if (jsonObject != null && context instanceof Activity) {
            Intent i = new Intent();
            fillChapterCommentExtras(i, jsonObject);
            if ((i.getLongExtra("bookId", 0) != 0) && !TextUtils.isEmpty(i.getStringExtra("content"))) {
                ShareDialogHelper.showChapterCommentShare(
                        (Activity) context,
                        i.getLongExtra("bookId", 0),
                        i.getLongExtra("chapterId", 0),
                        i.getStringExtra("bookName"),
                        i.getStringExtra("chapterName"),
                        i.getStringExtra("authorName"),
                        Urls.getDefaultCoverImageUrl(i.getLongExtra("bookId", 0)),
                        i.getStringExtra("content"),
                        i.getStringExtra("userName"),
                        i.getStringExtra("userHeadImageUrl"),
                        i.getLongExtra("reviewId", 0),
                        null,
                        null
                );
            }
        }
        return -1;
    }

    /**
     * "sId" is passed as a string and only when the key exists, so a missing key leaves the extra
     * out instead of sending "0".
     */
    public static int openSecKill(Context context, JSONObject jsonObject) {
        Intent intent = new Intent(context, SecondKillActivity.class);
        intent.putExtra("SiteType", true);
        if (jsonObject != null) {
            if (jsonObject.has("sId")) {
                String sId = jsonObject.optString("sId", "0");
                intent.putExtra("sId", sId);
            }
        }
        context.startActivity(intent);

        return -1;
    }

    /**
     * Starts FreeAreaActivity directly with only the SiteType flag, outside launchIntent.
     */
    public static int openFreeArea(Context context, String sId) {
        Intent intent = new Intent(context, FreeAreaActivity.class);
        intent.putExtra("SiteType", true);
        context.startActivity(intent);

        return -1;
    }

    /**
     * Same extras pattern as openSecKill: SiteType is always set and sId only when the key is
     * present.
     */
    public static int openFreeReadList(Context context, JSONObject jsonObject) {
        Intent intent = new Intent(context, FreeReadListActivity.class);
        intent.putExtra("SiteType", true);
        if (jsonObject != null) {
            if (jsonObject.has("sId")) {
                String sId = jsonObject.optString("sId", "0");
                intent.putExtra("sId", sId);
            }
        }
        context.startActivity(intent);

        return -1;
    }

    /**
     * These three column screens are started with no extras and bypass launchIntent.
     */
    public static int openSpecialColumnSquare(Context context, JSONObject jsonObject) {
        Intent intent = new Intent(context, SpecialColumnSquareActivity.class);
        context.startActivity(intent);

        return -1;
    }

    public static int openMySpecialColumn(Context context, JSONObject jsonObject) {
        Intent intent = new Intent(context, MySpecialColumnActivity.class);
        context.startActivity(intent);

        return -1;
    }

    public static int openSpecialColumnEdit(Context context, JSONObject jsonObject) {
        Intent intent = new Intent(context, SpecialColumnEditActivity.class);
        context.startActivity(intent);

        return -1;
    }

    /**
     * A missing "columnId" becomes 0 and the screen still opens; only a null JSON object starts
     * nothing.
     */
    public static int openSpecialColumnDetail(Context context, JSONObject jsonObject) {
        Intent intent = null;
        long columnId = 0;
        if (jsonObject != null) {
            columnId = jsonObject.optLong("columnId");
            intent = new Intent(context, SpecialColumnDetailActivity.class);
            intent.putExtra("columnId", columnId);
            context.startActivity(intent);
        }
        return -1;
    }

    /**
     * Both ids must be positive. The comment is sent as a Post with only its id set, so the detail
     * screen gets no other fields of the comment from here.
     */
    public static int openBookCommentDetail(Context context, JSONObject jsonObject) {
        Intent intent = null;
        long bookId = -1L;
        long commentId = -1L;
        if (jsonObject != null) {
            bookId = jsonObject.optLong("bookId", -1L);
            commentId = jsonObject.optLong("commentId", -1L);
            if (bookId > 0 && commentId > 0) {
                intent = new Intent(context, InteractionCommentDetailActivity.class);
                intent.putExtra("bookId", bookId);
                Post post = new Post();
                post.id = commentId;
                intent.putExtra("commentItem", post);
                context.startActivity(intent);
            }
        }
        return -1;
    }

    /**
     * Always opens the preference screen in onboarding mode through startActivity.
     */
    public static int openReadingPreference(Context context, JSONObject jsonObject) {
        Intent intent = new Intent(context, ReadingPreferenceActivity.class);
        intent.putExtra("Type", ReadingPreferenceActivity.TYPE_ONBOARDING);
        context.startActivity(intent);

        return -1;
    }
}
