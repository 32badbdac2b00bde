/*
 * Wraps the book-list server endpoints: creating, editing, deleting and reporting lists; adding,
 * updating, removing, favouring and disliking books in them; tipping; and fetching list pages,
 * searches, labels and related lists. Each static method builds its own QDHttpClient from
 * HttpClientBuilder and takes its URL from Urls. It then either calls sendAsync, with its
 * arguments carried in the URL, or posts them as ContentValues with postAsyncWithValues. The
 * Context is used only for its toString(), passed to the client as the request tag. No state is
 * kept between calls, and results reach the caller only through the JsonHttpCallback.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;

import java.net.URLEncoder;

//书单接口
public class BookListApi {
    /**
     * Instances hold no state. The body never runs, since Boolean.FALSE unboxes to false, and it
     * does no more than name Predicate.class.
     */
    public BookListApi() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Needs no arguments beyond the tag and callback. The client is built with debug off, as in
     * most methods here, and the request carries nothing but the URL from Urls.
     */
    public static void fetchEditConfig(Context context, JsonHttpCallback callback) {
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        String url = Urls.getRecomBookListEditConfigUrl();
        httpClient.sendAsync(context.toString(), url, callback);
    }

    /**
     * occasion goes straight into Urls.getRecomBookListBasicInfoUrl, the same builder
     * fetchRecomBookList uses with its id. For the same number, the two methods send the same
     * request.
     */
    public static void fetchBookList(Context context, long occasion, JsonHttpCallback callback) {
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        String url = Urls.getRecomBookListBasicInfoUrl(occasion);
        httpClient.sendAsync(context.toString(), url, callback);
    }

    /**
     * Both numbers go into the query URL, so paging through the words means calling again with a
     * different loadCount.
     */
    public static void fetchSubItemWords(Context context,long occasion, long loadCount, JsonHttpCallback callback) {
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        String url = Urls.getRecomBookListSubItemWordUrl(occasion, loadCount);
        httpClient.sendAsync(context.toString(), url, callback);
    }

    /**
     * 保存编辑的书单
     */
    public static void createBookList(Context context,int labelId, String name, String des, String ownerDes, JsonHttpCallback httpNotify) {
        // name, des and ownerDes are URL-encoded before they go into the form values, so the
        // posted body already holds escaped text. A null in any of them makes URLEncoder.encode
        // throw before any request is sent.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        ContentValues values = new ContentValues();
        values.put("name", URLEncoder.encode(name));
        values.put("des", URLEncoder.encode(des));
        values.put("ownerdes", URLEncoder.encode(ownerDes));
        String url ;
        // labelId chooses both the endpoint and the form. For example, 101 posts name, des,
        // ownerdes and labelId to the category URL, while 100 or below posts only the three texts
        // to the plain create URL.
        if (labelId > 100) {
            //在分类书单中创建书单
            values.put("labelId", labelId);
            url = Urls.getCreateCategoryBookListUrl();
            httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
        } else {
            //直接创建书单
            url = Urls.getCreateRecomBookListUrl();
            httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
        }
    }

    /**
     * 推荐书籍至书单
     */
    public static void addBookToList(Context context,long occasion, int labelId, long bookId, String recom, JsonHttpCallback httpNotify) {
        // occasion is posted as the list's "id" and bookId as "bookid", both as decimal strings.
        // Only recom is URL-encoded.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(occasion));
        values.put("bookid", String.valueOf(bookId));
        values.put("recom", URLEncoder.encode(recom));
        // The same rule as createBookList: labelId is sent only when it is above 100.
        if (labelId > 100) {
            values.put("labelId", labelId);
        }
        String url = Urls.getAddBookToRecomListUrl();
        httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
    }

    /**
     * 加入推荐理由前的提示用信息
     */
    public static void fetchBeforeAddBook(Context context,long catemark, int occasion, long bookId, JsonHttpCallback httpNotify) {
        // All three arguments go into the query URL and nothing is posted. Note that occasion is
        // an int here, unlike the long used by the other methods.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        String url = Urls.getBeforeAddBookUrl(catemark, occasion, bookId);
        httpClient.sendAsync(context.toString(), url, httpNotify);
    }

    /**
     * 更新书单信息
     */
    public static void updateBookList(Context context,long occasion, int labelId, String name, String des, String ownerDes, String label, JsonHttpCallback httpNotify) {
        // Posts the full edited record each time: id, the three encoded texts, and optionally
        // label and labelId.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(occasion));
        values.put("name", URLEncoder.encode(name));
        values.put("des", URLEncoder.encode(des));
        values.put("ownerdes", URLEncoder.encode(ownerDes));
        // When StringUtil.isEmpty is true for label, the field is left out rather than sent blank.
        // For example, label "" with labelId 50 posts only id, name, des and ownerdes.
        if (!StringUtil.isEmpty(label)) {
            values.put("label", URLEncoder.encode(label));
        }
        // labelId is sent only above 100, matching createBookList and addBookToList.
        if (labelId > 100) {
            values.put("labelId", labelId);
        }
        String url = Urls.getUpdateRecomBookListBasicInfoUrl();
        httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
    }

    /**
     * 修改书籍推荐理由时调用
     */
    public static void updateBookInList(Context context,long occasion, long bookId, String recom, JsonHttpCallback httpNotify) {
        // Same fields as addBookToList minus labelId, posted to the update URL instead of the add
        // URL.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(occasion));
        values.put("bookid", String.valueOf(bookId));
        values.put("recom", URLEncoder.encode(recom));
        String url = Urls.getUpdateBookInfoInRecomListUrl();
        httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
    }

    /**
     * Posts the list id and type as decimal strings. type is forwarded unchanged, so its meaning
     * comes from the caller.
     */
    public static void collectBookList(Context context,long occasion, int type, JsonHttpCallback httpNotify) {
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(occasion));
        values.put("type", String.valueOf(type));
        String url = Urls.getCollectRecomBookListUrl();
        httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
    }

    /**
     * Posts the same three fields as dislikeBook; only the Urls endpoint differs.
     */
    public static void favorBook(Context context,long occasion, long bookId, int type, JsonHttpCallback httpNotify) {
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(occasion));
        values.put("bookid", String.valueOf(bookId));
        values.put("type", String.valueOf(type));
        String url = Urls.getFavorBookInListUrl();
        httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
    }

    /**
     * Same form as favorBook: id, bookid and type as decimal strings, sent to the dislike URL.
     */
    public static void dislikeBook(Context context,long occasion, long bookId, int type, JsonHttpCallback httpNotify) {
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(occasion));
        values.put("bookid", String.valueOf(bookId));
        values.put("type", String.valueOf(type));
        String url = Urls.getDisLikeBookInListUrl();
        httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
    }

    /**
     * Builds the same URL as fetchBookList, with id in place of occasion.
     */
    public static void fetchRecomBookList(Context context,long id, JsonHttpCallback httpNotify) {
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        String url = Urls.getRecomBookListBasicInfoUrl(id);
        httpClient.sendAsync(context.toString(), url, httpNotify);
    }

    /**
     * 举报书单
     */
    public static void reportBook(Context context,long occasion, int reasonId, String content, JsonHttpCallback httpNotify) {
        // content is URL-encoded into "reason", and reasonId is sent as the decimal string
        // "reasonid".
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(occasion));
        values.put("reasonid", String.valueOf(reasonId));
        values.put("reason", URLEncoder.encode(content));
        String url = Urls.getRecomBookListReportUrl();
        httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
    }

    /**
     * 举报书单评论
     */
    public static void reportComment(Context context,long occasion, int reasonId, String content, JsonHttpCallback httpNotify) {
        // Identical form to reportBook, with occasion still posted as "id"; only the report URL
        // differs.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(occasion));
        values.put("reasonid", String.valueOf(reasonId));
        values.put("reason", URLEncoder.encode(content));
        String url = Urls.getRecomBookListReportCommentsUrl();
        httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
    }

    /**
     * 获取书单中的书籍
     */
    public static void fetchBookListPage(Context context,boolean debug,long bookListId, int pageIndex, int pageSize, JsonHttpCallback httpNotify) {
        // Here debug goes into the URL, not the builder. The client enables cookies and keeps the
        // builder's default debug setting.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(true)
                .build();
        String url = Urls.getRecomBookListDetailUrl(debug, bookListId, pageIndex, pageSize);
        httpClient.sendAsync(context.toString(), url, httpNotify);
    }

    /**
     * 过滤推荐书籍
     */
    public static void searchBookList(Context context,long bookListId, String catemark, int catemarkId, int pagedNum, int pageIndex, JsonHttpCallback httpNotify) {
        // Unlike most posts here, bookListId, page and size are put as numbers rather than
        // strings, and catemark is put as "keyword" without URL encoding. For example, pagedNum 20
        // and pageIndex 1 post size=20 and page=1.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(true)
                .build();
        ContentValues values = new ContentValues();
        values.put("bookListId", bookListId);
        values.put("keyword", catemark);
        values.put("categoryId", String.valueOf(catemarkId));
        values.put("page", pageIndex);
        values.put("size", pagedNum);
        String url = Urls.getRecomBookListDetailFilterUrl();
        httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
    }

    /**
     * 删除推荐书籍
     */
    public static void removeBookFromList(Context context,long occasion, long bookId, JsonHttpCallback httpNotify) {
        // Posts only the list id and the book id, both as decimal strings.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(occasion));
        values.put("bookid", String.valueOf(bookId));
        String url = Urls.getRecomBookListDeleteBookUrl();
        httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
    }

    /**
     * 删除书单
     */
    public static void removeBookList(Context context,long occasion, JsonHttpCallback httpNotify) {
        // Needs only the list id, posted as "id".
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(occasion));
        String url = Urls.getRecomBookListDeleteUrl();
        httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
    }

    public static void fetchBookRelativeList(Context context,long bookId, int commentType, int count, int pageIndex, boolean needReview, JsonHttpCallback httpNotify) {
        // needReview sets the client's debug flag; the flag does not go into the form.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(needReview)
                .build();
        ContentValues values = new ContentValues();
        values.put("bookid", String.valueOf(bookId));
        values.put("type", String.valueOf(commentType));
        values.put("size", String.valueOf(count));
        values.put("page", String.valueOf(pageIndex));
        // Only commentType 2 adds isRecommended=1. For example, type 2 posts five fields and any
        // other type posts four.
        if (commentType == 2) {
            values.put("isRecommended", 1);
        }
        String url = Urls.getBookRelativeListUrl();
        httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
    }

    public static void fetchTipList(Context context,long bookListId, JsonHttpCallback httpNotify) {
        // bookListId goes into the query URL; nothing is posted.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        String url = Urls.getRecomBookListTipListUrl(bookListId);
        httpClient.sendAsync(context.toString(), url, httpNotify);
    }

    /**
     * 打赏列表
     */
    public static void fetchReceivedTips(Context context,int pageIndex, int pageSize, JsonHttpCallback httpNotify) {
        // Takes no list id. Only the paging values go into the URL.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        String url = Urls.getRecomBookListReceiveTipListUrl(pageIndex, pageSize);
        httpClient.sendAsync(context.toString(), url, httpNotify);
    }

    /**
     * 打赏书籍
     */
    public static void tipBook(Context context,long bookListId, int tipVal, JsonHttpCallback httpNotify) {
        // tipVal is posted under the name "tipgear", next to the list id, both as decimal strings.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        String url = Urls.getRecomBookListGoTipListUrl();
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(bookListId));
        values.put("tipgear", String.valueOf(tipVal));
        httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
    }

    /**
     * All three ids go into the query URL. needReview sets the client's debug flag.
     */
    public static void fetchAuthorRelativeList(Context context,long taId, int include, int listId, boolean needReview, JsonHttpCallback httpNotify) {
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(needReview)
                .build();
        String url = Urls.getAuthorRelativeListUrl(taId, include, listId);
        httpClient.sendAsync(context.toString(), url, httpNotify);
    }

    /**
     * 他的书单
     */
    public static void fetchTaBookLists(Context context,long id, int bookListType, long bookListNumber, boolean needReview, JsonHttpCallback httpNotify) {
        // id and type are put as numbers, not strings.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(needReview)
                .build();
        ContentValues values = new ContentValues();
        values.put("userIdOrAuthorId", id);
        values.put("type", bookListType);
        // A bookListNumber of 0 or below leaves "bookListId" out. For example, 0 posts only
        // userIdOrAuthorId and type.
        if (bookListNumber > 0) {
            values.put("bookListId", bookListNumber);
        }
        String url = Urls.getTaBookListUrl();
        httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
    }

    /**
     * occasion is an int here and goes into the query URL.
     */
    public static void fetchFilterLabels(Context context,int occasion, JsonHttpCallback httpNotify) {
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        String url = Urls.getRecomBookListFilterLabelsUrl(occasion);
        httpClient.sendAsync(context.toString(), url, httpNotify);
    }

    /**
     * 过滤搜索书籍
     */
    public static void searchBooks(Context context,boolean needReview, int keytype, int loadnext, int pagesize, String keyword, JsonHttpCallback httpNotify) {
        // keyword is URL-encoded before the URL is built. Cookies are enabled, and needReview sets
        // the debug flag.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(needReview)
                .build();
        String url = Urls.getRecomBookListSearchUrl(keytype, loadnext, pagesize, URLEncoder.encode(keyword));
        httpClient.sendAsync(context.toString(), url, httpNotify);
    }

    /**
     * 个人中心主页
     */
    public static void fetchUserBookLists(Context context,long userId, boolean needReview, JsonHttpCallback httpNotify) {
        // Builds the form before the client; the order has no effect on the request. userId is put
        // as a number.
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        HttpClientBuilder builder = new HttpClientBuilder();
        QDHttpClient httpClient = builder.setCookieEnabled(true).setDebug(needReview).build();
        String url = Urls.getPersonalMainPageUrl();
        httpClient.postAsyncWithValues(context.toString(), url, values, httpNotify);
    }

    /** The report reasons offered for a book list. */
    public static void fetchReportReasons(Context context, long bookListId, JsonHttpCallback httpNotify) {
        // bookListId goes into the query URL with debug off.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        String url = Urls.getRecomBookListReportReasonUrl(bookListId);
        httpClient.sendAsync(context.toString(), url, httpNotify);
    }

    /** One page of the book lists carrying a tag, in the default order. */
    public static void fetchTagBookLists(Context context, long tagId, int pageSize, int pageIndex, boolean debug, JsonHttpCallback httpNotify) {
        // Cookies are enabled, and the caller's debug value goes to the builder rather than into
        // the URL.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(debug)
                .build();
        // Shares the URL builder with searchBooks. Here the tag id, as an unencoded decimal
        // string, fills the keyword position, and the third argument is fixed at 0.
        String url = Urls.getRecomBookListSearchUrl(pageSize, pageIndex, 0, String.valueOf(tagId));
        httpClient.sendAsync(context.toString(), url, httpNotify);
    }
}
