package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.BookJsonParser;
import com.jaltelio.QDReader.component.bll.EntityParser;
import com.jaltelio.QDReader.component.bll.callback.JsonCallback;
import com.jaltelio.QDReader.component.bll.callback.ResponseCallback;
import com.jaltelio.QDReader.component.bll.callback.ResultCallback;
import com.jaltelio.QDReader.component.entity.AnswerResult;
import com.jaltelio.QDReader.component.entity.DonateInfo;
import com.jaltelio.QDReader.component.entity.MonthTicketInfo;
import com.jaltelio.QDReader.component.entity.Post;
import com.jaltelio.QDReader.component.entity.TicketItem;
import com.jaltelio.QDReader.component.payload.ReadPayload;
import com.jaltelio.QDReader.core.format.IdUtil;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Static request helpers for book interaction data (comments, replies, ticket and donation data,
 * votes, red packets). Each call builds its own QDHttpClient, sends one asynchronous GET or form
 * POST, and reports back through the callback it was given, so calls share no state. Methods
 * taking a ResponseCallback, ResultCallback or JsonCallback return silently when that callback is
 * null. Those taking a ResponseCallback or ResultCallback call onStart before validating, so an
 * early rejection always follows a start notification.
 */
public class BookApi
{

    public BookApi()
    {
        if(Boolean.FALSE)
            System.out.println(Predicate.class);
    }

