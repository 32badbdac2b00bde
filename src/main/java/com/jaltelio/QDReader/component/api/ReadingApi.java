/*
 * Sends the paragraph-comment requests used while reading: comment counts, comment pages, adding,
 * deleting, reporting, recommending, barring a user from commenting, agree data and sentence
 * posts. Every method builds a fresh client with cookies disabled, packs its arguments as string
 * form values under the names the server expects, and passes the caller's callback along without
 * looking at the result. Two methods differ: getParagraphCommentCounts posts synchronously and
 * returns the response, and getChapterReviewAgrees puts its ids in the URL. Nothing is shared
 * between calls.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.net.URLEncoder;

public class ReadingApi {

    // 获取章节段评信息
    public static QDHttpResp getParagraphCommentCounts(long bookId, long chapterId) {
        // postSync hands back the response as this method's result, so the call returns only once
        // it is available; the response is returned without any status check.
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false)
                .build();

        ContentValues cvParam = new ContentValues();
        cvParam.put("bookId", String.valueOf(bookId));
        cvParam.put("chapterId", String.valueOf(chapterId));

        String url = Urls.getParagraphsCommentCountsUrl();
        QDHttpResp respSync = client.postSync(url, cvParam);

        return respSync;
    }

    // 获取段评列表
    public static void getParagraphComments(Context ctx, long bookId, long chapterId,
                                            int page, int pageSize, int pragraphid,
                                            int startPos, int endPos, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false)
                .build();

        // Numeric arguments are sent as decimal strings; page and pageSize go under the short
        // names "pn" and "ps", and the paragraph is named both by id and by its start and end
        // positions.
        ContentValues cvParam = new ContentValues();
        cvParam.put("bookId", String.valueOf(bookId));
        cvParam.put("chapterId", String.valueOf(chapterId));
        cvParam.put("pn", String.valueOf(page));
        cvParam.put("ps", String.valueOf(pageSize));
        cvParam.put("paragraphId", String.valueOf(pragraphid));
        cvParam.put("startPositionIndex", String.valueOf(startPos));
        cvParam.put("endPositionIndex", String.valueOf(endPos));

        String url = Urls.getParagraphsCommentsUrl();

        // The callback receives the raw response; no parsing happens here.
        client.postAsyncWithValues(ctx.toString(), url, cvParam, callback);
    }

    // 添加段评
    public static void addParagraphComment(Context ctx, long bookId, long chapterId,
                                           String content, int paragraphId, int startPos,
                                           int endPos, int isVip, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();

        ContentValues cvParam = new ContentValues();
        cvParam.put("bookId", String.valueOf(bookId));
        cvParam.put("chapterId", String.valueOf(chapterId));
        // The comment text is URL-encoded before it is stored in the form values; the numeric
        // fields are not.
        cvParam.put("content", URLEncoder.encode(content));
        cvParam.put("paragraphId", String.valueOf(paragraphId));
        cvParam.put("startPositionIndex", String.valueOf(startPos));
        cvParam.put("endPositionIndex", String.valueOf(endPos));
        // isVip is sent as given under "isVipChapter", with no check on its value.
        cvParam.put("isVipChapter", String.valueOf(isVip));

        String url = Urls.getAddParagraphCommentUrl();

        client.postAsyncWithValues(ctx.toString(), url, cvParam, callback);
    }

    /**
     * Deletes one comment; the comment id is sent together with its book, chapter, paragraph and
     * position range.
     */
    public static void deleteParagraphComment(Context ctx, long bookId, long chapterId,
                                              long commentId, int paragraphId, int startPos,
                                              int endPos, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false)
                .build();

        ContentValues cvParam = new ContentValues();
        cvParam.put("commentId", String.valueOf(commentId));
        cvParam.put("chapterId", String.valueOf(chapterId));
        cvParam.put("bookId", String.valueOf(bookId));
        cvParam.put("paragraphId", String.valueOf(paragraphId));
        cvParam.put("startPositionIndex", String.valueOf(startPos));
        cvParam.put("endPositionIndex", String.valueOf(endPos));

        String url = Urls.getDeleteParagraphCommentUrl();

        client.postAsyncWithValues(ctx.toString(), url, cvParam, callback);
    }

    /**
     * Takes nothing but the callback: the form values are empty, and the debug flag is not set on
     * this client.
     */
    public static void getParagraphCommentReportReasons(Context ctx, final JsonHttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();

        ContentValues cvParam = new ContentValues();

        String url = Urls.getParagraphCommentReportReasonsUrl();

        client.postAsyncWithValues(ctx.toString(), url, cvParam, callback);
    }

    // 举报段评
    public static void reportParagraphComment(Context ctx, long bookId, long chapterId,
                                              long commentId, int selectedPosition,
                                              long ywUserId, long userId, JsonHttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();

        ContentValues cvParam = new ContentValues();
        cvParam.put("bookId", String.valueOf(bookId));
        // The comment id goes under "reviewId", and the caller's selectedPosition goes unchanged
        // under "reportReason".
        cvParam.put("reviewId", String.valueOf(commentId));
        cvParam.put("reportReason", String.valueOf(selectedPosition));
        // The reported user is named by two ids: ywUserId under "beReportYwGuid" and userId under
        // "beReportUserId".
        cvParam.put("beReportYwGuid", String.valueOf(ywUserId));
        cvParam.put("chapterId", String.valueOf(chapterId));
        cvParam.put("beReportUserId", String.valueOf(userId));

        String url = Urls.getReportParagraphCommentUrl();

        client.postAsyncWithValues(ctx.toString(), url, cvParam, callback);
    }

    // 获取禁评理由列表
    public static void getParagraphCommentForbiddenReasons(Context ctx, final JsonHttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();

        // Like the report reasons request, this posts empty form values.
        ContentValues cvParam = new ContentValues();

        String url = Urls.getParagraphCommentForbiddenReasonsUrl();

        client.postAsyncWithValues(ctx.toString(), url, cvParam, callback);
    }

    // 禁评段评用户
    public static void forbidParagraphCommentUserSpeaking(Context ctx, long bookId, long ugid,
                                                          final HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();

        ContentValues cvParam = new ContentValues();
        cvParam.put("bookId", String.valueOf(bookId));
        // The ugid argument is sent under the key "userId".
        cvParam.put("userId", String.valueOf(ugid));

        String url = Urls.getForbiddenParagraphCommentUserSpeakingUrl();

        client.postAsyncWithValues(ctx.toString(), url, cvParam, callback);
    }

    // 推荐和取消段评
    public static void interactParagraphComment(Context ctx, long bookId, long chapterId,
                                                long commentId, int action,
                                                final HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();

        ContentValues cvParam = new ContentValues();
        cvParam.put("reviewId", String.valueOf(commentId));
        // action is passed through as "operation"; this method does not check which values are
        // allowed.
        cvParam.put("operation", String.valueOf(action));
        cvParam.put("chapterId", String.valueOf(chapterId));
        cvParam.put("bookId", String.valueOf(bookId));

        String url = Urls.getInteractParagraphCommentUrl();

        client.postAsyncWithValues(ctx.toString(), url, cvParam, callback);
    }

    // 获取当前用户对段评的点赞数据
    public static void getChapterReviewAgrees(Context ctx, long bookId, long chapterId,
                                              long commentIds[], HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();

        // Agree data is a GET whose book, chapter and comment ids are all put into the URL by
        // Urls, so there are no form values.
        String url = Urls.getChapterReviewAgreesUrl(bookId, chapterId, commentIds);
        client.sendAsync(ctx.toString(), url, callback);
    }

    // 弹幕句子
    public static void addSentence(Context ctx, long bookId, long chapterId,
                                   String content, int paragraphId, int startPos,
                                   int endPos, String originContent, int isVip,
                                   HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();

        ContentValues cvParam = new ContentValues();
        cvParam.put("bookId", String.valueOf(bookId));
        cvParam.put("chapterId", String.valueOf(chapterId));
        // Both the new text and the quoted original text are URL-encoded; the original goes under
        // "refferContent".
        cvParam.put("content", URLEncoder.encode(content));
        cvParam.put("refferContent", URLEncoder.encode(originContent));
        cvParam.put("paragraphId", String.valueOf(paragraphId));
        cvParam.put("startPositionIndex", String.valueOf(startPos));
        cvParam.put("endPositionIndex", String.valueOf(endPos));
        cvParam.put("isVipChapter", String.valueOf(isVip));

        String url = Urls.getAddSentenceUrl();

        client.postAsyncWithValues(ctx.toString(), url, cvParam, callback);
    }
}
