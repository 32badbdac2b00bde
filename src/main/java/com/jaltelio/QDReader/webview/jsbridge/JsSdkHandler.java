/*
 * Handles calls that a web page's JavaScript makes into the native reader app. It turns each named
 * method into navigation, purchase, sharing, download or settings work, or into a JSON reply sent
 * back to the page. handleJsCall parses the call's first parameter into a callbackId and a query
 * object, then walks a long if/else chain keyed on the method name. Replies go out through the
 * inherited callJs/callJsWithCallbackId and buildResult, with the request's callbackId copied into
 * the payload. Names the chain does not know go to DeepLinkRouter.routeJsonAction. The few helper
 * methods below compute reply values or forward work to the hosting browser activity.
 */
package com.jaltelio.QDReader.webview.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.api.UserCheckInApi;
import com.jaltelio.QDReader.component.dao.ReadTimeStore;
import com.jaltelio.QDReader.component.download.GameDownloadManager;
import com.jaltelio.QDReader.component.entity.ReadingTimeRecord;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.app.UpdateManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.webview.ActionPlugin;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.BookNavigator;
import com.jaltelio.QDReader.other.AppUpdateHelper;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.other.ShareHelper;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BookLastPageActivity;
import com.jaltelio.QDReader.ui.activity.BuyActivity;
import com.jaltelio.QDReader.ui.activity.CreateRecomBookListActivity;
import com.jaltelio.QDReader.ui.activity.InteractionActivity;
import com.jaltelio.QDReader.ui.activity.QDAuthorFansActivity;
import com.jaltelio.QDReader.ui.activity.QDRecomBooksCommentsActivity;
import com.jaltelio.QDReader.ui.activity.QDRecomSquareActivity;
import com.jaltelio.QDReader.ui.activity.RecomBookListDetailActivity;
import com.jaltelio.QDReader.ui.dialog.BookReadingPopup;
import com.jaltelio.QDReader.webview.QDBrowserActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin that the web view runtime calls through handleJsCall; it also implements Handler.Callback
 * so that it can be passed as the callback when building the WeakCallbackHandler instances used
 * for update checks.
 */
public class JsSdkHandler extends ActionPlugin implements Handler.Callback
{
    /**
     * Prefix for debug log lines, built as "QDJSSDK." plus the simple class name plus a dot; each
     * log call appends ": " and a label, e.g. "QDJSSDK.JsSdkHandler.: sex = 1".
     */
    static final String LOG_TAG = "QDJSSDK." + JsSdkHandler.class.getSimpleName() + ".";