    /**
     * Has no callback: the result goes out only as an EventBus post of a ReadPayload of type 303
     * carrying a MonthTicketInfo. A failed request, a non-zero Result, a missing Data object or an
     * exception while parsing posts no event at all.
     */
    public static void fetchInteractionData(Context context, long qdBookId)
    {
        // A null context or a non-positive id skips the request, so subscribers see nothing; for
        // example, qdBookId 0 sends no request.
        if(context == null || qdBookId <= 0L)
            return;
        QDHttpClient client = (new HttpClientBuilder()).build();
        client.sendAsync(context.toString(), Urls.getInteractionDataUrl(qdBookId), new HttpCallback(){
            public void onFailure(QDHttpResp resp)
            {
            }

            public void onSuccess(QDHttpResp resp)
            {
                try
                {
                    JSONObject json = resp.getJson();
                    if(json != null)
                    {
                        // optInt returns 0 when Result is absent, so a response with Data but no
                        // Result field is still treated as a success.
                        int result = json.optInt("Result");
                        if(result == 0)
                        {
                            JSONObject data = json.optJSONObject("Data");
                            if(data != null)
                            {
                                MonthTicketInfo monthTicketInfo = new MonthTicketInfo(qdBookId, data);
                                ReadPayload payload = new ReadPayload(303);
                                // Subscribers read the MonthTicketInfo as the only element of the
                                // payload's data array.
                                payload.setData(new Object[] {
                                    monthTicketInfo
                                });
                                EventBus.getInstance().post(payload);
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    // The exception is logged here instead of being thrown out of the HTTP
                    // callback, and no event is posted.
                    Logger.exception(e);
                }
            }

        }
);
    }

    /**
     * Posts bookId as form data with cookies enabled; the debugged flag only configures the
     * client. A parsed AnswerResult goes to onAnswerResult. A transport failure gives onError(-1),
     * and a null parse result gives onError(-6), both with the raw response.
     */
    public static void fetchCommentsHeader(Context context, long qdBookId, boolean debugged, final ResponseCallback callback)
    {
        if(callback == null)
            return;
        callback.onStart();
        QDHttpClient client = (new HttpClientBuilder()).setCookieEnabled(true).setDebug(debugged).build();
        String url = Urls.getInteractionCommentsHeaderUrl();
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(qdBookId));
        client.postAsyncWithValues(context.toString(), url, values, new HttpCallback(){
            public void onFailure(QDHttpResp resp)
            {
                callback.onError(-1, resp);
            }

            public void onSuccess(QDHttpResp resp)
            {
                AnswerResult result = BookJsonParser.parseCommentsHeader(resp.getJson());
                if(result != null)
                    callback.onAnswerResult(result);
                else
                    callback.onError(-6, resp);
            }

        }
);
    }

    /**
     * Sends a GET to a URL built from all of the paging arguments. Only a null return from
     * parsePosts is reported as error -6. Any non-null list, empty or not, reaches onListParsed
     * together with the raw JSON of the response.
     */
    public static void fetchCommentPage(Context context, long qdBookId, int type, int bookSummaryId, int pageSize, int action, boolean logged, final ResponseCallback callback)
    {
        if(callback == null)
            return;
        callback.onStart();
        QDHttpClient client = (new HttpClientBuilder()).setCookieEnabled(true).setDebug(logged).build();
        String url = Urls.getInteractionCommentsListUrlWithPageSize(qdBookId, type, bookSummaryId, pageSize, action);
        client.sendAsync(context.toString(), url, new HttpCallback() {
            public void onFailure(QDHttpResp resp)
            {
                callback.onError(-1, resp);
            }

            public void onSuccess(QDHttpResp resp)
            {
                ArrayList<Post> posts = BookJsonParser.parsePosts(resp.getJson());
                if(posts != null)
                    callback.onListParsed(resp.getJson(), posts);
                else
                    callback.onError(-6, resp);
            }

        }
);
    }

    /**
     * Same flow and error codes as fetchCommentPage, but the URL is built from a page index and
     * chapter id instead of a summary id, page size and action.
     */
    public static void fetchChapterComments(Context context, long qdBookId, int type, int pageIndex, long chapterId, boolean logged, final ResponseCallback callback)
    {
        if(callback == null)
            return;
        callback.onStart();
        QDHttpClient client = (new HttpClientBuilder()).setCookieEnabled(true).setDebug(logged).build();
        String url = Urls.getInteractionCommentsListUrl(qdBookId, type, pageIndex, chapterId);
        client.sendAsync(context.toString(), url, new HttpCallback() {
            @Override
            public void onFailure(QDHttpResp resp)
            {
                callback.onError(-1, resp);
            }

            @Override
            public void onSuccess(QDHttpResp resp)
            {
                ArrayList<Post> posts = BookJsonParser.parsePosts(resp.getJson());
                if(posts != null)
                    callback.onListParsed(resp.getJson(), posts);
                else
                    callback.onError(-6, resp);
            }

        }
);
    }

    /**
     * Unlike the list fetches, this one leaves all parsing and result routing of a successful
     * response to callback.dispatchResponse.
     */
    public static void fetchCommentDetail(Context context, long qdBookId, int pageIndex, int pageSize, boolean debug, final ResponseCallback callback)
    {
        if(callback == null)
            return;
        callback.onStart();
        // Only an id of exactly 0 is rejected here, with -3 and no response; negative ids are
        // still sent.
        if(qdBookId == 0L)
        {
            callback.onError(-3, null);
            return;
        }
        QDHttpClient client = (new HttpClientBuilder()).setCookieEnabled(true).setDebug(debug).build();
        String url = Urls.getInteractionCommentDetailUrl(qdBookId, pageIndex, pageSize);
        client.sendAsync(context.toString(), url, new HttpCallback() {
            public void onFailure(QDHttpResp resp)
            {
                callback.onError(-1, resp);
            }

            public void onSuccess(QDHttpResp resp)
            {
                callback.dispatchResponse(resp);
            }

        }
);
    }

    /**
     * Validates in order: an id that IdUtil.isValidId rejects gives -3, then null or empty content
     * gives -4. Each rejection is reported only after onStart.
     */
    public static void postComment(Context context, long qdBookId, String content, long qdChapterId, int sina, int tencent, int muzifan, final ResponseCallback callback)
    {
        if(callback == null)
            return;
        callback.onStart();
        if(!IdUtil.isValidId(qdBookId))
        {
            callback.onError(-3, null);
            return;
        }
        if(TextUtils.isEmpty(content))
        {
            callback.onError(-4, null);
            return;
        }
        // The title is the first 30 characters of the content. For example, a 45-character comment
        // gets a 30-character title, while a 12-character comment uses the whole text as its
        // title.
        String title = content;
        if(content.length() > 30)
            title = content.substring(0, 30);
        String url = Urls.getInteractionSendCommentUrl();
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(qdBookId));
        // Title and content are URL-encoded before going into the form values, so the server
        // receives percent-encoded text in which a space becomes '+'.
        values.put("title", URLEncoder.encode(title));
        values.put("content", URLEncoder.encode(content));
        values.put("isSendSina", String.valueOf(sina));
        values.put("isSendTX", String.valueOf(tencent));
        // A chapter id of 0 leaves the chapterId field out of the form entirely.
        if(qdChapterId != 0L)
            values.put("chapterId", String.valueOf(qdChapterId));
        values.put("isMFTwitter", String.valueOf(muzifan));
        values.put("reviewType", String.valueOf(110));
        // The write requests in this class (comments, replies and votes) build their client with
        // cookies disabled and without a debug flag. The fetch methods turn cookies on.
        QDHttpClient client = (new HttpClientBuilder()).setCookieEnabled(false).build();
        client.postAsyncWithValues(context.toString(), url, values, new HttpCallback() {
            public void onFailure(QDHttpResp resp)
            {
                callback.onError(-1, resp);
            }

            public void onSuccess(QDHttpResp resp)
            {
                // Parsing and result routing are left to dispatchResponse, the same as for
                // fetchCommentDetail.
                callback.dispatchResponse(resp);
            }

        }
);
    }

    /**
     * Sends a reply to a review. Both ids go in as text, and the content is URL-encoded the same
     * way as in postComment.
     */
    public static void postReply(Context context, long reviewId, long bookId, String content, final ResponseCallback callback)
    {
        if(callback == null)
            return;
        callback.onStart();
        // A reviewId of 0 is always rejected. A negative reviewId is accepted only together with a
        // positive bookId. For example, (-5, 0) fails with -3, while (-5, 12) and (7, 0) are sent.
        if(reviewId == 0L)
        {
            callback.onError(-3, null);
            return;
        }
        if(reviewId < 0L && bookId <= 0L)
        {
            callback.onError(-3, null);
            return;
        }
        // The content check runs only after both id checks pass, so a bad id with empty content
        // reports -3, not -4.
        if(TextUtils.isEmpty(content))
        {
            callback.onError(-4, null);
            return;
        }
        QDHttpClient client = (new HttpClientBuilder()).setCookieEnabled(false).build();
        String url = Urls.getInteractionReplyCommentUrl();
        ContentValues values = new ContentValues();
        values.put("reviewId", String.valueOf(reviewId));
        values.put("bookId", String.valueOf(bookId));
        values.put("content", URLEncoder.encode(content));
        client.postAsyncWithValues(context.toString(), url, values, new HttpCallback() {
            public void onFailure(QDHttpResp resp)
            {
                callback.onError(-1, resp);
            }

            public void onSuccess(QDHttpResp resp)
            {
                callback.dispatchResponse(resp);
            }

        }
);
    }

    /**
     * Every ResultCallback call here passes 2 as the category argument, the same as voteYp. The
     * recommend-ticket methods use 3 and the donation methods use 1, so one callback can route
     * results by that number. The page size is fixed at 20.
     */
    public static void fetchMonthTicketData(Context context, long bookId, int pageIndex, boolean intent, final ResultCallback callback)
    {
        if(callback == null)
            return;
        callback.onStart();
        if(bookId <= 0L)
        {
            callback.onFailure(-3, 2, null);
            return;
        }
        QDHttpClient client = (new HttpClientBuilder()).setCookieEnabled(true).setDebug(intent).build();
        String url = Urls.getInteractionMonthTicketDataUrl();
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(bookId));
        values.put("pageIndex", String.valueOf(pageIndex));
        values.put("pageSize", String.valueOf(20));
        client.postAsyncWithValues(context.toString(), url, values, new HttpCallback() {
            public void onFailure(QDHttpResp resp)
            {
                // An HTTP 401 is reported as -2. Every other failure, including a null response,
                // is reported as -1.
                if(resp != null && resp.getCode() == 401)
                    callback.onFailure(-2, 2, resp);
                else
                    callback.onFailure(-1, 2, resp);
            }

            public void onSuccess(QDHttpResp resp)
            {
                // handleResult decides whether the response is usable. Only when it returns true
                // is the ticket item parsed and passed to onEntityLoaded; otherwise this method
                // calls nothing more.
                if(callback.handleResult(2, resp))
                {
                    TicketItem item = EntityParser.parseMonthTicketItem(resp.getJson());
                    callback.onEntityLoaded(2, item);
                }
            }

        }
);
    }

