/*
 * Shows one chapter's comments in a pull-to-refresh list that loads more pages on demand, and runs
 * the actions on each comment: reply, like, dislike, share, delete, report and silencing a user.
 * setIntentData supplies the book, chapter and review ids that the requests use, and a refresh or
 * load-more calls setRefreshingInternal. That method fetches a page through ChapterReviewApi,
 * reads the JSON with the static parse helpers and fills two lists the adapter shows: reviewList
 * for top comments and replyList for paged comments. Taps come back from the adapter through
 * onItemAction, which dispatches to action handlers that call the API and then change the shared
 * lists, counters and adapter in place. When an action request fails with code 401 and the host is
 * a BaseActivity, its login screen opens.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.bll.click.CommentActionListener;
import com.jaltelio.QDReader.component.api.ChapterReviewApi;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.AuthorRef;
import com.jaltelio.QDReader.component.entity.BookReview;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.floattextview.FloatTextBuilder;
import com.jaltelio.QDReader.framework.widget.floattextview.FloatTextView;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.LoginHelper;
import com.jaltelio.QDReader.helper.ShareDialogHelper;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.ChapterCommentEditActivity;
import com.jaltelio.QDReader.ui.adapter.ChapterCommentAdapter;
import com.jaltelio.QDReader.ui.dialog.ActionMenuDialog;
import com.jaltelio.QDReader.ui.dialog.ActionSelectListener;
import com.jaltelio.QDReader.ui.dialog.ShareDismissListener;
import com.jaltelio.QDReader.ui.dialog.ReportDialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterCommentView extends QDRefreshLayout implements View.OnClickListener, CommentActionListener {

    /**
     * Used for resources, toasts, dialogs and starting screens; the handlers check whether it is
     * an Activity or BaseActivity before casting it.
     */
    Context context;

    /**
     * Set by setIntentData. bookId, chapterId and reviewId go into every list request, and the ids
     * and names also go to the edit and share screens.
     */
    private long bookId;
    private long chapterId;
    private String bookName = "";
    /**
     * Derived from bookId alone and passed to the share dialog as the book's image.
     */
    private String bookUrl;
    private String authorName;
    private String chapterName = "";
    private long reviewId;

    /**
     * Sent with every list request as the number of comments per page.
     */
    private int pageSize = 20;
    /**
     * Number of the next page to request. A refresh resets it to 1 and each successful load adds
     * one, so a failed request leaves it unchanged and a retry asks for the same page.
     */
    int pageIndex = 1;

    /**
     * Total passed to the adapter. It keeps its old value when a response carries no readable
     * count, and removeItem lowers it by one but never below 0.
     */
    int totalCount = 0;
    /**
     * Taken from the latest list response. It decides whether the menu on other users' comments
     * offers delete and silence instead of report, whether forbidUser sends anything, and whether
     * a successful report removes the comment from the list.
     */
    boolean canAuthorForbidUser = false;
    /**
     * Replaced by every successful page load; null when the response has no AuthorInfo object.
     */
    AuthorRef authorInfo;

    /**
     * Paged comments. Each page appends the entries of the response's ReviewList array, and the
     * list goes to adapter.setComments; item positions whose comment_type is not 1 index into this
     * list.
     */
    ArrayList<BookReview> replyList = new ArrayList<>();
    /**
     * Top comments. Filled only on the first page, from the response's ReplyList array, and passed
     * to adapter.setTopComments; item positions whose comment_type is 1 index into this list.
     */
    ArrayList<BookReview> reviewList = new ArrayList<>();

    /**
     * Read from the intent; it only switches the adapter's header on or off.
     */
    private boolean isFromPersonal;
    /**
     * type and sort are sent unchanged with each list request, so new values take effect at the
     * next refresh or load-more.
     */
    private int type = 0;
    private int sort = 0;

    /**
     * Each constructor stores the context before initView, because initScrollListener builds the
     * adapter with it; the adapter therefore exists as soon as construction ends.
     */
    public ChapterCommentView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ChapterCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ChapterCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initView();
    }

    /**
     * Attaches the adapter and wires the refresh and load-more listeners. No request starts here,
     * so the first load waits until a refresh is triggered.
     */
    protected void initView() {
        initScrollListener();
        initListeners();
    }

    /**
     * Must run after construction, because it configures adapter, which initView creates. Missing
     * long extras become 0, and missing string extras become null, replacing the "" defaults.
     */
    public void setIntentData(Intent intent) {
        bookId = intent.getLongExtra("bookId", 0);
        bookName = intent.getStringExtra("bookName");
        // Must follow the bookId read, since the URL is built from that value.
        bookUrl = Urls.getDefaultCoverImageUrl(bookId);
        authorName = intent.getStringExtra("authorName");

        chapterId = intent.getLongExtra("chapterId", 0);
        chapterName = intent.getStringExtra("chapterName");

        reviewId = intent.getLongExtra("reviewId", 0);
        isFromPersonal = intent.getBooleanExtra("isFromPersonal", false);

        // Only the adapter's header and names change here; the list content stays as it is until
        // the next load.
        adapter.setShowHeader(isFromPersonal);
        adapter.setBookName(bookName);
        adapter.setChapterName(chapterName);
    }

    /**
     * Created once in initScrollListener and never replaced; all list changes reach the screen
     * through it.
     */
    ChapterCommentAdapter adapter;

    /**
     * Creates adapter and attaches it before any data arrives. The empty view starts hidden and
     * is shown only after a load finds nothing.
     */
    private void initScrollListener() {
        adapter = new ChapterCommentAdapter(context);

        ChapterCommentView.this.setAdapter(adapter);
        adapter.setShowDivider(true);
        setIsEmpty(false);
        setEmptyView(getResources().getString(R.string.zanwu_benzhangshuo),
                R.drawable.v650_sofa_pic, false);

        // Lets the layout call the load-more listener set in initListeners, which requests the
        // page after the last one loaded.
        setLoadMoreEnable(true);

        adapter.setListener(this);

        onDataLoaded();
    }

    private void initListeners() {
        // Pull-to-refresh passes true, which resets pageIndex to 1, so onSuccess clears both lists
        // before adding the new page.
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRefreshingInternal(true);

            }
        });

        // Load-more keeps pageIndex. Example: after pages 1 and 2 have loaded, pageIndex is 3 and
        // page 3 is requested.
        this.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                setRefreshingInternal(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    final void onDataLoaded() {
    }

    /**
     * Stored only; the value is used by the next list request.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Builds one BookReview per element of Data.ReplyList. The result is empty when json is null,
     * Result is not 0, or the array is missing or empty. A missing Data object makes the array
     * lookup throw inside the try, and the error is logged. If an element fails to parse, the loop
     * stops and the entries added before it are kept.
     */
    public static ArrayList<BookReview> parseReplyList(JSONObject json) {
        ArrayList<BookReview> replyList = new ArrayList<>();

        try {
            if (json != null && json.optInt("Result") == 0) {
                JSONObject dataObj = json.optJSONObject("Data");
                JSONArray jsonArray = dataObj.optJSONArray("ReplyList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        BookReview bookReview = new BookReview(jsonObject);
                        replyList.add(bookReview);
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return replyList;
    }

    /**
     * Works like parseReplyList but reads the Data.ReviewList array, which setRefreshingInternal
     * appends to replyList on every page.
     */
    public static ArrayList<BookReview> parseReviewList(JSONObject json) {
        ArrayList<BookReview> reviewList = new ArrayList<>();

        try {
            if (json != null && json.optInt("Result") == 0) {
                JSONObject dataObj = json.optJSONObject("Data");
                JSONArray jsonArray = dataObj.optJSONArray("ReviewList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        BookReview bookReview = new BookReview(jsonObject);
                        reviewList.add(bookReview);
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return reviewList;
    }

    /**
     * Returns -1 when no count can be read (null json, non-zero Result, or an exception such as a
     * missing Data object), and the caller then keeps its previous total.
     */
    public static int parseTotalCount(JSONObject json) {
        try {
            if (json != null && json.optInt("Result") == 0) {
                JSONObject dataObj = json.optJSONObject("Data");
                // optInt yields 0 when TotalCount is absent, so a Data object without that key
                // sets the total to 0 rather than keeping the old one.
                return dataObj.optInt("TotalCount");
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return -1;
    }

    /**
     * Returns null both on failure and when Data has no AuthorInfo object.
     */
    public static AuthorRef parseAuthorInfo(JSONObject json) {
        try {
            if (json != null && json.optInt("Result") == 0) {
                JSONObject dataObj = json.optJSONObject("Data");
                JSONObject authorObject = dataObj.optJSONObject("AuthorInfo");
                if (authorObject != null) return new AuthorRef(authorObject);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return null;
    }

    /**
     * Any unreadable response gives false, so the menu then offers report rather than delete and
     * silence on other users' comments.
     */
    public static boolean parseCanForbid(JSONObject json) {
        try {
            if (json != null && json.optInt("Result") == 0) {
                JSONObject dataObj = json.optJSONObject("Data");
                return dataObj.optBoolean("CanAuthorForbiddenUserSpeaking");
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return false;
    }

    /**
     * Unlike the other parsers, this one does not check Result, so a toast text is read from
     * failed results too. It returns null when Data is absent, and an empty string when Data has
     * no ReplyToast; the caller's isEmpty check skips both.
     */
    public static String parseReplyToast(JSONObject json) {
        try {
            if (json != null) {
                if (json.optJSONObject("Data") == null)
                    return null;

                return json.optJSONObject("Data").optString("ReplyToast");
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return null;
    }

    /**
     * Requests page pageIndex, or page 1 when isInitList is true, and merges the result into the
     * lists. The handlers below reach the view's fields and adapter directly.
     */
    public void setRefreshingInternal(final boolean isInitList) {
        if (isInitList) {
            pageIndex = 1;
        }

        // Sends the ids from setIntentData together with type, sort, the page number and pageSize.
        ChapterReviewApi.requestReviewList(context, bookId, chapterId, type, sort, reviewId, pageIndex, pageSize, new HttpCallback() {
            @Override
            public void onStart() {
                showLoading(true);
            }

            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                showLoading(false);
                // On page 1 the old data is cleared only when the new response arrives, so the
                // current list stays on screen during the request and after a failed refresh.
                if (pageIndex == 1) {
                    replyList.clear();
                    reviewList.clear();

                    // Scrolling to the top and resetting load-more lets a list that had reached
                    // its end load more pages again after a refresh.
                    scrollToPosition(0);

                    setLoadMoreComplete(false);
                }

                // Top comments come from the first page only; later pages add only to replyList.
                if (pageIndex == 1) {
                    reviewList.addAll(parseReplyList(qdHttpResp.getJson()));
                }
                // This local variable shadows the field reviewList. It holds this page's
                // ReviewList entries, which are appended to replyList, and the size check further
                // down reads it.
                ArrayList<BookReview> reviewList = parseReviewList(qdHttpResp.getJson());
                replyList.addAll(reviewList);

                // The qualified name reaches the field holding the top comments, not the local
                // page list.
                adapter.setTopComments(ChapterCommentView.this.reviewList);
                adapter.setComments(replyList);

                // Example: the total was 57. A response whose count cannot be read gives -1 and
                // the total stays 57; a response with TotalCount 60 sets it to 60.
                int parsedTotal = parseTotalCount(qdHttpResp.getJson());
                if (parsedTotal != -1)
                    totalCount = parsedTotal;
                adapter.setTotalCount(totalCount);

                // Overwritten on every successful page, so the most recent response decides the
                // menu options in onItemAction.
                authorInfo = parseAuthorInfo(qdHttpResp.getJson());
                canAuthorForbidUser = parseCanForbid(qdHttpResp.getJson());

                String replyToast = parseReplyToast(qdHttpResp.getJson());
                if (!StringUtil.isEmpty(replyToast)) {
                    QDToast.show(context, replyToast, false);
                }

                onDataLoaded();

                // Only switched on here; in this class the empty state is switched off only in
                // initScrollListener.
                if (replyList.size() == 0 && ChapterCommentView.this.reviewList.size() == 0) {
                    setIsEmpty(true);
                }

                // Attaches the adapter again if the layout has none; otherwise it redraws the
                // current data.
                if (getAdapter() == null) {
                    setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // Checks the local page list, so only a page with no ReviewList entries ends
                // loading. A short page, for example 12 of 20, still allows one more load-more,
                // which returns empty and then marks the end.
                if (reviewList.size() == 0) {
                    setLoadMoreComplete(true);
                }

                // Runs only on success, after all use of the current number, so showLoading above
                // still sees the page that was requested.
                pageIndex++;
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                showLoading(false);
                // When items are already shown, any error is only a toast and the list stays. On
                // an empty list, code -10004 replaces the content with the error view and its
                // message, and any other code only toasts.
                if (adapter != null && (adapter.getHeaderItemCount() != 0 || adapter.getContentItemCount() != 0)) {
                    QDToast.show(context, qdHttpResp.getErrorMessage(), false);
                } else if (qdHttpResp.getCode() == -10004) {
                    setLoadingError(qdHttpResp.getErrorMessage());
                } else {
                    QDToast.show(context, qdHttpResp.getErrorMessage(), false);
                }
            }
        });
    }

    /**
     * Shows or hides the refresh spinner only while the first page is loading (pageIndex at most
     * 1); later pages get no spinner from here.
     */
    private void showLoading(boolean isRefresh) {
        if (pageIndex <= 1) {
            setRefreshing(isRefresh);
        }
    }

    /**
     * The host has to forward its onActivityResult here. Request code 1021 is the one startEdit
     * uses, and RESULT_OK reloads the list from page 1.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1021:
                if (resultCode == Activity.RESULT_OK) {
                    setRefreshingInternal(true);
                }
                break;
            default:
                break;
        }
    }

    // action 1 opens the operation menu, action 2 toggles the like; comment_type 1 marks the top list
    @Override
    public void onItemAction(View view, int action, int comment_type, int position) {
        // Chooses which list position indexes. Example: comment_type 1 and position 2 read
        // reviewList.get(2); any other type reads replyList.get(2).
        boolean fromReviewList = comment_type == 1;
        switch (action) {
            case 1: {
                BookReview bookReview;
                if (fromReviewList)
                    bookReview = reviewList.get(position);
                else bookReview = replyList.get(position);

                if (bookReview != null) {
                    final BookReview review = bookReview;
                    final int _position = position;
                    final boolean _fromReviewList = fromReviewList;
                    // Compares the signed-in user's id with the comment author's id; when they
                    // match, the menu offers delete and omits report and silence.
                    boolean isSelf = QDUserManager.getInstance().getUserId() == bookReview.getUserId();
                    // Texts and icons are two parallel lists that must keep the same order and
                    // length, because onSelect gets only the index. Order: 0 reply, 1 dislike or
                    // undo dislike, 2 share, 3 delete or report, 4 silence, which exists only for
                    // other users' comments when canAuthorForbidUser is true.
                    ArrayList<String> items = new ArrayList<>();
                    ArrayList<Integer> itemImgs = new ArrayList<>();
                    items.add(context.getString(R.string.huifu));
                    itemImgs.add(R.drawable.v680_72_icon_reply);
                    // A value of 1 means the user already disliked this comment, so the item
                    // offers to undo it.
                    if (bookReview.getUserDisLiked() == 1) {
                        items.add(context.getString(R.string.quxiao_cai));
                        itemImgs.add(R.drawable.v680_72_icon_dislike_opposite);
                    } else {
                        items.add(context.getString(R.string.cai));
                        itemImgs.add(R.drawable.v680_72_icon_dislike);
                    }
                    items.add(context.getString(R.string.fenxiang));
                    itemImgs.add(R.drawable.v680_72_icon_share);

                    if (isSelf) {
                        items.add(context.getString(R.string.shanchu));
                        itemImgs.add(R.drawable.v680_72_icon_delete);
                    } else {
                        if (canAuthorForbidUser) {
                            items.add(context.getString(R.string.shanchu));
                            itemImgs.add(R.drawable.v680_72_icon_delete);
                            items.add(context.getString(R.string.helphongbaomsgsilent));
                            itemImgs.add(R.drawable.v680_72_icon_forbidden);
                        } else {
                            items.add(context.getString(R.string.report));
                            itemImgs.add(R.drawable.v680_72_icon_report);
                        }
                    }

                    // onSelect maps the chosen index back to the handlers, using the review,
                    // position and list side captured when the menu was built.
                    ActionMenuDialog dialog = new ActionMenuDialog(context, items, itemImgs,
                            new ActionSelectListener() {
                                @Override
                                public void onSelect(int which) {
                                    if (which == 0) {
                                        // Reply first runs a phone check with type 2; the editor
                                        // opens only when the callback reports success.
                                        LoginHelper.checkSafePhoneWithType(
                                                context,
                                                2,
                                                new StatusCallback() {
                                                    @Override
                                                    public void onResult(boolean success, JSONObject data) {
                                                        if (success) {
                                                            startEdit(review, _position, _fromReviewList);
                                                        }
                                                    }
                                                }
                                        );
                                    } else if (which == 1) {
                                        toggleDislike(review, _position, _fromReviewList);
                                    } else if (which == 2) {
                                        shareComment(review, _position, _fromReviewList);
                                    } else if (which == 3) {
                                        // isSelf was fixed when the menu was built, but
                                        // canAuthorForbidUser is read again at tap time. Index 3
                                        // deletes one's own comment, calls reportCommentAuthor
                                        // with reason 999 when silencing is allowed, and otherwise
                                        // starts the report flow.
                                        if (isSelf) {
                                            deleteComment(review, _position, _fromReviewList);
                                        } else {
                                            if (canAuthorForbidUser) {
                                                reportCommentAuthor(review, _position, _fromReviewList, 999);
                                            } else {
                                                loadReportReasons(review, _position, _fromReviewList);
                                            }
                                        }
                                    } else if (which == 4) {
                                        loadForbidReasons(review, _position, _fromReviewList);
                                    }
                                }
                            });
                    dialog.show();

                    // Records the long-press event with the book and chapter ids after the menu is
                    // shown.
                    StatsReporter.track(
                            "qd_P_ShuoLongPress",
                            false,
                            new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId)),
                            new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId)),
                            new ParamEntry(20162012, String.valueOf(0))
                    );
                }
            }
            break;
            case 2: {
                // The like toggle checks the index against the list first. If the top-list test
                // fails, the same position is tried against replyList, and fromReviewList is
                // passed on unchanged.
                if (fromReviewList && reviewList != null && position < reviewList.size()) {
                    toggleLike(view, reviewList.get(position), position, fromReviewList);
                    break;
                }
                if (replyList != null && position < replyList.size()) {
                    toggleLike(view, replyList.get(position), position, fromReviewList);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Opens ChapterCommentEditActivity with the book and chapter data plus the target review's id
     * and author name. Request code 1021 links its result to onActivityResult.
     */
    private void startEdit(BookReview bookReview, int position, boolean fromReviewList) {
        if (bookReview != null) {
            Intent intent = new Intent();
            intent.putExtra("bookId", bookId);
            intent.putExtra("bookName", bookName);
            intent.putExtra("authorName", authorName);
            intent.putExtra("chapterId", chapterId);
            intent.putExtra("chapterName", chapterName);
            // Fixed operate type 8 for replies started from this menu.
            intent.putExtra("operateType", 8);
            intent.putExtra("reviewId", bookReview.getReviewId());
            intent.putExtra("RelatedUser", bookReview.getUserName());
            intent.setClass(context, ChapterCommentEditActivity.class);

            // Nothing opens when the context is not an Activity, but the event below is still
            // recorded.
            if (context instanceof Activity)
                ((Activity) (context)).startActivityForResult(intent, 1021);

            StatsReporter.track(
                    "qd_F181",
                    false,
                    new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId)),
                    new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId)),
                    new ParamEntry(20162012, String.valueOf(0))
            );
        }
    }

    /**
     * Toggles the user's dislike on one comment. The local counts and state change only after the
     * server answers with Result 0; position and fromReviewList are passed in but not read.
     */
    final void toggleDislike(BookReview bookReview, int position, boolean fromReviewList) {
        if (bookReview != null) {
            final BookReview review = bookReview;
            // Example: getUserDisLiked() 1 gives 0 (undo); any other value gives 1 (dislike). A
            // separate event is recorded for each direction before the request.
            final int dislikeState = bookReview.getUserDisLiked() == 1 ? 0 : 1;

            ParamEntry _bid = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId));
            ParamEntry _chid = new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId));
            ParamEntry _abtest = new ParamEntry(20162012, String.valueOf(0));
            if (dislikeState == 1) {
                StatsReporter.track("qd_F182", false, _bid, _chid, _abtest);
            } else {
                StatsReporter.track("qd_F183", false, _bid, _chid, _abtest);
            }
            ChapterReviewApi.setStampStatus(context, bookId, chapterId, bookReview.getReviewId(), dislikeState, new HttpCallback() {
                @Override
                public void onSuccess(QDHttpResp qdHttpResp) {
                    if (qdHttpResp != null && qdHttpResp.getJson() != null) {
                        String message = qdHttpResp.getJson().optString("Message");
                        // A missing Result is read as -1, so a body without it counts as failure
                        // and shows the server message.
                        if (qdHttpResp.getJson().optInt("Result", -1) == 0) {
                            if (dislikeState == 1) {
                                QDToast.show(context, context.getResources().getString(R.string.yi_cai), true);
                            } else {
                                QDToast.show(context, context.getResources().getString(R.string.yi_quxiao_cai), true);
                            }
                            if (dislikeState == 1) {
                                review.setOpposeAmount(review.getOpposeAmount() + 1);
                            } else {
                                // Clamped so undoing a dislike never drives the count below 0; an
                                // oppose amount of 0 stays 0.
                                review.setOpposeAmount(review.getOpposeAmount() > 0 ? review.getOpposeAmount() - 1 : 0);
                            }
                            review.setUserDisLiked(dislikeState);

                            adapter.notifyDataSetChanged();
                        } else {
                            QDToast.show(context, message, false);
                        }
                    }
                }

                @Override
                public void onError(QDHttpResp qdHttpResp) {
                    // A 401 opens login when the host is a BaseActivity, other codes show the
                    // error message, and a null response does nothing.
                    if (qdHttpResp != null) {
                        if (qdHttpResp.getCode() == 401) {
                            if (context instanceof BaseActivity)
                                ((BaseActivity) context).startLoginActivity();
                        } else {
                            QDToast.show(context, qdHttpResp.getErrorMessage(), Toast.LENGTH_LONG);
                        }
                    }
                }
            });
        }
    }

    /**
     * Records one event out of three and opens the share dialog for this comment; position and
     * fromReviewList are not read.
     */
    final void shareComment(BookReview bookReview, int position, boolean fromReviewList) {
        if (bookReview != null) {
            ParamEntry _bid = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId));
            ParamEntry _chid = new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId));
            ParamEntry _abtest = new ParamEntry(20162012, String.valueOf(0));
            // Order matters: review type 8 is tested before quoted content (a non-empty
            // getReferContent), and all other comments fall to the last event.
            if (bookReview.getReviewType() == 8) {
                StatsReporter.track("qd_F185", false, _bid, _chid, _abtest);
            } else if (!StringUtil.isEmpty(bookReview.getReferContent())) {
                StatsReporter.track("qd_F161", false, _bid, _chid, _abtest);
            } else {
                StatsReporter.track("qd_F129", false, _bid, _chid, _abtest);
            }

            // The share dialog needs an Activity, so nothing is shown from any other context; the
            // event above is recorded either way.
            if (context instanceof Activity) {
                ShareDialogHelper.showChapterCommentShareDetailed(
                        (Activity) context,
                        bookId,
                        chapterId,
                        bookName,
                        chapterName,
                        authorName,
                        bookUrl,
                        bookReview.getContent(),
                        bookReview.getUserName(),
                        bookReview.getUserHeadIcon(),
                        bookReview.getReferContent(),
                        bookReview.getReviewId(),
                        null,
                        new ShareDismissListener() {
                            @Override
                            public void onDismissed() {

                            }
                        }
                );
            }
        }
    }

    /**
     * Fetches the list of report reasons and opens the report dialog with them.
     */
    final void loadReportReasons(final BookReview bookReview, final int position, final boolean fromReviewList) {
        if (bookReview != null) {
            ChapterReviewApi.fetchReportReasons(context, new JsonHttpCallback() {
                @Override
                public void onFailure(QDHttpResp qdHttpResp, String ext) {
                    if (qdHttpResp != null) {
                        if (qdHttpResp.getCode() == 401) {
                            if (context instanceof BaseActivity)
                                ((BaseActivity) context).startLoginActivity();
                        } else {
                            QDToast.show(context, qdHttpResp.getErrorMessage(), Toast.LENGTH_LONG);
                        }
                    }
                }

                @Override
                public void onJsonSuccess(JSONObject json, String given_code, int status_code) {
                    // Nothing is shown when the response is null, Result is missing or non-zero,
                    // or Data is not an array.
                    if (json != null && json.optInt("Result", -1) == 0) {
                        JSONArray tempArray = json.optJSONArray("Data");
                        if (tempArray != null) {
                            List<IdNamePair> idNames = parseReasons(tempArray, "ResonID", "ResionDesc");
                            showReportDialog(idNames, bookReview, position, fromReviewList);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the reasons as a single choice and sends the chosen reason's id to reportComment. A
     * null or empty reason list returns before any dialog is shown.
     */
    private void showReportDialog(List<IdNamePair> reasons, final BookReview bookReview, final int
            position, final boolean fromReviewList) {
        if (reasons == null || reasons.size() <= 0) return;

        List<String> reasonTexts = getReasonTexts(reasons);
        // The extra notice text appears only when the author may silence users; otherwise the
        // dialog gets null.
        String message = canAuthorForbidUser ? context.getString(R.string.author_report_notice_message) : null;
        ReportDialogHelper.showSingleSelectWithDesc(context, context.getString(R.string.qing_xuanze_jubao_yuanyin), message, reasonTexts, context.getString(R.string.report), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is read from ReportDialogHelper rather than from which, which the
                // button callback also receives.
                int index = ReportDialogHelper.getFirstSelection();
                // Example: with 4 reasons only 0 to 3 pass. Anything else, such as -1, shows a
                // hint toast and returns before the dialog is dismissed.
                if (index < 0 || index > reasons.size() - 1) {
                    QDToast.show(context, context.getString(R.string.qing_xuanze_jubao_yuanyin), Toast.LENGTH_LONG);
                    return;
                }

                if (dialog != null)
                    dialog.dismiss();

                int report_code = reasons.get(index).getId();
                reportComment(bookReview, position, fromReviewList, report_code);
            }
        });
    }

    /**
     * Takes a deleted or removed comment out of its list and updates the total and the empty
     * state. An out-of-range position removes nothing.
     */
    final void removeItem(int position, boolean fromReviewList) {
        if (fromReviewList) {
            if (reviewList.size() > position)
                reviewList.remove(position);
        } else {
            if (replyList.size() > position)
                replyList.remove(position);
        }

        // The total drops by one whatever happened to the list, then is clamped. Example: 1
        // becomes 0, and 0 stays 0 instead of -1.
        totalCount--;
        if (totalCount < 0) {
            totalCount = 0;
        }
        adapter.setTotalCount(totalCount);

        // Switches to the empty view only when both lists are empty.
        if (replyList.size() == 0 && reviewList.size() == 0) {
            setIsEmpty(true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null for a null or empty array, which both dialog methods treat as nothing to show.
     */
    private List<IdNamePair> parseReasons(JSONArray reasonsArray, String code_name, String desc_name) {
        List<IdNamePair> result = null;
        if (reasonsArray == null || reasonsArray.length() == 0)
            return result;

        result = new ArrayList<>();
        for (int i = 0; i < reasonsArray.length(); i++) {
            JSONObject item = reasonsArray.optJSONObject(i);
            // A missing id becomes 0 and a missing description becomes an empty string, so every
            // element yields one pair.
            result.add(new IdNamePair(item.optInt(code_name, 0), item.optString(desc_name, "")));
        }

        return result;
    }

    /**
     * Keeps the order of reasons, so a dialog index maps straight back to reasons.get(index).
     */
    private List<String> getReasonTexts(List<IdNamePair> reasons) {
        List<String> result = new ArrayList<>();
        for (IdNamePair item : reasons) {
            result.add(item.getName());
        }

        return result;
    }

    /**
     * Sends a report with the review id, reason code, the author's guid and user id, after
     * recording one of two events depending on quoted content.
     */
    private void reportComment(final BookReview bookReview, final int position, final boolean fromReviewList, int reason_code) {
        if (bookReview != null) {
            ParamEntry _bid = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId));
            ParamEntry _chid = new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId));
            ParamEntry _abtest = new ParamEntry(20162012, String.valueOf(0));
            if (!StringUtil.isEmpty(bookReview.getReferContent())) {
                StatsReporter.track("qd_F164", false, _bid, _chid, _abtest);
            } else {
                StatsReporter.track("qd_F134", false, _bid, _chid, _abtest);
            }
            ChapterReviewApi.reportReview(context, bookId, chapterId, bookReview.getReviewId(), reason_code, bookReview.getYwGuid(), bookReview.getUserId(), new JsonHttpCallback() {
                @Override
                public void onFailure(QDHttpResp qdHttpResp, String ext) {
                    if (qdHttpResp != null) {
                        if (qdHttpResp.getCode() == 401) {
                            if (context instanceof BaseActivity)
                                ((BaseActivity) context).startLoginActivity();
                        } else {
                            QDToast.show(context, qdHttpResp.getErrorMessage(), Toast.LENGTH_LONG);
                        }
                    }
                }

                @Override
                public void onJsonSuccess(JSONObject json, String given_code, int status_code) {
                    // The server's Message is used when present; when absent, the text is success
                    // or failure depending on Result.
                    String message = json.optString("Message", json.optInt("Result", -1) == 0 ? context.getString(R.string.reporthongbaomsgsuccess) : context.getString(R.string.reporthongbaomsgfail));
                    QDToast.show(context, message, Toast.LENGTH_SHORT);

                    // Only an author who may silence users sees the comment leave the list; for
                    // other users a successful report leaves the list as it was.
                    if (json.optInt("Result", -1) == 0 && canAuthorForbidUser) {
                        removeItem(position, fromReviewList);
                    }
                }
            });
        }
    }

    /**
     * Sends the same report request as reportComment; it is reached from menu index 3 with reason
     * 999 when the author may silence users, and its toasts speak of deleting.
     */
    private void reportCommentAuthor(final BookReview bookReview, final int position, final boolean fromReviewList, int reason_code) {
        if (bookReview != null) {
            ParamEntry _bid = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId));
            ParamEntry _chid = new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId));
            ParamEntry _abtest = new ParamEntry(20162012, String.valueOf(0));
            if (!StringUtil.isEmpty(bookReview.getReferContent())) {
                StatsReporter.track("qd_F164", false, _bid, _chid, _abtest);
            } else {
                StatsReporter.track("qd_F134", false, _bid, _chid, _abtest);
            }
            ChapterReviewApi.reportReview(context, bookId, chapterId, bookReview.getReviewId(), reason_code, bookReview.getYwGuid(), bookReview.getUserId(), new JsonHttpCallback() {
                @Override
                public void onFailure(QDHttpResp qdHttpResp, String ext) {
                    if (qdHttpResp != null) {
                        if (qdHttpResp.getCode() == 401) {
                            if (context instanceof BaseActivity)
                                ((BaseActivity) context).startLoginActivity();
                        } else {
                            QDToast.show(context, qdHttpResp.getErrorMessage(), Toast.LENGTH_LONG);
                        }
                    }
                }

                @Override
                public void onJsonSuccess(JSONObject json, String given_code, int status_code) {
                    // No server Message is used here; the text depends only on Result.
                    String message = json.optInt("Result", -1) == 0 ? context.getString(R.string.delete_success) : context.getString(R.string.delete_fail);
                    QDToast.show(context, message, Toast.LENGTH_SHORT);

                    if (json.optInt("Result", -1) == 0 && canAuthorForbidUser) {
                        removeItem(position, fromReviewList);
                    }
                }
            });
        }
    }

    /**
     * Deletes the user's own comment and removes it from its list when the server accepts.
     */
    final void deleteComment(BookReview bookReview, int position, boolean fromReviewList) {
        if (bookReview != null) {
            final int _position = position;
            final boolean _fromReviewList = fromReviewList;
            ParamEntry _bid = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId));
            ParamEntry _chid = new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId));
            ParamEntry _abtest = new ParamEntry(20162012, String.valueOf(0));
            if (!StringUtil.isEmpty(bookReview.getReferContent())) {
                StatsReporter.track("qd_F162", false, _bid, _chid, _abtest);
            } else {
                StatsReporter.track("qd_F130", false, _bid, _chid, _abtest);
            }
            ChapterReviewApi.deleteReview(context, bookId, chapterId, bookReview.getReviewId(), new HttpCallback() {
                @Override
                public void onSuccess(QDHttpResp qdHttpResp) {
                    // Here optInt defaults to 0, so a body without Result counts as success and
                    // removes the comment; toggleDislike and the report callbacks use -1 and count
                    // that case as failure.
                    if (qdHttpResp.getJson() != null && qdHttpResp.getJson().optInt("Result") == 0) {
                        removeItem(_position, _fromReviewList);
                    } else {
                        QDToast.show(context, context.getString(R.string.delete_fail), Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onError(QDHttpResp qdHttpResp) {
                    if (qdHttpResp != null) {
                        if (qdHttpResp.getCode() == 401) {
                            if (context instanceof BaseActivity)
                                ((BaseActivity) context).startLoginActivity();
                        } else {
                            QDToast.show(context, qdHttpResp.getErrorMessage(), Toast.LENGTH_LONG);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the silence reasons and opens the silence dialog; it reads the same keys and follows
     * the same rules as loadReportReasons.
     */
    final void loadForbidReasons(BookReview bookReview, int position, boolean fromReviewList) {
        if (bookReview != null) {
            ChapterReviewApi.fetchForbiddenReasons(context, new JsonHttpCallback() {
                @Override
                public void onFailure(QDHttpResp qdHttpResp, String ext) {
                    if (qdHttpResp != null) {
                        if (qdHttpResp.getCode() == 401) {
                            if (context instanceof BaseActivity)
                                ((BaseActivity) context).startLoginActivity();
                        } else {
                            QDToast.show(context, qdHttpResp.getErrorMessage(), Toast.LENGTH_LONG);
                        }
                    }
                }

                @Override
                public void onJsonSuccess(JSONObject json, String given_code, int status_code) {
                    if (json != null && json.optInt("Result", -1) == 0) {
                        JSONArray tempArray = json.optJSONArray("Data");
                        if (tempArray != null) {
                            List<IdNamePair> idNames = parseReasons(tempArray, "ResonID", "ResionDesc");
                            showForbidDialog(idNames, bookReview, position, fromReviewList);
                        }
                    }
                }
            });
        }
    }

    /**
     * Follows the same selection rules as showReportDialog, with silence texts, no extra notice,
     * and forbidUser as the target.
     */
    private void showForbidDialog(List<IdNamePair> reasons, final BookReview bookReview, final int
            position, final boolean fromReviewList) {
        if (reasons == null || reasons.size() <= 0) return;

        List<String> reasonTexts = getReasonTexts(reasons);
        ReportDialogHelper.showSingleSelectWithDesc(context, context.getString(R.string.qing_xuanze_jinyan_yuanyin), null, reasonTexts, context.getString(R.string.helphongbaomsgsilent), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int index = ReportDialogHelper.getFirstSelection();
                if (index < 0 || index > reasons.size() - 1) {
                    QDToast.show(context, context.getString(R.string.qing_xuanze_jinyan_yuanyin), Toast.LENGTH_LONG);
                    return;
                }

                if (dialog != null)
                    dialog.dismiss();

                int report_code = reasons.get(index).getId();
                forbidUser(bookReview, position, fromReviewList, report_code);
            }
        });
    }

    /**
     * Does nothing unless canAuthorForbidUser is true at call time, since the flag may have
     * changed with a later page load.
     */
    final void forbidUser(BookReview bookReview, int position, boolean fromReviewList, int forbid_code) {
        if (bookReview != null && canAuthorForbidUser) {
            final BookReview review = bookReview;
            ParamEntry _bid = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId));
            ParamEntry _chid = new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId));
            ParamEntry _abtest = new ParamEntry(20162012, String.valueOf(0));
            if (!StringUtil.isEmpty(bookReview.getReferContent())) {
                StatsReporter.track("qd_F165", false, _bid, _chid, _abtest);
            } else {
                StatsReporter.track("qd_F135", false, _bid, _chid, _abtest);
            }
            // The request carries the book id and the comment author's user id. On success only
            // the server's Message is shown, and the lists stay unchanged.
            ChapterReviewApi.forbidUser(context, bookId, review.getUserId(), new HttpCallback() {
                @Override
                public void onSuccess(QDHttpResp qdHttpResp) {
                    if (qdHttpResp != null && qdHttpResp.getJson() != null) {
                        String message = qdHttpResp.getJson().optString("Message");
                        QDToast.show(context, message, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onError(QDHttpResp qdHttpResp) {
                    if (qdHttpResp != null) {
                        if (qdHttpResp.getCode() == 401) {
                            if (context instanceof BaseActivity)
                                ((BaseActivity) context).startLoginActivity();
                        } else {
                            QDToast.show(context, qdHttpResp.getErrorMessage(), Toast.LENGTH_LONG);
                        }
                    }
                }
            });
        }
    }

    /**
     * Toggles the user's like on one comment and updates its count when the server answers.
     */
    private void toggleLike(final View likeImg, final BookReview bookReview, final int position, final boolean fromReviewList) {
        if (bookReview != null) {
            final BookReview review = bookReview;

            // The button stays disabled until the request returns, which blocks a second tap from
            // sending an overlapping request.
            likeImg.setEnabled(false);
            // Example: status 1 gives operate 2 (undo). Any other status gives 1 (like), and an
            // agree amount of 5 becomes 6 on success.
            final int operate = review.getInteractionStatus() == 1 ? 2 : 1;
            ParamEntry _bid = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId));
            ParamEntry _chid = new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId));
            ParamEntry _abtest = new ParamEntry(20162012, String.valueOf(0));
            if (!StringUtil.isEmpty(bookReview.getReferContent())) {
                if (operate == 1) {
                    StatsReporter.track("qd_F166", false, _bid, _chid, _abtest);
                } else if (operate == 2) {
                    StatsReporter.track("qd_F167", false, _bid, _chid, _abtest);
                }
            } else {
                if (operate == 1) {
                    StatsReporter.track("qd_F148", false, _bid, _chid, _abtest);
                } else if (operate == 2) {
                    StatsReporter.track("qd_F149", false, _bid, _chid, _abtest);
                }
            }

            // The "+1" float appears before the request, only for a like, so it also shows if the
            // request later fails.
            if (operate == 1) {
                showLikeFloat(likeImg);
            }

            ChapterReviewApi.operateReview(context, bookId, chapterId, bookReview.getReviewId(), operate, new HttpCallback() {
                @Override
                public void onSuccess(QDHttpResp qdHttpResp) {
                    if (operate == 1) {
                        review.setAgreeAmount(review.getAgreeAmount() + 1);
                    } else {
                        // Clamped so undoing a like never drives the count below 0.
                        review.setAgreeAmount(review.getAgreeAmount() > 0 ? review.getAgreeAmount() - 1 : 0);
                    }

                    review.setInteractionStatus(operate);
                    likeImg.setEnabled(true);

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(QDHttpResp qdHttpResp) {
                    if (qdHttpResp != null) {
                        if (qdHttpResp.getCode() == 401) {
                            if (context instanceof BaseActivity)
                                ((BaseActivity) context).startLoginActivity();
                        } else {
                            QDToast.show(context, qdHttpResp.getErrorMessage(), Toast.LENGTH_LONG);
                        }
                        // The button is enabled again only when the error response is non-null; a
                        // null response leaves it disabled.
                        likeImg.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Shows the "+1" float only for a signed-in user and an Activity context; any exception is
     * logged so the like request still goes ahead.
     */
    private void showLikeFloat(View view) {
        if (view != null && QDUserManager.getInstance().isLoggedIn()) {
            try {
                if (context instanceof Activity) {
                    FloatTextView floatTextView = new FloatTextBuilder((Activity) context)
                            .setTextColor(getResources().getColor(R.color.color_d23e3b)).setTextSize(DensityUtil.dp2px(14.0f))
                            .setText("+1").build();
                    floatTextView.start();
                    floatTextView.show(view);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    /**
     * Returns true when replyList is empty, whatever the top comments hold; it changes nothing.
     */
    public boolean updateEmptyView() {
        return replyList == null || replyList.size() == 0;
    }

}
