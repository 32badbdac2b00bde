/*
 * Static request helpers for books: each call builds a fresh QDHttpClient, fills POST fields or a
 * URL from its arguments and from stored settings, and sends one request. Synchronous methods
 * return the QDHttpResp to the caller. Asynchronous methods hand an HttpCallback to the client.
 * loadBookDetail works differently: it submits a BookInfoTask or BookDetailTask to the thread
 * pool, and those tasks post their result back through a Handler created on the calling thread.
 * The device ID and the saved site-type and last-buy settings are read from AppConfig and QDConfig
 * at call time.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

/**
 * 书籍相关接口
 */
public class BookApi3 {

    /**
     * Every member is static, so an instance holds no state.
     */
    public BookApi3() {
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 获取章节验证Item
     */
    public static QDHttpResp checkChapterPurchase(long bookId, long chapterId) {
        // GETs the chapter content URL built from both IDs and returns whatever getSync gives
        // back, with no check on the response.
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false)
                .setRetryOnFailure(true)
                .build();
        return client.getSync(Urls.getChapterContentUrl(bookId, chapterId));
    }

    /**
     * 获取Vip章节Item
     */
    public static QDHttpResp buyChapter(long bookId, long chapterId, String filePath) {
        // Short keys carry the book ID, the chapter ID and this device's ID. The two IDs are put
        // as longs, while most other requests in this class send String.valueOf values.
        ContentValues param = new ContentValues();
        param.put("b", bookId);
        param.put("c", chapterId);
        param.put("i", AppConfig.getInstance().getDeviceId());

        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false)
                .setRetryOnFailure(true)
                .build();