    public JsSdkHandler()
    {
        // Never runs; only keeps a reference to Predicate
        if(Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Runs one JavaScript call and returns whether it was handled. It returns false only when no
     * branch matches and routeJsonAction reports -1. Every other path returns true, including
     * early exits on invalid input and any exception caught at the bottom. Most branches act only
     * when query is non-null, so a call without a query object usually does nothing but still
     * counts as handled.
     */
    @Override
    protected boolean handleJsCall(String pluginName, String module, String methodName, String... params)
    {
        // Context is the runtime's current activity. Many branches cast it, or
        // runtime.getActivity(), to BaseActivity or QDBrowserActivity; if the host is another type
        // the cast throws, and the outer catch logs it.
        Context context = runtime.getActivity();
        try
        {
            // params[0] must be JSON object text such as {"callbackId":7,"query":{"bookId":123}}.
            // Malformed text throws a JSONException, and an empty params array throws an index
            // exception; both are logged and the call returns true. A missing callbackId reads as
            // 0 through optInt, and a missing or non-object query reads as null.
            JSONObject jsonObj = new JSONObject(params[0]);
            int callbackId;
            JSONObject query;
            if(jsonObj != null)
            {
                callbackId = jsonObj.optInt("callbackId");
                query = jsonObj.optJSONObject("query");
            } else
            {
                query = null;
                callbackId = 0;
            }

            // Dispatch compares methodName with exact, case-sensitive string equality, and the
            // first matching branch wins. Duplicate or later tests for the same name are never
            // reached.
            if("open".equals(methodName))
            {
                if(query != null)
                {
                    String url = query.optString("url");
                    int viewMode = query.optInt("viewmode", -1);
                    if(!TextUtils.isEmpty(url))
                    {
                        // Only view modes 0 and 1 are forwarded, as the strings "0" or "1". A
                        // missing viewmode defaults to -1 and any other value such as 2 falls
                        // through to a plain openBrowser call with the same URL.
                        if(viewMode == 0 || viewMode == 1)
                        {
                            ((BaseActivity) context).openBrowserWithViewMode(url, String.valueOf(viewMode));
                        } else
                        {
                            ((BaseActivity) context).openBrowser(url);
                        }
                    }
                }
            } else if("openWeb".equals(methodName))
            {
                if(query != null)
                {
                    String url = query.optString("url");
                    int viewMode = query.optInt("viewmode", -1);
                    if(!TextUtils.isEmpty(url))
                    {
                        if(viewMode == 0 || viewMode == 1)
                        {
                            ((BaseActivity) context).openBrowserWithViewMode(url, String.valueOf(viewMode));
                        } else
                        {
                            ((BaseActivity) context).openBrowser(url);
                        }
                    }
                }
            } else if("openBook".equals(methodName))
            {
                if(query != null)
                {
                    long bookId = query.optLong("bookId");
                    // optLong gives 0 for a missing or non-numeric bookId, so 0 serves as "no
                    // book" and nothing opens.
                    if(bookId != 0)
                    {
                        // Passes -1 as the chapter id, whereas openChapter passes whatever
                        // chapterId the query holds (0 when absent).
                        DeepLinkRouter.openReaderByIds(context, bookId, -1);
                    }
                }
            } else if("openChapter".equals(methodName))
            {
                if(query != null)
                {
                    long bookId = query.optLong("bookId");
                    long chapterId = query.optLong("chapterId");
                    if(bookId != 0)
                    {
                        DeepLinkRouter.openReaderByIds(context, bookId, chapterId);
                    }
                }
            } else if("addToBookshelf".equals(methodName))
            {
                if(query != null)
                {
                    long bookId = query.optLong("bookId");
                    String bookName = query.optString("bookName");
                    String author = query.optString("author");
                    boolean isWithOpen = query.optBoolean("isWithOpen");
                    // The add and its reply happen only when the id is non-zero and both name and
                    // author are non-empty. Otherwise the page gets no reply at all for this
                    // callbackId.
                    if(bookId != 0 && !TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(author))
                    {
                        boolean isSuccess = DeepLinkRouter.addBookToShelf(context, bookId, bookName, author);
                        JSONObject jsonQidian = new JSONObject();
                        jsonQidian.put("addToBookshelf",isSuccess);
                        jsonQidian.put("callbackId",jsonObj.optInt("callbackId"));
                        // The reply object carries the add result under the method's own name plus
                        // the echoed callbackId, e.g. {"addToBookshelf":true,"callbackId":7}. It
                        // is sent with an empty function name.
                        callJs("", buildResult(jsonQidian));
                    }
                    // The reader opens whenever isWithOpen is true and bookId is non-zero, even if
                    // the add above was skipped because the name or author was empty.
                    if(isWithOpen && bookId != 0)
                        DeepLinkRouter.openReaderByIds(context, bookId, -1);
                }
            } else if("addToBookshelfAndOpenBookshelf".equals(methodName))
            {
                if(query != null)
                {
                    long bookId = query.optLong("bookId");
                    String bookName = query.optString("bookName");
                    String author = query.optString("author");
                    if(bookId != 0 && !TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(author))
                    {
                        boolean isSuccess = DeepLinkRouter.addBookToShelf(context, bookId, bookName, author);
                        JSONObject jsonQidian = new JSONObject();
                        jsonQidian.put("addToBookshelfAndOpenBookshelf",isSuccess);
                        jsonQidian.put("callbackId",jsonObj.optInt("callbackId"));
                        callJs("", buildResult(jsonQidian));
                        // Switches to main screen tab 0 only after a valid add attempt, regardless
                        // of whether the add succeeded. Invalid input neither replies nor
                        // navigates.
                        DeepLinkRouter.openMainScreen(context, 0);
                    }
                }
            } else if("buyChapter".equals(methodName) || "buyVolume".equals(methodName))
            {
                if(query != null)
                {
                    long bookId = query.optLong("bookId");
                    long chapterId = query.optLong("chapterId");
                    if(bookId != 0)
                    {
                        Intent intent = new Intent();
                        intent.setClass(context, BuyActivity.class);
                        intent.putExtra("QDBookId", bookId);
                        // A non-zero chapterId selects purchase type 0 and carries the chapter
                        // along. Otherwise type 1 is used with only the book id, e.g. {"bookId":5}
                        // starts BuyActivity with QDBookId 5 and type 1.
                        if(chapterId != 0)
                        {
                            intent.putExtra("ChapterId", chapterId);
                            intent.putExtra("type", 0);
                        } else
                        {
                            intent.putExtra("type", 1);
                        }
                        context.startActivity(intent);
                    }
                }
            } else if("buyVolume".equals(methodName))
            {
                if(query != null)
                {
                    long bookId = query.optLong("bookId");
                    long chapterId = query.optLong("chapterId");
                    if(bookId != 0 && chapterId != 0)
                    {
                        Intent intent = new Intent();
                        intent.setClass(context, BuyActivity.class);
                        intent.putExtra("QDBookId", bookId);
                            intent.putExtra("ChapterId", callbackId);
                        context.startActivity(intent);
                    }
                }
            } else if("latestBook".equals(methodName))
            {
                if(query != null)
                {
                    boolean isInBookshelf = query.optBoolean("isInBookshelf");
                    // isInBookshelf is handed to the store to decide which reading records count.
                    // A missing flag reads as false.
                    ReadingTimeRecord recentBook = ReadTimeStore.getLatestReadBook(isInBookshelf);
                    if(recentBook != null)
                    {
                        // Unlike most replies, this one is sent to the JavaScript function named
                        // "callback" rather than an empty name, in both the found and not-found
                        // cases.
                        JSONObject qidianOBJ = new JSONObject();
                        qidianOBJ.put("bookId", recentBook.qdBookId);
                        qidianOBJ.put("bookName", recentBook.bookName);
                        qidianOBJ.put("callbackId",jsonObj.optInt("callbackId"));

                        if(qidianOBJ != null)
                            Logger.d(LOG_TAG + ": qidian object = " + qidianOBJ.toString());
                        callJs("callback", buildResult(qidianOBJ));
                    } else
                    {
                        // When no record exists, the page still gets a reply, with bookId 0
                        // marking "none" and no bookName key.
                        JSONObject qidianOBJ = new JSONObject();
                        qidianOBJ.put("bookId", 0);
                        qidianOBJ.put("callbackId",jsonObj.optInt("callbackId"));
                        callJs("callback", buildResult(qidianOBJ));
                    }
                }
            } else if("CategoryBookList".equals(methodName))
            {
                // Needs no query. The inner try keeps a failure to start the activity from
                // reaching the outer handlers; it is logged here and the call still returns true.
                try
                {
                    Intent intent = new Intent(context, CreateRecomBookListActivity.class);
                    intent.putExtra("isCategory", true);
                    context.startActivity(intent);
                } catch(Exception e)
                {
                    Logger.exception(e);
                }
            } else if("openAuthorFansNameList".equals(methodName))
            {
                if(query != null)
                {
                    // None of these fields is validated, so a missing AuthorId or FansCount is
                    // passed as 0 and missing titles as empty strings.
                    long authorId = query.optLong("AuthorId");
                    int fansCount = query.optInt("FansCount");
                    String fansTitle = query.optString("FansTitle");
                    String fansTitleHelp = query.optString("FansTitleHelp");
                    Intent intent = new Intent();
                    intent.setClass(context, QDAuthorFansActivity.class);
                    intent.putExtra("AuthorId", authorId);
                    intent.putExtra("FansCount", fansCount);
                    intent.putExtra("FansTitle", fansTitle);
                    intent.putExtra("FansTitleHelp", fansTitleHelp);
                    context.startActivity(intent);
                }
            } else if("readingDuration".equals(methodName))
            {
                if(query != null)
                {
                    String date = query.optString("date");
                    Boolean isTotal = query.optBoolean("isTotal");
                    // The reply goes to the JavaScript function named by the query's callback
                    // field; if that field is absent, optString yields an empty name, the same
                    // name most other replies use.
                    String callback = query.optString("callback");
                    // Only isTotal influences the value computed by getReadingDuration; the reply
                    // holds that value under readingDuration with the echoed callbackId.
                    long time = getReadingDuration(date, isTotal);
                    JSONObject jsonQidian = new JSONObject();
                    jsonQidian.put("readingDuration", time);
                    jsonQidian.put("callbackId",jsonObj.optInt("callbackId"));
                    callJs(callback, buildResult(jsonQidian));
                }
            } else if("readingPrefer".equals(methodName))
            {
                // Needs no query. If the site type setting is not an integer, getSex throws, the
                // outer catch logs it and no reply is sent.
                int sex = getSex();
                JSONObject jsonQidian = new JSONObject();
                jsonQidian.put("readingPrefer", sex);
                jsonQidian.put("callbackId",jsonObj.optInt("callbackId"));
                callJs("", buildResult(jsonQidian));
            } else if("getRecommendBookListLastShare".equals(methodName) || "recommendBookListLastShare".equals(methodName))
            {
                // The stored setting is expected to be JSON object text and becomes the reply body
                // itself, with callbackId added. With no setting the reply is just
                // {"callbackId":n}; malformed stored text throws a JSONException and no reply is
                // sent.
                String shareSetting = QDConfig.getInstance().GetSetting("SettingRecomBookListShare", null);
                JSONObject jsonQidian;
                if(shareSetting != null)
                {
                    jsonQidian = new JSONObject(shareSetting);
                } else
                {
                    jsonQidian = new JSONObject();
                }
                jsonQidian.put("callbackId", callbackId);
                callJs("", buildResult(jsonQidian));
            } else if("openAuthor".equals(methodName))
            {
                if(query != null)
                {
                    int authorId = query.optInt("authorId");
                    // Only positive ids open the author page; the int is widened to a Long for
                    // BookNavigator.
                    if(authorId > 0)
                    {
                        BookNavigator.openAuthorBooks(context, Long.valueOf(authorId));
                    }
                }
            } else if("openBookComments".equals(methodName) || "openBookMonthTicket".equals(methodName) || "openBookRecommendTicket".equals(methodName) || "openBookReward".equals(methodName))
            {
                if(query != null)
                {
                    long bookId = query.optLong("bookId");
                    if(bookId > 0)
                    {
                        // This intent is used only by the openBookComments case below. The ticket
                        // and reward cases show a BookReadingPopup instead.
                        Intent intent = new Intent();
                        intent.setClass(context, InteractionActivity.class);
                        intent.putExtra("qdbookid", bookId);
                        if("openBookComments".equals(methodName)) // 评论页
                        {
                            intent.putExtra("requestPage", "pj");
                            context.startActivity(intent);
                            // Returning here keeps the comments case from also building the popup
                            // that the other three names use.
                            return true;
                        }
                        // Maps each remaining method name to a short tab code for the popup, e.g.
                        // openBookRecommendTicket selects "tj". The popup is built for this book
                        // with a null third argument, and that tab is then selected.
                        String tabId = "";
                        if("openBookMonthTicket".equals(methodName)) // 月票弹窗
                            tabId = "yp";
                        else if("openBookRecommendTicket".equals(methodName)) // 推荐票弹窗
                            tabId = "tj";
                        else if("openBookReward".equals(methodName)) // 打赏弹窗
                            tabId = "ds";
                        BookReadingPopup bookReadingPopup = null;
                        if(0 == 0)
                            bookReadingPopup = new BookReadingPopup(context, bookId, null);
                        if(bookReadingPopup != null)
                            bookReadingPopup.selectTab(tabId);
                    }
                }
            } else if("openBookLastPage".equals(methodName))
            {
                if(query != null)
                {
                    long bookId = query.optLong("bookId");
                    String bookName = query.optString("bookName");
                    String bookStatus = query.optString("bookStatus");
                    String bookType = query.optString("bookType");
                    // An empty or missing bookType defaults to "qd" before it is put in the
                    // intent. bookStatus is read but not sent to the activity.
                    if(TextUtils.isEmpty(bookType))
                        bookType = "qd";

                    if(bookId > 0)
                    {
                        Intent intent = new Intent();
                        intent.setClass(context, BookLastPageActivity.class);
                        intent.putExtra("QDBookId", bookId);
                        intent.putExtra("QDBookName", bookName);
                        intent.putExtra("BookType", bookType);
                        context.startActivity(intent);
                    }
                }
            } else if("openBookList".equals(methodName))
            {
                if(query != null)
                {
                    String dUrl = query.optString("url");
                    String groupName = query.optString("groupName");
                    if(TextUtils.isEmpty(dUrl) || TextUtils.isEmpty(groupName))
                        return true;
                    // Relative paths get the default host prepended, e.g. "/list/9" becomes the
                    // host followed by "/list/9". Any value starting with "http", including
                    // "https" URLs, is left unchanged.
                    if(!dUrl.startsWith("http"))
                        dUrl = Urls.getDefaultHost() + dUrl;

                    DeepLinkRouter.openBookListPage(context, groupName, dUrl);
                }
            } else if("openBookshelf".equals(methodName))
            {
                // The main screen takes a tab index: 0 here for the bookshelf, 1 for the store, 2
                // for openFind and 3 for openUserCenter.
                DeepLinkRouter.openMainScreen(context, 0);
            } else if("openBookStore".equals(methodName))
            {
                DeepLinkRouter.openMainScreen(context, 1);
            } else if( "openBookStore".equals(methodName))
            {
                DeepLinkRouter.openMainScreen(context, 1);
            } else if("openBoutiques".equals(methodName))
            {
                // Reads the site type setting with default "0" and parses it with Integer.valueOf.
                // A non-numeric setting throws, which the outer catch logs, and no page opens.
                String borutiquesUrl = Urls.getBookStoreCompletedUrl(Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")));
                DeepLinkRouter.openBookStoreSmart(context, borutiquesUrl, "qd_P_Boutiques");
            } else if("openCategory".equals(methodName))
            {
                if(query != null)
                {
                    final int categoryId = query.optInt("id");
                    final String categoryName = query.optString("name");
                    DeepLinkRouter.openCategoryDetail(context, categoryId, categoryName);
                }
            } else if("openCategorys".equals(methodName))
            {
                DeepLinkRouter.openCategoryDetail(context, 0, null);
            } else if("openDailyReading".equals(methodName))
            {
                DeepLinkRouter.handleUpdateBook(context, (Uri) null);
            } else if("openDiscussArea".equals(methodName))
            {
                if(query != null)
                {
                    // bookId is read with getLong, not optLong, so a missing or non-numeric value
                    // throws a JSONException, which the outer catch logs, and the discussion area
                    // does not open. The other three fields default to "" or 0.
                    DeepLinkRouter.openDiscussAreaWithHongbao(context, query.getLong("bookId"), query.optString("bookName"), query.optLong("hongbaoId"), query.optLong("openHongbaoId"));
                }
            } else if("openFeedback".equals(methodName))
            {

                DeepLinkRouter.handleAddBookshelf(context, (Uri) null);

            } else if("openBugFeedback".equals(methodName))
            {
                DeepLinkRouter.openFeedBackBug(context, null, true);
            }  else if("openFilter".equals(methodName))
            {
                DeepLinkRouter.openSearchFilter(context, (Uri) null);
            } else if("openFind".equals(methodName))
            {
                DeepLinkRouter.openMainScreen(context, 2);
            } else if("openFree".equals(methodName))
            {
                DeepLinkRouter.openFreeArea(context, QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
            } else if("openNewBookZone".equals(methodName))
            {
                DeepLinkRouter.openNewBookZone(context, (Uri) null);
            } else if("openLogin".equals(methodName))
            {
                QDBrowserActivity qdBrowserActivity = (QDBrowserActivity) runtime.getActivity();
                DeepLinkRouter.handleHttp(context, (Uri) null);
            } else if("openMissBookWeek".equals(methodName))
            {
                DeepLinkRouter.openMissBookWeek(context, (Uri) null);
            } else if("openMonthTicketDialog".equals(methodName)) // 月票弹窗
            {
            } else if("openRank".equals(methodName))
            {
                // Without a query the ranking opens with -1; with a query lacking id, optInt gives
                // 0.
                DeepLinkRouter.openRanking(context, query != null ? query.optInt("id") : -1);
            }  else if("openReceiveCoin".equals(methodName))
            {
                DeepLinkRouter.getQdMoney(context, null);
            } else if("openRechargeHistory".equals(methodName))
            {
                final BaseActivity baseActivity = (BaseActivity) runtime.getActivity();
                // Not being logged in redirects to login instead of the balance page. Once logged
                // in, the balance URL opens in a browser with a bottom bar and the false flag.
                if(!baseActivity.isLoggedIn())
                    baseActivity.startLoginActivity();
                else
                    baseActivity.openBrowserWithBottomBar(Urls.getUserBalanceUrl(), false);
            } else if("openRecharge".equals(methodName))
            {
                DeepLinkRouter.openCharge(context, null);
            } else if("openRechargeWithChannel".equals(methodName))
            {
                if(query != null)
                {
                    String totalFee = query.optString("totalFee");
                    String channel = query.optString("channel");
                    // Both fields must be non-empty strings or nothing happens. A call without any
                    // query falls to the general recharge page in the else branch instead.
                    if(TextUtils.isEmpty(totalFee) || TextUtils.isEmpty(channel))
                        return true;

                    // The chosen channel travels under the bundle key "key" and the amount under
                    // "money", both as the strings the page sent, e.g. "wechat" and "30".
                    Bundle bundle = new Bundle();
                    bundle.putString("key", channel);
                    bundle.putString("money", totalFee);
                    DeepLinkRouter.openChargeDetail(context, bundle, null);
                } else
                {
                    DeepLinkRouter.openCharge(context, null);
                }
            } else if("openRewardDialog".equals(methodName)) // 打赏弹窗
            {
            } else if("openSendRedPacket".equals(methodName))
            {
                if(query != null)
                {
                    long bookId = query.optLong("bookId");
                    String bookName = query.optString("bookName");
                    // Needs a positive book id and a non-empty book name; otherwise the call
                    // returns without opening the send page.
                    if(bookId <= 0 || TextUtils.isEmpty(bookName))
                        return true;

                    DeepLinkRouter.openHongbaoSend(context, bookId, bookName);
                }
            } else if("openSetting".equals(methodName))
            {
                DeepLinkRouter.openSettings(context, null);
            } else if("openSignIn".equals(methodName))
            {
                final BaseActivity baseActivity = (BaseActivity) context;
                baseActivity.openBrowserWithShare(Urls.getUserCheckInUrl(), false, false);
            } else if("openSubject".equals(methodName))
            {
                if(query != null)
                {
                    String dUrl = query.optString("url");
                    String groupName = query.optString("groupName");
                    // Unlike openBookList, the URL is not prefixed with a host, so relative paths
                    // are passed through as given.
                    if(TextUtils.isEmpty(dUrl) || TextUtils.isEmpty(groupName))
                        return true;

                    DeepLinkRouter.openSubjectPage(context, groupName, dUrl);
                }
            } else if("openSweep".equals(methodName))
            {
                DeepLinkRouter.handleUpdateApk(context, (Uri) null);
            } else if("openTask".equals(methodName))
            {
                DeepLinkRouter.openTask(context, null);
            } else if("reloadCheckInStatus".equals(methodName))
            {
                UserCheckInApi.getInstance().loadCheckInInfo(context, false, null);
                // Starts a fresh check-in info load without waiting for it, then immediately shows
                // a toast from string resource queding with a duration argument of 1.
                QDToast.show(context, R.string.queding, 1);
            } else if("signIn".equals(methodName))
            {
                // Sends back the check-in state that the router reports, under the key signIn,
                // with the echoed callbackId.
                boolean isSuccess = DeepLinkRouter.isUserCheckedIn(context, (Uri) null);
                JSONObject jsonQidian = new JSONObject();
                jsonQidian.put("signIn",isSuccess);
                jsonQidian.put("callbackId",jsonObj.optInt("callbackId"));
                callJs("", buildResult(jsonQidian));
            } else if("setNavigationRightButton".equals(methodName))
            {
                if(query != null)
                {
                    String itemTitle = query.optString("text");
                    // An empty or missing text returns early without changing the navigation bar.
                    if(TextUtils.isEmpty(itemTitle))
                        return true;
                    QDBrowserActivity qdBrowserActivity = (QDBrowserActivity) runtime.getActivity();
                    // The listener captures callbackId from the original request, so every later
                    // tap on the button sends {"text":true,"callbackId":n} for that same id. A
                    // later call with new text installs a new listener with its own id.
                    qdBrowserActivity.setRightButton(itemTitle, new android.view.View.OnClickListener()
                    {
                        @Override
                        public void onClick(android.view.View v)
                        {
                            try
                            {
                                JSONObject jsonQidian = new JSONObject();
                                jsonQidian.put("text",true);
                                // JSON errors while building the tap reply are printed and
                                // swallowed inside the click handler, since the outer try has
                                // already finished by the time the button is tapped.
                                jsonQidian.put("callbackId",callbackId);
                                callJs("", buildResult(jsonQidian));
                            } catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else if("unsetNavigationRightButton".equals(methodName))
            {
                // Needs no query, but the host activity must be a QDBrowserActivity for the cast
                // to succeed.
                QDBrowserActivity qdBrowserActivity = (QDBrowserActivity) runtime.getActivity();
                qdBrowserActivity.hideNavigationRightButton();
            } else if("openUserCenter".equals(methodName))
            {
                DeepLinkRouter.openMainScreen(context, 3);
            } else if("share".equals(methodName))
            {
                if(query != null && query != null)
                {
                    String title = query.optString("title");
                    String desc = query.optString("desc");
                    String imageUrl = query.optString("imageUrl");
                    String shareUrl = query.optString("url");
                    String channels = query.optString("channels");
                    boolean hideUninstallChannel = query.optBoolean("hideUninstallChannel");
                    // disableNativeAction defaults to false. When true and the host is the browser
                    // activity, a ShareResultHandler holding this plugin and the callbackId is
                    // registered just after the share starts, for reporting the outcome back to
                    // the page.
                    boolean disableNativeAction = query.optBoolean("disableNativeAction",false);
                    Activity activity = runtime.getActivity();
                    ShareHelper.shareSilently(activity, title, desc, shareUrl, imageUrl, 5, channels, hideUninstallChannel,disableNativeAction);
                    if(disableNativeAction && (activity instanceof QDBrowserActivity))
                    {
                        ((QDBrowserActivity)activity).setShareResultListener(new ShareResultHandler(this, callbackId));

                    }
                }
            } else if("shareBook".equals(methodName))
            {
                if(query != null && query != null)
                {
                    long bookId = query.optLong("bookId");
                    String bookName = query.optString("bookName");
                    String bookCover = query.optString("bookCover");
                    String author = query.optString("author");
                    String channels = query.optString("channels");
                    boolean hideUninstallChannel = query.optBoolean("hideUninstallChannel");

                    Activity activity = runtime.getActivity();
                    // Only the book id and channel list reach the helper; the other fields read
                    // above are not passed on.
                    ShareHelper.shareBook(activity, bookId, channels);
                }
            } else if("shareNote".equals(methodName))
            {
                if(query != null && query != null)
                {
                    long bookId = query.optLong("bookId");
                    String bookName = query.optString("bookName");
                    String bookCover = query.optString("bookCover");
                    String content = query.optString("content");
                    String channels = query.optString("channels");
                    boolean hideUninstallChannel = query.optBoolean("hideUninstallChannel");

                    Activity activity = runtime.getActivity();
                    ShareHelper.shareBookWithDetails(activity, bookId, bookName, content, content, channels);
                }
            } else if("shareReward".equals(methodName))
            {
                if(query != null && query != null)
                {
                    long bookId = query.optLong("bookId");
                    String bookName = query.optString("bookName");
                    String bookCover = query.optString("bookCover");
                    int jd = query.optInt("count");
                    String channels = query.optString("channels");
                    boolean hideUninstallChannel = query.optBoolean("hideUninstallChannel");

                    Activity activity = runtime.getActivity();
                    // The count field is read as an int and passed along with the book id, name
                    // and channels; it becomes 0 when missing.
                    ShareHelper.shareDonate(activity, bookId, bookName, jd, channels);
                }
            } else if("shareVote".equals(methodName))
            {
                if(query != null && query != null)
                {
                    long bookId = query.optLong("bookId");
                    String bookName = query.optString("bookName");
                    String bookCover = query.optString("bookCover");
                    int tickType = query.optInt("tickType");
                    int tickCount = query.optInt("tickCount");
                    String channels = query.optString("channels");
                    boolean hideUninstallChannel = query.optBoolean("hideUninstallChannel");
                    Activity activity = runtime.getActivity();
                    // Ticket type and count default to 0 when missing and are passed straight
                    // through with the book id, name and channels.
                    ShareHelper.shareVote(activity, bookId, bookName, tickType, tickCount, channels);
                }
            } else if("showBook".equals(methodName))
            {
                if(query != null)
                {
                    long bookId = query.optLong("bookId");
                    if(bookId != 0)
                    {
                        DeepLinkRouter.openShowBookById(context, bookId);
                    }
                }
            } else if("updateConfig".equals(methodName) || "updateSetting".equals(methodName))
            {
            } else if("upgrade".equals(methodName))
            {
                QDBrowserActivity qdBrowserActivity = (QDBrowserActivity) runtime.getActivity();
                final AppUpdateHelper appUpdateHelper = new AppUpdateHelper(qdBrowserActivity);
                // The update check runs asynchronously with a handler whose callback is this
                // plugin. Since handleMessage returns false, this class does nothing with the
                // handler's messages itself.
                WeakCallbackHandler uiHandler = new WeakCallbackHandler(this);
                UpdateManager.checkUpdateAsync(runtime.getActivity(), appUpdateHelper, uiHandler, true);
            } else if("openRecommendBookList".equals(methodName))
            {
                if(query != null)
                {
                    // A default of -1 combined with the positive check means a missing, zero or
                    // negative id opens nothing.
                    long id = query.optLong("id", -1);
                    if(id > 0)
                    {
                        Intent intent = new Intent(context, RecomBookListDetailActivity.class);
                        intent.putExtra("RecomBookListId", id);
                        context.startActivity(intent);
                    }
                }
            } else if("openRecommendBookListComments".equals(methodName))
            {
                if(query != null)
                {
                    long id = query.optLong("id", -1);
                    if(id > 0)
                    {
                        Intent intent = new Intent(context, QDRecomBooksCommentsActivity.class);
                        intent.putExtra("BookListId", id);
                        context.startActivity(intent);
                    }
                }
            } else if("openRecommendBookListSquare".equals(methodName))
            {
                if(query != null)
                {
                    // The square screen opens only when some query object is present, even though
                    // none of its fields is used.
                    context.startActivity(new Intent(context, QDRecomSquareActivity.class));
                }
            } else if("isLatestVersion".equals(methodName))
            {
                Handler.Callback callback = new Handler.Callback()
                {
                    @Override
                    public boolean handleMessage(Message msg)
                    {
                        sendLatestVersion(false, callbackId);
                        return true;
                    }
                };

                WeakCallbackHandler uiHandler = new WeakCallbackHandler(this);
                // The update check gets an UpdateCallback carrying this plugin and the request's
                // callbackId, so its result can be tied back to that request; sendLatestVersion
                // builds the reply format for that result.
                UpdateManager.checkUpdateAsync(runtime.getActivity(), new UpdateCallback(this, callbackId), uiHandler, true);
            } else if("report".equals(methodName))
            { //统计
                if(query != null)
                {
                    String key = query.optString("eventId");
                    int eventType = query.optInt("eventType");
                    // Only eventId is forwarded to the stats reporter, with a true flag and a
                    // fixed ParamEntry; eventType is read but not sent.
                    StatsReporter.track(key, true, new ParamEntry(20161014, ""));
                }
            } else if("addTimerTask".equals(methodName))
            {
                //添加定时任务
                if(query != null)
                {
                    int type = query.optInt("type");
                    // Type 1 is the only timer task handled; any other type gets no reply. The add
                    // and remove cases share the same settings key.
                    if(type == 1)
                    {
                        // Writing "0" marks the reminder as on; removeTimerTask writes "1" and
                        // queryTimerTask treats "0" as open. So the value is stored inversely to a
                        // plain on/off flag.
                        boolean isSuccess = QDConfig.getInstance().SetSetting("SettingSignMindMsgSwitchKey", String.valueOf(0));
                        JSONObject dataItem = new JSONObject();
                        JSONObject response = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        // The reply shape is {"result":0 or
                        // -1,"data":[{"addTimerTask":bool}],"callbackId":n}, where 0 means the
                        // setting was saved and -1 means it was not.
                        if(isSuccess)
                        {
                            dataItem.put("addTimerTask", true);
                            response.put("result", 0);
                        } else
                        {
                            dataItem.put("addTimerTask", false);
                            response.put("result", -1);
                        }
                        jsonArray.put(dataItem);
                        response.put("data", jsonArray);
                        response.put("callbackId", jsonObj.optInt("callbackId"));
                        // Sent through callJsWithCallbackId, which receives the callbackId as a
                        // separate argument in addition to the copy in the payload.
                        callJsWithCallbackId("", response, callbackId);
                    }
                }
            } else if("removeTimerTask".equals(methodName))
            {
                //移除定时任务
                if(query != null)
                {
                    int type = query.optInt("type");
                    if(type == 1)
                    {
                        // Writes "1", the value that queryTimerTask reads as closed, and then
                        // replies in the same shape as addTimerTask under the key removeTimerTask.
                        boolean isSuccess = QDConfig.getInstance().SetSetting("SettingSignMindMsgSwitchKey", String.valueOf(1));

                        JSONObject dataItem = new JSONObject();
                        JSONObject response = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        if(isSuccess)
                        {
                            dataItem.put("removeTimerTask", true);
                            response.put("result", 0);
                        } else
                        {
                            dataItem.put("removeTimerTask", false);
                            response.put("result", -1);
                        }
                        jsonArray.put(dataItem);
                        response.put("data", jsonArray);
                        response.put("callbackId", jsonObj.optInt("callbackId"));
                        callJsWithCallbackId("", response, callbackId);
                    }
                }
            } else if("queryTimerTask".equals(methodName))
            {
                if(query != null)
                {
                    int type = query.optInt("type");
                    String identity = query.optString("identity");
                    // The setting defaults to "1", so a reminder never set reads as closed. A
                    // non-numeric stored value makes parseInt throw, which the outer catch logs,
                    // and no reply is sent.
                    String atatus = QDConfig.getInstance().GetSetting("SettingSignMindMsgSwitchKey", String.valueOf(1));
                    Logger.e("queryTimerTask:" + atatus);
                    if(type == 1)
                    {
                        JSONObject dataItem = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        JSONObject response = new JSONObject();
                        // Example: a stored "0" gives {"result":0,"data":[{"isOpen":true}]}, while
                        // "1" or any other integer gives isOpen false.
                        if(Integer.parseInt(atatus) == 0)
                        {
                            dataItem.put("isOpen", true);
                        } else
                        {
                            dataItem.put("isOpen", false);
                        }
                        jsonArray.put(dataItem);
                        response.put("result", 0);
                        response.put("data", jsonArray);

                        // This reply has no callbackId key in the payload; the id is passed only
                        // as the argument to callJsWithCallbackId.
                        callJsWithCallbackId("", response, callbackId);
                    }
                }
            } else if ("doclickButton".equals(methodName))
            {
                if (query != null)
                {
                    int id = query.optInt("id");
                    String showName = query.optString("showName");
                    String gamepackageName = query.optString("gamepackageName");
                    String url = query.optString("url");
                    String iconUrl = query.optString("iconUrl");
                    String detailUrl = query.optString("detailUrl");

                    // Queues the download with the page-supplied fields as given, then replies at
                    // once with the game id, without waiting for the download to progress.
                    GameDownloadManager.getInstance().enqueue(id,showName,gamepackageName,url,iconUrl,detailUrl);
                    JSONObject obj = new JSONObject();
                    obj.put("id",id);
                    obj.put("callbackId",callbackId);
                    callJs("",buildResult(obj));
                }
            } else if ("downloadState".equals(methodName))
            {
                if (query != null)
                {
                    String packageName = query.optString("packagename");
                    // The status object comes from the download manager and is extended in place
                    // with callbackId before being sent back.
                    JSONObject obj = GameDownloadManager.getInstance().getPackageStatus(packageName);
                    obj.put("callbackId",callbackId);
                    callJs("",buildResult(obj));
                }
            } else if ("allDownloadState".equals(methodName))
            {
                if (query != null)
                {
                    // A missing packagenames array becomes null from optJSONArray and is passed to
                    // the manager as is.
                    JSONArray packageNames = query.optJSONArray("packagenames");
                    JSONObject obj = GameDownloadManager.getInstance().getStatuses(packageNames);
                    obj.put("callbackId",callbackId);
                    callJs("",buildResult(obj));
                }
            } else if ("checkInstalled".equals(methodName))
            {
                if (query != null)
                {
                    String packageName = query.optString("packagename");
                    JSONObject obj = GameDownloadManager.getInstance().getInstallState(packageName);
                    obj.put("callbackId",callbackId);
                    callJs("",buildResult(obj));
                }
            }else if ("install".equals(methodName))
            {
                if (query != null)
                {
                    String gamepackageName = query.optString("gamepackagename");
                    JSONObject obj = GameDownloadManager.getInstance().installPackage(gamepackageName);
                    obj.put("callbackId",callbackId);
                    callJs("",buildResult(obj));
                }
            }else if ("clientVersion".equals(methodName))
            {
                if (query != null)
                {
                    JSONObject versionInfo = GameDownloadManager.getInstance().getVersionInfo();
                    versionInfo.put("callbackId",callbackId);
                    callJs("",buildResult(versionInfo));
                }
            } else if ("login".equals(methodName))
            {
                if (query != null)
                {
                    JSONObject jsonObject = new JSONObject();
                    Activity activity = runtime.getActivity();
                    // Login is started only when the host is a BaseActivity; otherwise nothing is
                    // replied. The reply carries "action" once the login screen was started, or
                    // "error" if starting it threw.
                    if (activity != null && activity instanceof BaseActivity){
                        try
                        {
                            ((BaseActivity)activity).startLoginActivity();
                            jsonObject.put("login","action");
                            jsonObject.put("callbackId",callbackId);
                            callJs("",buildResult(jsonObject));
                        }catch (Exception e){
                            jsonObject.put("login","error");
                            jsonObject.put("callbackId",callbackId);
                            callJs("",buildResult(jsonObject));
                            Logger.exception(e);
                        }

                    }
                }
            } else if ("newUserFreeReadingReceiveAll".equals(methodName))
            {
                if (query != null){
                    int day = query.optInt("day",0);
                    // Command 1 carries the day from the query (0 when missing), while the
                    // category and bookshelf variants below send commands 2 and 3 with day 0.
                    forwardToBrowser(1,day);
                }
            } else if ("newUserFreeReadingReceiveCategory".equals(methodName))
            {
                forwardToBrowser(2,0);

            } else if ("newUserFreeReadingReceiveBookShelf".equals(methodName))
            {
                forwardToBrowser(3,0);
            } else if ("openChapterCommentsPublish".equals(methodName))
            {
                //去往发评论
                DeepLinkRouter.openChapterCommentEdit(context,query);
            } else if ("openChapterCommentsShare".equals(methodName))
            {
                //去往分享页
                DeepLinkRouter.shareChapterComment(context,query);
            } else if ("openChapterCommentsList".equals(methodName))
            {
                //足记列表
                DeepLinkRouter.openChapterComments(context,query);
            } else if("openSecKill".equals(methodName))
            { //秒杀
                // Like the other router calls in this group, the query is passed on without a null
                // check and may be null when the page sent none.
                DeepLinkRouter.openSecKill(context,query);
            } else if("openFreeRead".equals(methodName))
            {
                //限免
                DeepLinkRouter.openFreeReadList(context,query);
            } else if("openSpecialColumnSquare".equals(methodName))
            {
                //专栏广场
                DeepLinkRouter.openSpecialColumnSquare(context,query);
            } else if("openMySpecialColumn".equals(methodName))
            {
                //我的专栏
                DeepLinkRouter.openMySpecialColumn(context,query);
            } else if("openCreateSpecialColumn".equals(methodName))
            {
                //创建专栏
                DeepLinkRouter.openSpecialColumnEdit(context,query);
            } else if("openSpecialColumnDetail".equals(methodName))
            {
                //专栏详情
                DeepLinkRouter.openSpecialColumnDetail(context,query);
            }
            else
            {

                // Any name not matched above is offered to the router with the raw query. A result
                // of -1 reports the call as unhandled; any other code counts as handled.
                int resultCode = DeepLinkRouter.routeJsonAction(context,methodName,query);

                if (resultCode == -1){
                    return false;
                }
            }

        } catch(JSONException e)
        {
            // Both catch blocks only log, so any failure inside a branch ends the call quietly and
            // still reports it as handled; a reply the branch had not yet sent is never sent.
            Logger.exception(e);
        } catch(Exception e)
        {
            Logger.exception(e);
        }
        return true;
    }

    /**
     * Maps the site type setting to the value reported as readingPrefer by adding one, e.g. "0"
     * gives 1 and "1" gives 2. The default "0" applies when the setting is missing, and a
     * non-integer value throws NumberFormatException to the caller.
     */
    public int getSex()
    {
        final String sexId = QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0");
        int sex = Integer.parseInt(sexId) + 1;
        Logger.d(LOG_TAG + ": sex = " + sex);
        return sex;
    }

    /**
     * The date argument is not used in the computation. The store is asked with the negation of
     * isTotal, and its total is divided by 1000 with integer truncation, e.g. 125999 becomes 125.
     */
    public long getReadingDuration(String date, boolean isTotal)
    {
        long totalTime = ReadTimeStore.getTotalReadTime(!isTotal);
        Logger.d(LOG_TAG + ": totalTime = " + totalTime);
        return totalTime / 1000;
    }

    /**
     * Package-private so that other classes in this package can send an update-check result. It
     * replies with latestVersion and the given callbackId, and JSON errors are printed instead of
     * being thrown.
     */
    void sendLatestVersion(boolean latestVersion, int callbackId)
    {
        try
        {
            JSONObject data = new JSONObject();
            data.put("latestVersion", latestVersion);
            data.put("callbackId", callbackId);
            callJs("", buildResult(data));
        } catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returning false, under the Handler.Callback contract, marks every message as not handled
     * here.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        return false;
    }
    /**
     * Asks the hosting browser activity to fetch data for the given command code and day. It
     * throws ClassCastException if the host is not a QDBrowserActivity, which handleJsCall's outer
     * catch logs.
     */
    private void forwardToBrowser(long cmd, int day)
    {
        QDBrowserActivity qdBrowserActivity = (QDBrowserActivity) runtime.getActivity();
        qdBrowserActivity.fetchData(cmd,day);
    }

}