    /**
     * Same request shape and failure mapping as fetchMonthTicketData, but with category 3 and the
     * recommend-ticket URL and parser.
     */
    public static void fetchRecommendTicketData(Context context, long bookId, int pageIndex, boolean intent, final ResultCallback callback)
    {
        if(callback == null)
            return;
        callback.onStart();
        if(bookId <= 0L)
        {
            callback.onFailure(-3, 3, null);
            return;
        }
        QDHttpClient client = (new HttpClientBuilder()).setCookieEnabled(true).setDebug(intent).build();
        String url = Urls.getInteractionTuijianTicketDataUrl();
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(bookId));
        values.put("pageIndex", String.valueOf(pageIndex));
        values.put("pageSize", String.valueOf(20));
        client.postAsyncWithValues(context.toString(), url, values, new HttpCallback() {
            public void onFailure(QDHttpResp resp)
            {
                if(resp != null && resp.getCode() == 401)
                    callback.onFailure(-2, 3, resp);
                else
                    callback.onFailure(-1, 3, resp);
            }

            public void onSuccess(QDHttpResp resp)
            {
                if(callback.handleResult(3, resp))
                {
                    TicketItem item = EntityParser.parseRecommendTicketItem(resp.getJson());
                    callback.onEntityLoaded(3, item);
                }
            }

        }
);
    }

    /**
     * Reports through a JsonCallback, which has no start notification. onSuccess receives the Data
     * object when Result is 0. Otherwise onError receives the server's Message, or the response's
     * own error message when no JSON could be read.
     */
    public static void fetchFansDonationTop(Context context, long qdBookId, boolean logged, final JsonCallback callback)
    {
        if(callback == null)
            return;
        QDHttpClient client = (new HttpClientBuilder()).setCookieEnabled(true).setDebug(logged).build();
        String url = Urls.getFansTopDaShangUrl();
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(qdBookId));
        client.postAsyncWithValues(context.toString(), url, values, new HttpCallback() {
            public void onFailure(QDHttpResp resp)
            {
                // A null response on failure triggers no callback at all.
                if(resp != null)
                    callback.onError(resp.getErrorMessage());
            }

            public void onSuccess(QDHttpResp resp)
            {
                if(resp != null)
                {
                    JSONObject json = resp.getJson();
                    if(json == null)
                    {
                        callback.onError(resp.getErrorMessage());
                        return;
                    }
                    // Result defaults to 0 when it is missing. optJSONObject returns null for a
                    // missing Data object, so such a response still calls onSuccess, with null.
                    int result = json.optInt("Result");
                    String message = json.optString("Message");
                    if(result == 0)
                    {
                        JSONObject data = json.optJSONObject("Data");
                        callback.onSuccess(data);
                    } else
                    {
                        callback.onError(message);
                    }
                }
            }

        }
);
    }

    /**
     * Same request shape as the ticket data fetches, with category 1. The parsed DonateInfo goes
     * to onSummaryLoaded rather than onEntityLoaded.
     */
    public static void fetchDonationData(Context context, long bookId, int pageIndex, boolean intent, final ResultCallback callback)
    {
        if(callback == null)
            return;
        callback.onStart();
        if(bookId <= 0L)
        {
            callback.onFailure(-3, 1, null);
            return;
        }
        QDHttpClient client = (new HttpClientBuilder()).setCookieEnabled(true).setDebug(intent).build();
        String url = Urls.getInteractionDaShangDataUrl();
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(bookId));
        values.put("pageIndex", String.valueOf(pageIndex));
        values.put("pageSize", String.valueOf(20));
        client.postAsyncWithValues(context.toString(), url, values, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                if(callback.handleResult(1, resp))
                {
                    DonateInfo donateInfo = EntityParser.parseDonateInfo(resp.getJson());
                    callback.onSummaryLoaded(donateInfo);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                // The mapping matches the ticket fetches: 401 becomes -2, and anything else,
                // including a null response, becomes -1.
                if(resp != null && resp.getCode() == 401)
                    callback.onFailure(-2, 1, resp);
                else
                    callback.onFailure(-1, 1, resp);
            }

        }
);
    }

    /**
     * Only a negative count is rejected, so a count of 0 passes here. voteWithDonation, by
     * contrast, requires a positive count. Results use category 2.
     */
    public static void voteYp(Context context, long bookId, String bookName, int count, String content, int sina, int tencent, int muzifan, final ResultCallback callback)
    {
        if(callback == null)
            return;
        callback.onStart();
        if(bookId <= 0L || count < 0)
        {
            callback.onFailure(-3, 2, null);
            return;
        }
        // The debug line records only the book id, name and count, not the message text or share
        // flags.
        Logger.d((new StringBuilder("voteYP ")).append("qdBookId:").append(bookId).append(",").append("bookName").append(":").append(bookName).append(",").append("count").append(":").append(count).toString());
        QDHttpClient client = (new HttpClientBuilder()).setCookieEnabled(false).build();
        String url = Urls.getInteractionVoteMonthTicketUrl();
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(bookId));
        // String.valueOf on a null name or description sends the four-letter text null rather than
        // leaving the field out.
        values.put("bookName", String.valueOf(bookName));
        values.put("count", String.valueOf(count));
        values.put("description", String.valueOf(content));
        values.put("isSendSina", String.valueOf(sina));
        values.put("isSendTX", String.valueOf(tencent));
        values.put("isMFTwitter", String.valueOf(muzifan));
        values.put("clienttype", String.valueOf(1400));
        client.postAsyncWithValues(context.toString(), url, values, new HttpCallback() {
            public void onFailure(QDHttpResp resp)
            {
                // Unlike the ticket data fetches, a 401 is not told apart here; every transport
                // failure is reported as -1.
                callback.onFailure(-1, 2, resp);
            }

            public void onSuccess(QDHttpResp resp)
            {
                // When handleResult accepts the response, the raw response goes to onSuccess; no
                // entity is parsed in this method.
                if(callback.handleResult(2, resp))
                    callback.onSuccess(resp);
            }

        }
);
    }

    /**
     * Mirrors voteYp with category 3 and the recommend-ticket vote URL. It rejects only a negative
     * count and sends no isMFTwitter field.
     */
    public static void voteTjp(Context context, long bookId, String bookName, int count, String content, int sina, int tencent, final ResultCallback callback)
    {
        if(callback == null)
            return;
        callback.onStart();
        if(bookId <= 0L || count < 0)
        {
            callback.onFailure(-3, 3, null);
            return;
        }
        Logger.d((new StringBuilder("voteTJP ")).append("qdBookId:").append(bookId).append(",").append("bookName").append(":").append(bookName).append(",").append("count").append(":").append(count).toString());
        QDHttpClient client = (new HttpClientBuilder()).setCookieEnabled(false).build();
        String url = Urls.getInteractionVoteTuijianTicketUrl();
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(bookId));
        values.put("bookName", String.valueOf(bookName));
        values.put("count", String.valueOf(count));
        values.put("description", String.valueOf(content));
        values.put("isSendSina", String.valueOf(sina));
        values.put("isSendTX", String.valueOf(tencent));
        values.put("clienttype", String.valueOf(1400));
        client.postAsyncWithValues(context.toString(), url, values, new HttpCallback() {
            public void onFailure(QDHttpResp resp)
            {
                callback.onFailure(-1, 3, resp);
            }

            public void onSuccess(QDHttpResp resp)
            {
                if(callback.handleResult(3, resp))
                    callback.onSuccess(resp);
            }

        }
);
    }

    /**
     * The count must be positive, so 0 is rejected with -3. It is sent under the form key
     * moneyType rather than count. All callback calls use category 1.
     */
    public static void voteWithDonation(Context context, long bookId, String bookName, int count, String content, int donatePropId, int donatePropCount, int sina, int tencent, int muzifan, final ResultCallback callback)
    {
        if(callback == null)
            return;
        callback.onStart();
        if(bookId <= 0L || count <= 0)
        {
            callback.onFailure(-3, 1, null);
            return;
        }
        Logger.d((new StringBuilder("voteDS ")).append("qdBookId:").append(bookId).append(",").append("bookName").append(":").append(bookName).append(",").append("count").append(":").append(count).toString());
        QDHttpClient client = (new HttpClientBuilder()).setCookieEnabled(false).build();
        String url = Urls.getInteractionVoteDaShangUrl();
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(bookId));
        values.put("bookName", String.valueOf(bookName));
        values.put("moneyType", String.valueOf(count));
        values.put("description", String.valueOf(content));
        values.put("isSendSina", String.valueOf(sina));
        values.put("isSendTX", String.valueOf(tencent));
        values.put("isMFTwitter", String.valueOf(muzifan));
        // Prop fields are added only when both values are positive. For example, (5, 0) or (0, 3)
        // sends neither field, while (5, 2) sends both.
        if(donatePropId > 0 && donatePropCount > 0)
        {
            values.put("donatePropId", String.valueOf(donatePropId));
            values.put("donatePropCount", String.valueOf(donatePropCount));
        }
        client.postAsyncWithValues(context.toString(), url, values, new HttpCallback() {
            public void onFailure(QDHttpResp resp)
            {
                callback.onFailure(-1, 1, resp);
            }

            public void onSuccess(QDHttpResp resp)
            {
                // As with the other votes, the raw response reaches onSuccess only after
                // handleResult accepts it.
                if(callback.handleResult(1, resp))
                    callback.onSuccess(resp);
            }

        }
);
    }




    /** Grabs a share of a red packet. */
    public static void grabHongBao(Context context, String siteTypeId, long hongBaoId, long bookId, String sign, HttpCallback callback) {
        // Same request as openHongBao, but sent to the use-red-packet URL.
        postHongBao(context, com.jaltelio.QDReader.component.api.Urls.getUseHongBaoUrl(), siteTypeId, hongBaoId, bookId, sign, callback);
    }

    /** Opens a red packet that asks for a reward first. */
    public static void openHongBao(Context context, String siteTypeId, long hongBaoId, long bookId, String sign, HttpCallback callback) {
        // Same request as grabHongBao, but sent to the add-donate URL.
        postHongBao(context, com.jaltelio.QDReader.component.api.Urls.getAddDonateUseHongBaoUrl(), siteTypeId, hongBaoId, bookId, sign, callback);
    }

    /**
     * Shared by grabHongBao and openHongBao, which differ only in URL. Nothing is validated and no
     * start notification is sent. The four form fields go out as given, and the caller's
     * HttpCallback is passed straight to postAsyncWithValues, so it receives the raw success or
     * failure response unchanged.
     */
    private static void postHongBao(Context context, String url, String siteTypeId, long hongBaoId, long bookId, String sign, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).build();
        ContentValues values = new ContentValues();
        values.put("siteTypeId", siteTypeId);
        values.put("hongBaoId", String.valueOf(hongBaoId));
        values.put("bookId", String.valueOf(bookId));
        values.put("sign", sign);
        client.postAsyncWithValues(context.toString(), url, values, callback);
    }
}