        // The response is returned to the caller as is; filePath and the trailing false are passed
        // through unchanged to postFileSync.
        return client.postFileSync(Urls.getVipChapterContentUrl(), param, filePath, false);
    }

    /**
     * 读取之前购买的书籍信息
     *
     * @param bookId    书籍ID
     * @param chapterId 当前购买章节ID
     */
    public static QDHttpResp getLastBuyInfo(long bookId, long chapterId) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();

        ContentValues param = new ContentValues();
        param.put("UnitCount", "1");
        // ChapterCount comes from the SettingLastBuyChapter setting and falls back to "-1" when it
        // was never saved; UnitCount is always "1".
        param.put("ChapterCount", QDConfig.getInstance().GetSetting(
                "SettingLastBuyChapter", "-1"));
        param.put("bookid", String.valueOf(bookId));
        param.put("chapterId", String.valueOf(chapterId));
        return client.postSync(Urls.getVipPriceUrl(), param);
    }

    /**
     * 保存当前选择的频道
     */
    public static void sendSiteTypeForBook(Context context, long bookId, final HttpCallback callback) {
        // Cookies are enabled for this request, unlike most requests in this class.
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .build();

        // The stored site type is sent as gender unchanged, or "0" when unset. BookDetailTask's
        // first request posts the same two fields to the same URL.
        String siteTypeId = QDConfig.getInstance().GetSetting(
                "SettingSiteTypeId", "0");

        ContentValues param = new ContentValues();
        param.put("bookid", String.valueOf(bookId));
        param.put("gender", siteTypeId);

        client.postAsyncWithValues(context.toString(), Urls.getEditBookInfoUrl(), param, callback);
    }

    /**
     * 预加载书籍
     */
    public static void preloadBooks(Context context, int siteTypeId, final String categoryIds, HttpCallback callback) {

        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();

        ContentValues params = new ContentValues();
        // Site type 0 maps to "f" and any other value maps to "m", so 1 or 2 both give "m".
        params.put("gender", siteTypeId == 0 ? "f" : "m");
        if (!StringUtil.isBlank(categoryIds)) {
            // All whitespace is stripped, so " 12, 34 " becomes "12,34". A blank string sends
            // categoryIds as an empty value instead.
            String returnCategoryIds = categoryIds.replaceAll("\\s+", "");
            params.put("categoryIds", returnCategoryIds);
        } else {
            params.put("categoryIds", "");
        }

        String url = Urls.getPreloadBookUrl();

        client.postAsyncWithValues(context.toString(), url, params, callback);
    }

    /**
     * 加载书籍详情
     *
     * @param bookId           书籍ID
     * @param requireSiteInfo  是否需要Site信息
     * @param resultListener   运行结果监听器
     */
    public static void loadBookDetail(long bookId,
                                      boolean requireSiteInfo,
                                      BookDetailListener resultListener) {
        // The listener is used by both paths; each calls onError when its request fails.
        if (requireSiteInfo) {
            // requireSiteInfo picks BookDetailTask, which sends two requests and fills the first
            // and third listener slots, over BookInfoTask, which sends one GET and fills only the
            // middle slot.
            fetchBookWithSiteInfo(bookId, resultListener);
        } else {
            fetchBookBasic(bookId, resultListener);
        }
    }

    /**
     * 加载书籍简单详情（不带性别信息)
     *
     * @param bookId           书籍ID
     * @param resultListener   运行结果监听器
     */
    private static void fetchBookBasic(long bookId, BookDetailListener resultListener) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the listener then runs on that thread once the pooled task finishes.
        Handler handler = new Handler();
        BookInfoTask task = new BookInfoTask(bookId, handler, resultListener);
        ThreadPool.getInstance(0).submit(task);
    }

    /**
     * 加载书籍带性别信息的详情
     *
     * @param bookId           书籍ID
     * @param resultListener   运行结果监听器
     */
    private static void fetchBookWithSiteInfo(long bookId, BookDetailListener resultListener) {
        Handler handler = new Handler();
        BookDetailTask task = new BookDetailTask(bookId, handler, resultListener);
        ThreadPool.getInstance(0).submit(task);
    }

    /**
     * 请求验证章节权限
     */
    public static void requestChapterAccess(long bookId, String chapterIds, boolean showFree,
                                            ChapterAccessListener resultListener) {
        // chapterIds is sent as one string exactly as given, and showFree becomes "1" or "0".
        ContentValues param = new ContentValues();
        param.put("bookId", String.valueOf(bookId));
        param.put("chapterId", chapterIds);
        param.put("showFree", showFree ? "1" : "0");

        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();
        String url = Urls.getBookBatchDiscountUrl();
        // The request runs on the calling thread, and the listener is called before this method
        // returns. A null response reaches neither onSuccess nor onFailure.
        QDHttpResp resp = client.postSync(url, param);

        if (resultListener != null && resp != null) {
            if (resp.isSuccess()) {
                resultListener.onSuccess(resp);
            } else {
                resultListener.onFailure(resp);
            }
        }
    }

    /**
     * 获取书籍动态
     *
     * @param bookId   BookID
     * @param callback 回调
     */
    public static void requestBookNews(Context context, long bookId, long newsId, final HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .build();

        String url = Urls.getBookNewsUrl(bookId, newsId);
        client.sendAsync(context.toString(), url, callback);
    }

    /**
     * 获取分卷信息
     *
     * @param bookId   BookID
     * @param callback 回调
     */
    public static void requestVolumeInfo(Context context, long bookId, String key, final HttpCallback callback) {
        // Retry on failure is set here, in requestChapterActivity, in checkChapterPurchase and in
        // buyChapter only.
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false)
                .setRetryOnFailure(true)
                .build();

        String url = Urls.getVolumeInfoUrl(bookId, key);
        client.sendAsync(context.toString(), url, callback);
    }

    /**
     * 获取章节活动
     *
     * @param bookId   BookID
     * @param callback 回调
     */
    public static void requestChapterActivity(Context context, long bookId, long versionId, final HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false)
                .setRetryOnFailure(true)
                .build();

        String url = Urls.getChapterActivityUrl(bookId, versionId);
        client.sendAsync(context.toString(), url, callback);
    }

    /**
     * 获取活动列表
     *
     * @param bookKey BookKey
     * @param callback 回调
     */
    public static void requestActivityList(Context context, String bookKey, final HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();

        String url = Urls.getActivityListUrl(bookKey);
        client.sendAsync(context.toString(), url, callback);
    }

    /**
     * 获取书籍信息
     *
     * @param bookId 书籍ID
     * @return QDHttpResp
     */
    public static QDHttpResp getBookInfo(long bookId) {
        ContentValues param = new ContentValues();
        param.put("bookid", String.valueOf(bookId));

        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();
        // getBookInfo and sendBookInfo post the same bookid field to the same URL; this one
        // returns the response, while sendBookInfo delivers it to a callback.
        String url = Urls.getFullBookPriceUrl();
        return client.postSync(url, param);
    }

    /**
     * 发送书籍信息
     * @param bookId BookID
     * @param callback 回调
     */
    public static void sendBookInfo(Context context, long bookId, final HttpCallback callback) {
        ContentValues param = new ContentValues();
        param.put("bookid", String.valueOf(bookId));

        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();
        String url = Urls.getFullBookPriceUrl();
        client.postAsyncWithValues(context.toString(), url, param, callback);
    }

    /**
     * 获取书籍状态信息
     *
     * @param bookId 书籍ID
     * @return QDHttpResp
     */
    public static QDHttpResp getBookStatus(long bookId) {
        ContentValues param = new ContentValues();
        param.put("bookid", String.valueOf(bookId));

        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();
        // Sends only the book ID to the EPUB content-path URL and returns the raw response.
        String url = Urls.getEpubContentPathUrl();
        return client.postSync(url, param);
    }

    /**
     * 获取书籍信息（需要Vip权限）
     *
     * @param bookId 书籍ID
     * @return QDHttpResp
     */
    public static QDHttpResp getBookPrivilege(long bookId) {
        ContentValues param = new ContentValues();
        param.put("b", String.valueOf(bookId));
        // Uses the same short "b" and "i" keys as buyChapter, but here bookId is sent as a string.
        param.put("i", AppConfig.getInstance().getDeviceId());

        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();
        String url = Urls.getEpubVipContentPathUrl();
        return client.postSync(url, param);
    }

    /**
     * 异步下载内容到指定路径
     *
     * @param url 地址
     * @param path 路径
     */
    public static void downloadToPath(String url, String path, final HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();
        // The URL's hashCode in decimal names the download, so repeated downloads of the same URL
        // always get the same name.
        String name = String.valueOf(url.hashCode());
        client.downloadAsync(name, url, null, path, false, callback);
    }

    /**
     * 请求下载免费章节试读
     *
     * @param bookId 书籍ID
     * @return QDHttpResp
     */
    public static QDHttpResp getTrialChapter(long bookId, String url, int onlyTrial) {
        // The query is built by hand from two numbers, so bookId 42 with onlyTrial 1 gives
        // "?b=42&onlytrial=1" after the base URL. This built URL is the first argument to
        // downloadSync, and the url parameter is the second.
        String localUrl = Urls.getEpubContentKeyUrl() + "?b=" + bookId
                + "&onlytrial=" + onlyTrial;
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();
        return client.downloadSync(localUrl, url, false);
    }

    /** Answer of a request that only says whether it went through. */
    public interface Callback {
        /**
         * success is false for any failed transport, a missing JSON body or a nonzero Result;
         * message may be empty.
         */
        void onRequestCallBack(boolean success, String message);
    }

    /** sendBookInfo with the answer's Result (0 is success) and Message. */
    public static void sendBookInfo(Context context, long bookId, final Callback callback) {
        sendBookInfo(context, bookId, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                // A response without parsable JSON counts as failure and reports its error
                // message, or "" when the response itself is null.
                org.json.JSONObject json = resp == null ? null : resp.getJson();
                if (json == null) {
                    callback.onRequestCallBack(false, resp == null ? "" : resp.getErrorMessage());
                } else {
                    // Result defaults to -1 when absent, so only an explicit 0 counts as success.
                    // For example, {"Result":0,"Message":"ok"} gives (true, "ok"), and
                    // {"Message":"x"} gives (false, "x").
                    callback.onRequestCallBack(json.optInt("Result", -1) == 0, json.optString("Message"));
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                callback.onRequestCallBack(false, resp == null ? "" : resp.getErrorMessage());
            }
        });
    }

    /** The book's news newer than newsId. */
    public static void getBookNews(Context context, long bookId, long newsId, HttpCallback callback) {
        // Same URL as requestBookNews, but with cookies disabled, where that method keeps the
        // builder's defaults.
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).build();
        client.sendAsync(context.toString(), Urls.getBookNewsUrl(bookId, newsId), callback);
    }
}
