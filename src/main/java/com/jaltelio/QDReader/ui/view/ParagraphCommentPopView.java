/*
 * Shows a bubble popup with the comments on one paragraph of a chapter, fetched page by page from
 * the server, and handles what a user can do with each comment. The constructor reads the book,
 * chapter and paragraph from the intent and seeds commentItems from a cached ParagraphComments.
 * onInitData must run before onInitViews, because onInitViews uses the sendLayout and adapter that
 * onInitData creates. requestComments then loads pages into commentItems, and after page 1 it
 * writes the first ten items back to CommentCacheManager on a worker thread. The action menu
 * routes to reply, dislike, share, delete, report and forbid calls, and these update commentItems,
 * totalCount, the cache and dataLoadCallback.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.click.CommentActionListener;
import com.jaltelio.QDReader.component.api.ReadingApi;
import com.jaltelio.QDReader.component.api.ChapterReviewApi;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.CommentCacheManager;
import com.jaltelio.QDReader.component.entity.AuthorRef;
import com.jaltelio.QDReader.component.entity.CommentItem;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.component.entity.ParagraphComments;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.AnimationHelper;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.floattextview.FloatTextBuilder;
import com.jaltelio.QDReader.framework.widget.floattextview.FloatTextView;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.LoginHelper;
import com.jaltelio.QDReader.helper.ShareDialogHelper;
import com.jaltelio.QDReader.readerengine.entity.qd.ParagraphItem;
import com.jaltelio.QDReader.readerengine.view.BubbleView;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.QDReaderActivity;
import com.jaltelio.QDReader.ui.adapter.ParagraphCommentAdapter;
import com.jaltelio.QDReader.ui.dialog.ActionMenuDialog;
import com.jaltelio.QDReader.ui.dialog.ActionSelectListener;
import com.jaltelio.QDReader.ui.dialog.ShareDismissListener;
import com.jaltelio.QDReader.ui.dialog.ReportDialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A BubbleView that owns the comment list, the paging state and the action menu for one paragraph.
 * commentItems, pageIndex, totalCount and authorCanForbid are shared by the network callbacks, the
 * menu handlers and the background cache tasks. It handles clicks on the send bar itself, and it
 * receives item actions from ParagraphCommentAdapter through CommentActionListener.
 */
public class ParagraphCommentPopView extends BubbleView implements View.OnClickListener, CommentActionListener {
    /**
     * The action menu currently on screen. Each long press dismisses it and builds a new one, and
     * getDialog exposes it, so it may be null or already dismissed.
     */
    private ActionMenuDialog dialog;
    Context context;
    private Intent intent;
    /**
     * Starts as an empty string, but readIntentExtras overwrites it with getStringExtra, which
     * returns null when the intent lacks the extra.
     */
    private String bookName = "";
    private String authorName;
    /**
     * Derived from bookId2 in readIntentExtras and passed only to the share dialog as the book
     * image.
     */
    private String bookUrl;
    private String chapterName = "";
    /**
     * The paragraph text taken from the intent. It is handed to the share dialog along with the
     * comment.
     */
    private String referenceText;

    /**
     * bookId2 and chapterId2 key every API call, statistics event and cache entry here. Both are 0
     * when the intent lacks the "bookId" or "chapterId" extra.
     */
    long bookId2;
    long chapterId2;
    /**
     * Supplies the paragraph id and the start and end positions. When it is null, requests send
     * zeros, deleteComment refuses to run and the cache read/write methods return early.
     */
    ParagraphItem paragraphItem;

    ParagraphCommentAdapter adapter;
    QDRefreshLayout refreshLayout;
    /**
     * The number of comments asked for per request. saveParagraphCommentEntry also caps the cached
     * list at 10 items, which matches this page size.
     */
    private int pageSize = 10;
    /**
     * Seeded from the cached entry and then replaced by every successful page. It decides which
     * menu entries appear, whether a successful report or delete also removes the comment locally,
     * and whether forbidUser runs at all.
     */
    boolean authorCanForbid = false;

    /**
     * The one list that backs the adapter. Page loads and removals change it on the UI thread,
     * while saveParagraphCommentEntry reads it on a pool thread, so those places hold its monitor.
     */
    ArrayList<CommentItem> commentItems = new ArrayList<CommentItem>();
    private View sendLayout;
    private CircleProgressBar loadingProgressBar;
    /**
     * The vertical offset for the "+1" float text. It is set through setFloatingTextOffsetY and
     * read each time showFloatingText builds the view.
     */
    private int floatingTextOffsetY;
    private View nightView;

    /**
     * Does nothing until onInitData has found sendLayout.
     */
    public void setSendLayoutBackgroundResource(int resId) {
        if (sendLayout != null) {
            sendLayout.setBackgroundResource(resId);
        }
    }

    /**
     * Asks for the page at the current pageIndex without resetting it to 1. The isRefresh argument
     * only affects the spinner on page 1.
     */
    public void setupNightMode() {
        requestComments(false);
    }

    public Intent getIntent() {
        return this.intent;
    }

    /**
     * The author data from the last cached entry or successful page. saveParagraphCommentEntry
     * copies it into the cache.
     */
    AuthorRef authorInfo;
    /**
     * The listener for this popup. It receives send taps (onEvent), the list size after page 1
     * (onItemBound), the reply target (onDataChanged) and the index of a removed comment
     * (onItemSelected). Each call is skipped while it is null.
     */
    DirectoryViewCallback dataLoadCallback;

    /**
     * The order of steps matters. intent must be stored before readIntentExtras reads it, and the
     * cached items are added before the adapter exists, so onInitData's adapter wraps a list that
     * already holds them. The layout is inflated without a parent and handed to BubbleView through
     * setContent.
     */
    public ParagraphCommentPopView(Context context, Intent intent, ParagraphComments paragraphComments) {
        super(context);

        this.context = context;
        this.intent = intent;

        readIntentExtras();
        setParagraphCommentListEntry(paragraphComments);

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.v666_paragraph_comment_bubble_popwin_list_view, null);
        setContent(layout);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Reads the extras under the keys "bookId", "bookName", "authorName", "chapterId",
     * "chapterName", "paraItem" and "referenceText". Missing long extras become 0, and missing
     * string or parcelable extras become null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        bookId2 = intent.getLongExtra("bookId", 0);
        bookName = intent.getStringExtra("bookName");
        // This must follow the bookId2 assignment, because the URL is built from that id.
        bookUrl = Urls.getDefaultCoverImageUrl(bookId2);
        authorName = intent.getStringExtra("authorName");

        chapterId2 = intent.getLongExtra("chapterId", 0);
        chapterName = intent.getStringExtra("chapterName");

        paragraphItem = intent.getParcelableExtra("paraItem");
        referenceText = intent.getStringExtra("referenceText");
    }

    @Override
    public void onInitData() {
        // Finds the views inside the layout that the constructor passed to setContent.
        sendLayout = findViewById(R.id.rlChapterCommentSend);
        nightView = findViewById(R.id.night);
        loadingProgressBar = (CircleProgressBar) findViewById(R.id.cpbLoading);
        loadingProgressBar.setCircleBackgroundEnabled(false);

        refreshLayout = (QDRefreshLayout) findViewById(R.id.content_layout);
        // The adapter gets the live commentItems list, so later changes to the list show up once
        // adapter.refresh runs.
        adapter = new ParagraphCommentAdapter(context, commentItems);
        refreshLayout.setAdapter(adapter);
        adapter.setShowDivider(true);
        refreshLayout.setIsEmpty(false);
        refreshLayout.setEmptyView(context.getString(R.string.zan_wu_ping_lun), 0, false);
        // Load-more is the paging path: each onLoadMore asks for the next pageIndex. onSuccess
        // turns it off once a page comes back empty.
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setVerticalScrollBarEnabled(true);

        // Pull-to-refresh starts disabled.
        refreshLayout.setRefreshEnable(false);
    }

    @Override
    public void onInitViews() {
        // Depends on onInitData having created sendLayout and adapter. Called earlier, it would
        // dereference null.
        sendLayout.setOnClickListener(this);
        adapter.setListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (NetworkUtils.isNetworkAvailable()) {
                    // Resetting to page 1 makes onSuccess clear the list before adding items, and
                    // makes it rewrite the cache. setLoadMoreComplete(false) clears the completed
                    // state that an earlier empty page set.
                    pageIndex = 1;

                    refreshLayout.setLoadMoreComplete(false);
                    requestComments(false);
                } else {
                    // When offline, no request is sent and the layout shows the error text for
                    // code -10004 instead.
                    if (refreshLayout != null) {
                        refreshLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
                    }
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // pageIndex already points at the next page, because onSuccess advanced it after
                // the previous load.
                requestComments(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlChapterCommentSend:
                // A send tap goes through LoginHelper with type 2. dataLoadCallback.onEvent fires
                // only when the check reports isLogin true and a callback is set.
                LoginHelper.checkSafePhoneWithType(context, 2, new StatusCallback() {
                    @Override
                    public void onResult(boolean isLogin, JSONObject result) {
                        if (isLogin && dataLoadCallback != null) {
                            dataLoadCallback.onEvent();
                        }
                    }
                });
                break;
        }

    }


    /**
     * Returns a new list that is empty when obj is null or Result is not 0. If parsing throws, it
     * keeps the items added before the exception. For example, a response with no DataList gives a
     * null jArray, and the NullPointerException it causes is logged and an empty list is returned.
     */
    public static ArrayList<CommentItem> parseCommentList(JSONObject obj) {
        ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
        try {
            if (obj != null && obj.optInt("Result") == 0) {
                JSONObject dataObj = obj.optJSONObject("Data");
                JSONArray jArray = dataObj.optJSONArray("DataList");

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jo = jArray.getJSONObject(i);
                    CommentItem item = new CommentItem(jo);
                    comments.add(item);
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return comments;
    }

    /**
     * Returns -1 to mean no usable count: obj is null, Result is not 0, or Data is missing and the
     * dereference throws. A Data object without TotalCount returns 0, because optInt falls back to
     * 0.
     */
    public static int parseTotalCount(JSONObject obj) {
        try {
            if (obj != null && obj.optInt("Result") == 0) {
                JSONObject dataObj = obj.optJSONObject("Data");
                return dataObj.optInt("TotalCount");
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return -1;
    }

    /**
     * Returns null unless Result is 0 and Data holds an AuthorInfo object. Exceptions are logged
     * and also give null.
     */
    public static AuthorRef parseAuthorInfo(JSONObject obj) {
        try {
            if (obj != null && obj.optInt("Result") == 0) {
                JSONObject dataObj = obj.optJSONObject("Data");
                JSONObject authorJson = dataObj.optJSONObject("AuthorInfo");
                if (authorJson != null) {
                    return new AuthorRef(authorJson);
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return null;
    }

    /**
     * Gives false on a null object, a non-zero Result, a missing key or any exception, so an
     * incomplete response hides the author-only actions.
     */
    public static boolean parseCanForbid(JSONObject obj) {
        try {
            if (obj != null && obj.optInt("Result") == 0) {
                JSONObject dataObj = obj.optJSONObject("Data");
                return dataObj.optBoolean("CanAuthorForbiddenUserSpeaking");
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }

    /**
     * The 1-based page that the next request asks for. Only onSuccess advances it, so a failed
     * request leaves it unchanged and the next load asks for the same page again.
     */
    int pageIndex = 1;
    /**
     * Sends the book, chapter, page and paragraph bounds, then merges the result into
     * commentItems. Without a paragraphItem, the id and both positions are sent as 0.
     */
    private void requestComments(final boolean isRefresh) {
        int paraId = 0;
        int startPos = 0;
        int endPos = 0;
        if (paragraphItem != null) {
            paraId = paragraphItem.getParagraphId();
            startPos = paragraphItem.getStartPositionIndex();
            endPos = paragraphItem.getEndPositionIndex();
        }

        ReadingApi.getParagraphComments(context, bookId2, chapterId2, pageIndex,
                pageSize, paraId, startPos, endPos, new HttpCallback() {
                    @Override
                    public void onStart() {
                        // setRefreshing only acts while pageIndex is 1 or less, so later pages
                        // never touch the refresh spinner.
                        setRefreshing(isRefresh);
                    }

                    @Override
                    public void onFailure(QDHttpResp errResp) {
                        setRefreshing(false);

                        // When the adapter is missing, or it has no header and its item count
                        // equals its content count, code -10004 is shown inline through
                        // setLoadingError. Every other failure, and every failure outside that
                        // case, becomes a toast.
                        if (adapter == null ||
                                (adapter.getHeaderCount() == 0 && adapter.getItemCount() == adapter.getContentCount())) {
                            if (errResp.getCode() == -10004) {

                                refreshLayout.setLoadingError(errResp.getErrorMessage());
                            } else {
                                QDToast.show(context, errResp.getErrorMessage(), false);
                            }
                        } else {
                            QDToast.show(context, errResp.getErrorMessage(), false);
                        }
                    }

                    @Override
                    public void onSuccess(QDHttpResp response) {
                        setRefreshing(false);

                        // Page 1 replaces the list and later pages append to it. For example, page
                        // 1 with 10 items gives a list of 10, and page 2 with 4 items gives 14.
                        ArrayList<CommentItem> comments = parseCommentList(response.getJson());
                        // Holds the same monitor that saveParagraphCommentEntry's worker takes, so
                        // the worker never copies the list halfway through a clear and addAll.
                        synchronized (commentItems) {
                            if (pageIndex == 1) {
                                commentItems.clear();
                            }
                            commentItems.addAll(comments);
                        }
                        adapter.setComments(commentItems);

                        // onItemBound is told the size only after a first-page load, when the list
                        // was just rebuilt from scratch.
                        if (pageIndex == 1) {
                            if (dataLoadCallback != null) {
                                dataLoadCallback.onItemBound(commentItems.size());
                            }
                        }

                        // A -1 result keeps the previously known total, so an incomplete response
                        // does not wipe the count the adapter displays.
                        int totalCount = parseTotalCount(response.getJson());
                        if (totalCount != -1) {
                            ParagraphCommentPopView.this.totalCount = totalCount;
                        }

                        adapter.setTotalCount(ParagraphCommentPopView.this.totalCount);

                        // Every successful page replaces authorInfo and authorCanForbid, so the
                        // menu built in onItemAction always reflects the latest response.
                        authorInfo = parseAuthorInfo(response.getJson());
                        authorCanForbid = parseCanForbid(response.getJson());

                        // Shows the empty view when nothing is loaded. This method never hides it
                        // again.
                        if (commentItems.size() == 0) {
                            setmIsEmpty(true);
                        }

                        // The end of the list is detected by an empty page, not by totalCount.
                        // With 25 comments, the pages hold 10, 10 and 5 items, and only the fourth
                        // request, which returns 0 items, turns load-more off.
                        if (comments.size() == 0) {
                            refreshLayout.setLoadMoreEnable(false);
                            refreshLayout.setLoadMoreComplete(true);
                        }

                        // Reattaches the adapter if the layout has lost it. Otherwise it redraws
                        // the existing one.
                        if (refreshLayout.getAdapter() == null) {
                            refreshLayout.setAdapter(adapter);
                        } else {
                            adapter.refresh();
                        }

                        // The cache is rewritten only after page 1, and only when there is a
                        // paragraph to key it by. This runs before the increment, so the check
                        // still sees 1.
                        if (pageIndex == 1 && paragraphItem != null) {
                            saveParagraphCommentEntry();
                        }

                        // Advanced last so that every check above refers to the page that was just
                        // loaded.
                        pageIndex ++;
                    }
                });
    }



    /**
     * Replaces this paragraph's cache entry on a ThreadPool worker. The worker reads authorInfo,
     * authorCanForbid and commentItems when it runs, not when it is submitted, so it stores the
     * values current at that moment.
     */
    final void saveParagraphCommentEntry() {
        if (paragraphItem == null) {
            return;
        }

        ThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                // Deletes the cached range first, so the entry saved below replaces the old one
                // instead of sitting next to it.
                CommentCacheManager.getInstance().deleteRangeComments(
                        bookId2, chapterId2, paragraphItem.getStartPositionIndex(), paragraphItem.getEndPositionIndex(), paragraphItem.getParagraphId(), 0);

                ParagraphComments pc = new ParagraphComments();
                pc.setBookId(bookId2);
                pc.setChapterId(chapterId2);
                pc.setStartPositionIndex(paragraphItem.getStartPositionIndex());
                pc.setEndPositionIndex(paragraphItem.getEndPositionIndex());
                pc.setParagraphId(paragraphItem.getParagraphId());
                pc.setAuthorInfo(authorInfo);
                pc.setCanAuthorForbiddenUserSpeaking(authorCanForbid);

                // Holds the same lock as the UI-thread updates while copying. The copy, not
                // commentItems itself, goes into the entry.
                synchronized (commentItems) {
                if (commentItems != null && commentItems.size() > 0) {
                    List<CommentItem> items = new ArrayList<CommentItem>();
                    // Copies at most the first 10 comments. With 14 loaded, items 0 to 9 are
                    // cached. With an empty list, setDataList is not called at all.
                    for (int i = 0; i < commentItems.size() && i < 10; ++i) {
                        items.add(commentItems.get(i));
                    }
                    pc.setDataList(items);
                }
                }

                CommentCacheManager.getInstance().saveParagraphComments(pc);
            }
        });
    }

    /**
     * Runs on a worker and removes the comment with commentId from this paragraph's cache entry.
     * It does nothing without a paragraphItem. removeCommentAt calls it after a comment is dropped
     * from the screen.
     */
    private void loadCachedComment(final long commentId) {
        if (paragraphItem == null) {
            return;
        }

        ThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                CommentCacheManager.getInstance();
                CommentCacheManager.removeComment(bookId2, chapterId2,
                        paragraphItem.getStartPositionIndex(), paragraphItem.getEndPositionIndex(), paragraphItem.getParagraphId(), 0, commentId);
            }
        });
    }


    /**
     * The last total reported by the server. removeCommentAt lowers it for each removed comment,
     * and it is never pushed below 0.
     */
    int totalCount = 0;

    /**
     * Only the first page drives the refresh spinner. For later pages the spinner is left as it
     * is.
     */
    private void setRefreshing(boolean refresh) {
        if (pageIndex <= 1) {
            refreshLayout.setRefreshing(refresh);
        }
    }

    @Override
    public void onItemAction(View view, int viewId, int position, final int dataIndex) {
        final boolean isNightMode = (position == 1);

        switch (viewId) {
            case 1: // dialog
                final CommentItem comment = commentItems.get(dataIndex);
                if (comment != null) {
                    long userId = comment.getUserId();
                    final boolean isOwnComment = QDUserManager.getInstance().getUserId() == userId;

                    // Texts and icons are built as two parallel lists, and their positions must
                    // match the dispatch in onSelect. Entries 0 to 2 are always present, entry 3
                    // varies, and entry 4 exists only for another user's comment when
                    // authorCanForbid is true. In that case there are 5 entries, otherwise 4.
                    ArrayList<String> actionTexts = new ArrayList<String>();
                    ArrayList<Integer> iconIds = new ArrayList<Integer>();

                    actionTexts.add(context.getString(R.string.huifu));
                    iconIds.add(R.drawable.v680_72_icon_reply);

                    // Entry 1's text and icon follow the current disliked flag, and likeComment
                    // flips that same flag.
                    if (comment.getUserDisliked() == 1) {
                        actionTexts.add(context.getString(R.string.quxiao_cai));
                        iconIds.add(R.drawable.v680_72_icon_dislike_opposite);
                    } else {
                        actionTexts.add(context.getString(R.string.cai));
                        iconIds.add(R.drawable.v680_72_icon_dislike);
                    }

                    actionTexts.add(context.getString(R.string.fenxiang));
                    iconIds.add(R.drawable.v680_72_icon_share);

                    // An own comment takes precedence: it gets only the delete entry, even when
                    // authorCanForbid is true.
                    if (isOwnComment) {
                        actionTexts.add(context.getString(R.string.shanchu));
                        iconIds.add(R.drawable.v680_72_icon_delete);
                    } else if (authorCanForbid) {
                        actionTexts.add(context.getString(R.string.shanchu));
                        iconIds.add(R.drawable.v680_72_icon_delete);

                        actionTexts.add(context.getString(R.string.helphongbaomsgsilent));
                        iconIds.add(R.drawable.v680_72_icon_forbidden);
                    } else {
                        actionTexts.add(context.getString(R.string.report));
                        iconIds.add(R.drawable.v680_72_icon_report);
                    }

                    // Dismisses any earlier menu first, so at most one is showing and dialog
                    // always refers to the newest one.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }

                    dialog = new ActionMenuDialog(context, actionTexts,
                            iconIds, new ActionSelectListener() {
                        @Override
                        public void onSelect(int index) {
                            // A reply is sent only after the login check reports isLogin true. The
                            // other entries call their handlers directly.
                            if (index == 0) {
                                LoginHelper.checkSafePhoneWithType(context, 2, new StatusCallback() {
                                    @Override
                                    public void onResult(boolean isLogin, JSONObject result) {
                                        if (isLogin) {
                                            replyComment(comment, dataIndex, isNightMode);
                                        }
                                    }
                                });
                            } else if (index == 1) {
                                likeComment(comment, dataIndex, isNightMode);
                            } else if (index == 2) {
                                shareComment(comment, dataIndex, isNightMode);
                            } else if (index == 3) {
                                // Index 3 repeats the decision made when the menu was built. Own
                                // comment means deleteComment, authorCanForbid means
                                // deleteCommentReason, and anything else means
                                // requestReportReasons.
                                if (isOwnComment) {
                                    deleteComment(comment, dataIndex, isNightMode);
                                } else if (authorCanForbid) {
                                    // Uses a fixed reasonId of 999 instead of asking the user to
                                    // pick a reason.
                                    deleteCommentReason(comment, dataIndex, isNightMode, 999);
                                } else {
                                    requestReportReasons(comment, dataIndex, isNightMode);
                                }
                            } else if (index == 4) {
                                // Index 4 exists only in the authorCanForbid layout, so only that
                                // menu can reach requestForbidReasons.
                                requestForbidReasons(comment, dataIndex, isNightMode);
                            }
                        }
                    });

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });

                    // Inside QDReaderActivity, the dialog window is marked not focusable while it
                    // is shown. On Lollipop and later with the full-screen setting at 1, the
                    // system UI is hidden on its decor view, and then the flag is cleared so the
                    // dialog accepts input.
                    if (getContext() instanceof QDReaderActivity) {
                        dialog.getBuilder().getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        dialog.show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (QDReaderUserSetting.getInstance().getFullScreen() == 1)
                                AnimationHelper.hideSystemUI(dialog.getBuilder().getDialog().getWindow().getDecorView());
                        }
                        dialog.getBuilder().getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    } else {
                        dialog.show();
                    }

                    // Records the long press with the book and chapter ids.
                    StatsReporter.track("qd_P_ShuoLongPress", false,
                            new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId2)),
                            new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId2)),
                            new ParamEntry(20162012, String.valueOf(0)));
                }

                break;

            // A like tap skips the menu and passes the tapped view, so toggleLike can disable that
            // button.
            case 2: // like
                CommentItem commentItem = commentItems.get(dataIndex);
                toggleLike(view, commentItem, dataIndex, isNightMode);
                break;

        }
    }


    /**
     * Records the event, then hands the comment id and user name to
     * dataLoadCallback.onDataChanged. The reply itself is handled by that callback.
     */
    private void replyComment(CommentItem comment, int dataIndex, boolean isNightTheme) {
        if (comment != null) {
            StatsReporter.track("qd_F184", false,
                    new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId2)),
                    new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId2)),
                    new ParamEntry(20162012, String.valueOf(0)));
            // 回复
            if (dataLoadCallback != null) {
                dataLoadCallback.onDataChanged(comment.getCommentId(), comment.getUserName());
            }
        }
    }

    /**
     * Flips the disliked flag: 1 becomes 0, and anything else becomes 1. The oppose count changes
     * only after a response with Result 0. For example, count 3 and not disliked gives count 4 and
     * flag 1, and undoing at count 0 keeps it at 0.
     */
    final void likeComment(final CommentItem comment, final int dataIndex, boolean isNightTheme) {
        if (comment != null) {
            final int newStatus = (comment.getUserDisliked() == 1) ? 0 : 1;

            ParamEntry bookParam = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId2));
            ParamEntry chapterParam = new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId2));
            ParamEntry typeParam = new ParamEntry(20162012, String.valueOf(0));

            if (newStatus == 1) {
                StatsReporter.track("qd_F186", false, bookParam, chapterParam, typeParam);
            } else {
                StatsReporter.track("qd_F187", false, bookParam, chapterParam, typeParam);
            }

            ChapterReviewApi.operateReview(context, bookId2, chapterId2,
                    comment.getCommentId(), newStatus, new HttpCallback() {
                        @Override
                        public void onSuccess(QDHttpResp response) {
                            // A missing response or body is ignored without any toast.
                            if (response == null || response.getJson() == null) {
                                return;
                            }

                            // A missing Result counts as -1, so only an explicit 0 updates the
                            // comment.
                            int result = response.getJson().optInt("Result", -1);
                            String msg = response.getJson().optString("Message");
                            if (result == 0) {
                                if (newStatus == 1) {
                                    QDToast.show(context, context.getResources().getString(R.string.yi_cai), true);
                                } else {
                                    QDToast.show(context, context.getResources().getString(R.string.yi_quxiao_cai), true);
                                }

                                if (newStatus == 1) {
                                    comment.setOpposeAmount(comment.getOpposeAmount() + 1);
                                } else {
                                    comment.setOpposeAmount((comment.getOpposeAmount() > 0) ? (comment.getOpposeAmount() - 1) : 0);
                                }
                                comment.setUserDisliked(newStatus);
                                adapter.refresh();
                            } else {
                                QDToast.show(context, msg, false);
                            }
                        }

                        @Override
                        public void onFailure(QDHttpResp errorResp) {
                            if (errorResp != null) {
                                // A 401 code opens login when the context is a BaseActivity, and
                                // any other code becomes a long toast. The comment is left
                                // unchanged either way.
                                if (errorResp.getCode() == 401) {
                                    if (context instanceof BaseActivity) {
                                        ((BaseActivity)context).startLoginActivity();
                                    }
                                } else {
                                    QDToast.show(context, errorResp.getErrorMessage(), Toast.LENGTH_LONG);
                                }
                            }
                        }
                    });

        }
    }

    /**
     * Sharing needs an Activity context. In any other context it returns without recording the
     * event or showing anything.
     */
    final void shareComment(CommentItem comment, final int dataIndex, boolean isNightTheme) {
        if (comment == null) {
            return;
        }

        Activity activity = null;
        if (!(context instanceof Activity)) {
            return;
        }

        activity = (Activity) context;

        StatsReporter.track("qd_F161", false,
                new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId2)),
                new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId2)),
                new ParamEntry(20162012, String.valueOf(0)));
        ShareDialogHelper.showChapterCommentShareDetailed(activity, bookId2, chapterId2, bookName, chapterName, authorName, bookUrl,
                comment.getContent(), comment.getUserName(), comment.getUserHeadIcon(),
                referenceText, comment.getCommentId(), null, new ShareDismissListener() {
                    @Override
                    public void onDismissed() {
                    }
                });
    }

    /**
     * Fetches the report reasons and opens the selection dialog for this comment. Failures follow
     * the same pattern: 401 opens login, and anything else becomes a toast.
     */
    final void requestReportReasons(final CommentItem comment, final int dataIndex, final boolean isNightTheme) {
        if (comment == null) {
            return;
        }

        ReadingApi.getParagraphCommentReportReasons(context, new JsonHttpCallback() {
            @Override
            public void onFailure(QDHttpResp errorResp, String method) {
                if (errorResp != null) {
                    if (errorResp.getCode() == 401) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).startLoginActivity();
                        }
                    } else {
                        QDToast.show(context, errorResp.getErrorMessage(), Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onJsonSuccess(JSONObject result, String method, int sequence) {
                // A null body or a non-zero Result ends the flow without any message.
                if (result == null || result.optInt("Result", -1) != 0) {
                    return;
                }

                JSONArray jArray = result.optJSONArray("Data");
                if (jArray != null) {
                    // The field names "ResonID" and "ResionDesc" must match the response keys
                    // exactly. requestForbidReasons parses with the same keys.
                    List<IdNamePair> reasons = parseReasonList(jArray, "ResonID", "ResionDesc");
                    showReportDialog(reasons, comment, dataIndex, isNightTheme);
                }
            }

        });
    }

    /**
     * No dialog appears for a null or empty reason list. The extra notice text appears only when
     * authorCanForbid is true.
     */
    private void showReportDialog(final List<IdNamePair> reasons, final CommentItem comment, final int dataIndex, final boolean isNightTheme) {
        if (reasons == null || reasons.size() <= 0) {
            return;
        }

        List<String> items = toReasonTexts(reasons);

        String notice = null;
        if (authorCanForbid) {
            notice = context.getString(R.string.author_report_notice_message);
        }

        ReportDialogHelper.showSingleSelectWithDesc(context, context.getString(R.string.qing_xuanze_jubao_yuanyin), notice, items,
                context.getString(R.string.report), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The chosen row comes from ReportDialogHelper.getFirstSelection, not from
                        // which. An out-of-range row shows a toast and leaves the dialog open. For
                        // example, with 3 reasons, -1 or 3 are rejected and 0 to 2 are accepted.
                        int pos = ReportDialogHelper.getFirstSelection();
                        if (pos < 0 || pos > reasons.size() - 1) {
                            QDToast.show(context, context.getString(R.string.qing_xuanze_jubao_yuanyin), Toast.LENGTH_LONG);
                        } else {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }

                            int resionId = reasons.get(pos).getId();
                            reportCommentReason(comment, dataIndex, isNightTheme, resionId);
                        }
                    }
                });
    }

    /**
     * Removes commentItems[index] if that index exists, and clears it from the cache. totalCount
     * is then lowered even if nothing was removed, the adapter is updated, and the listener is
     * told the index.
     */
    private void removeCommentAt(int index, boolean isNightTheme) {
        if (commentItems.size() > index) {
            CommentItem commentItem;
            synchronized (commentItems) {
                commentItem = commentItems.remove(index);
            }
            loadCachedComment(commentItem.getCommentId());
        }

        // Example: a totalCount of 0 stays 0 rather than becoming -1. That keeps the adapter from
        // being given a negative count.
        totalCount--;
        if (totalCount < 0) {
            totalCount = 0;
        }

        adapter.setTotalCount(totalCount);

        if (commentItems.size() == 0) {
            setmIsEmpty(true);
        }

        adapter.refresh();

        if (dataLoadCallback != null) {
            dataLoadCallback.onItemSelected(index);
        }
    }

    /**
     * Returns null for a null or empty array, which showReportDialog and showForbidDialog treat as
     * no reasons. A missing id becomes 0, and a missing description becomes "".
     */
    private List<IdNamePair> parseReasonList(JSONArray jArray, String idName, String nameName) {
        if (jArray == null || jArray.length() == 0) {
            return null;
        }

        List<IdNamePair> reasons = new ArrayList<IdNamePair>();
        for (int i = 0; i < jArray.length(); ++i) {
            JSONObject jReason = jArray.optJSONObject(i);
            reasons.add(new IdNamePair(jReason.optInt(idName, 0),
                    jReason.optString(nameName, "")));
        }

        return reasons;
    }

    /**
     * Keeps the order of reasons, so a selected row position maps straight back to
     * reasons.get(pos).
     */
    private List<String> toReasonTexts(List<IdNamePair> reasons) {
        List<String> texts = new ArrayList<String>();
        for (IdNamePair p : reasons) {
            texts.add(p.getName());
        }
        return texts;
    }

    /**
     * Sends the report with the comment's id, user guid and user id. The toast prefers the
     * server's Message and falls back to the local success or failure text. The comment is removed
     * locally only on Result 0 while authorCanForbid is true.
     */
    private void reportCommentReason(final CommentItem comment, final int dataIndex, final boolean isNightTheme, final int reasonId) {
        if (comment == null) {
            return;
        }

        StatsReporter.track("qd_F164", false,
                new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId2)),
                new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId2)),
                new ParamEntry(20162012, String.valueOf(0)));
        ReadingApi.reportParagraphComment(context, bookId2, chapterId2,
                comment.getCommentId(), reasonId, comment.getUserGuid(),
                comment.getUserId(), new JsonHttpCallback() {
                    @Override
                    public void onJsonSuccess(JSONObject result, String method, int sequence) {

                        String msg;

                        // A missing Result is treated as -1, which is a failure.
                        int resultCode = result.optInt("Result", -1);
                        if (resultCode == 0) {
                            msg = result.optString("Message", context.getString(R.string.reporthongbaomsgsuccess));
                        } else {
                            msg = result.optString("Message", context.getString(R.string.reporthongbaomsgfail));
                        }
                        QDToast.show(context, msg, Toast.LENGTH_SHORT);

                        if (resultCode == 0 && authorCanForbid) {
                            removeCommentAt(dataIndex, isNightTheme);
                        }

                    }

                    @Override
                    public void onFailure(QDHttpResp errorResp, String method) {
                        if (errorResp != null) {
                            if (errorResp.getCode() == 401) {
                                if (context instanceof BaseActivity) {
                                    ((BaseActivity) context).startLoginActivity();
                                }
                            } else {
                                QDToast.show(context, errorResp.getErrorMessage(), Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
    }

    /**
     * Uses the same report endpoint as reportCommentReason with the given reasonId, but shows the
     * fixed delete success or failure text. The comment is removed from the list only on Result 0
     * while authorCanForbid is still true.
     */
    private void deleteCommentReason(final CommentItem comment, final int dataIndex, final boolean isNightTheme, final int reasonId) {
        if (comment == null) {
            return;
        }

        StatsReporter.track("qd_F164", false,
                new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId2)),
                new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId2)),
                new ParamEntry(20162012, String.valueOf(0)));
        ReadingApi.reportParagraphComment(context, bookId2, chapterId2,
                comment.getCommentId(), reasonId, comment.getUserGuid(),
                comment.getUserId(), new JsonHttpCallback() {
                    @Override
                    public void onJsonSuccess(JSONObject result, String method, int sequence) {

                        String msg;

                        int resultCode = result.optInt("Result", -1);
                        if (resultCode == 0) {
                            msg = context.getString(R.string.delete_success);
                        } else {
                            msg = context.getString(R.string.delete_fail);
                        }
                        QDToast.show(context, msg, Toast.LENGTH_SHORT);

                        if (resultCode == 0 && authorCanForbid) {
                            removeCommentAt(dataIndex, isNightTheme);
                        }

                    }

                    @Override
                    public void onFailure(QDHttpResp errorResp, String method) {
                        if (errorResp != null) {
                            if (errorResp.getCode() == 401) {
                                if (context instanceof BaseActivity) {
                                    ((BaseActivity) context).startLoginActivity();
                                }
                            } else {
                                QDToast.show(context, errorResp.getErrorMessage(), Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
    }


    /**
     * Deletes a comment through the paragraph endpoint, which needs the paragraph id and
     * positions, so it returns early without a paragraphItem. On success, the comment is removed
     * at dataIndex.
     */
    final void deleteComment(final CommentItem comment, final int dataIndex, final boolean isNightTheme) {
        if (comment == null || paragraphItem == null) {
            return;
        }

        StatsReporter.track("qd_F162", false,
                new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId2)),
                new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId2)),
                new ParamEntry(20162012, String.valueOf(0)));
        ReadingApi.deleteParagraphComment(context, bookId2, chapterId2,
                comment.getCommentId(), paragraphItem.getParagraphId(), paragraphItem.getStartPositionIndex(), paragraphItem.getEndPositionIndex(), new HttpCallback() {
                    @Override
                    public void onSuccess(QDHttpResp response) {
                        // optInt without a default gives 0 when Result is missing, so a body
                        // without Result is treated as success. A null body shows the failure
                        // toast.
                        if (response.getJson() != null && response.getJson().optInt("Result") == 0) {
                            removeCommentAt(dataIndex, isNightTheme);
                        } else {
                            QDToast.show(context, context.getString(R.string.delete_fail), Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(QDHttpResp errorResp) {
                        if (errorResp != null) {
                            if (errorResp.getCode() == 401) {
                                if (context instanceof BaseActivity) {
                                    ((BaseActivity) context).startLoginActivity();
                                }
                            } else {
                                QDToast.show(context, errorResp.getErrorMessage(), Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the forbid reasons and opens their selection dialog. It parses them and handles
     * errors the same way as requestReportReasons.
     */
    final void requestForbidReasons(final CommentItem comment, final int dataIndex, final boolean isNightTheme) {
        if (comment == null) {
            return;
        }

        ReadingApi.getParagraphCommentForbiddenReasons(context, new JsonHttpCallback() {
            @Override
            public void onFailure(QDHttpResp errorResp, String method) {
                if (errorResp != null) {
                    if (errorResp.getCode() == 401) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).startLoginActivity();
                        }
                    } else {
                        QDToast.show(context, errorResp.getErrorMessage(), Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onJsonSuccess(JSONObject result, String method, int sequence) {
                if (result == null || result.optInt("Result", -1) != 0) {
                    return;
                }

                JSONArray jArray = result.optJSONArray("Data");
                if (jArray != null) {
                    List<IdNamePair> reasons = parseReasonList(jArray, "ResonID", "ResionDesc");
                    showForbidDialog(reasons, comment, dataIndex, isNightTheme);
                }
            }
        });
    }

    /**
     * Works like showReportDialog, but has no notice text and leads to forbidUser. An empty list
     * shows nothing.
     */
    private void showForbidDialog(final List<IdNamePair> reasons, final CommentItem comment, final int dataIndex, final boolean isNightTheme) {
        if (reasons == null || reasons.size() <= 0) {
            return;
        }

        List<String> items = toReasonTexts(reasons);

        ReportDialogHelper.showSingleSelectWithDesc(context, context.getString(R.string.qing_xuanze_jinyan_yuanyin), null, items,
                context.getString(R.string.helphongbaomsgsilent), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        int pos = ReportDialogHelper.getFirstSelection();
                        if (pos < 0 || pos > reasons.size() - 1) {
                            QDToast.show(context, context.getString(R.string.qing_xuanze_jinyan_yuanyin), Toast.LENGTH_LONG);
                        } else {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }

                            int resionId = reasons.get(pos).getId();
                            forbidUser(comment, dataIndex, isNightTheme, resionId);
                        }
                    }
                });
    }

    /**
     * Checks authorCanForbid again, because a page loaded after the menu opened may have turned it
     * off. Only the book id and the commenter's user id are sent.
     */
    final void forbidUser(final CommentItem comment, final int dataIndex, final boolean isNightTheme, final int reasonId) {
        if (comment == null || !authorCanForbid) {
            return;
        }

        StatsReporter.track("qd_F165", false,
                new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId2)),
                new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId2)),
                new ParamEntry(20162012, String.valueOf(0)));
        ReadingApi.forbidParagraphCommentUserSpeaking(context, bookId2, comment.getUserId(), new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp response) {
                if (response == null || response.getJson() == null) {
                    return;
                }

                // The server's Message is shown whatever Result is, and the list is left
                // unchanged.
                String msg = response.getJson().optString("Message");
                QDToast.show(context, msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(QDHttpResp errorResp) {
                if (errorResp != null) {
                    if (errorResp.getCode() == 401) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).startLoginActivity();
                        }
                    } else {
                        QDToast.show(context, errorResp.getErrorMessage(), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * Flips the interaction status: 1 becomes 2, and any other value, 0 included, becomes 1. The
     * button stays disabled until the response arrives, so repeat taps cannot send overlapping
     * requests.
     */
    private void toggleLike(final View btnLike, final CommentItem commentItem, final int position, boolean isNightTheme) {
        if (commentItem == null) {
            return;
        }

        btnLike.setEnabled(false);
        final int newStatus = (commentItem.getInteractionStatus() == 1) ? 2 : 1;

        ParamEntry bookParam = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId2));
        ParamEntry chapterParam = new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId2));
        ParamEntry typeParam = new ParamEntry(20162012, String.valueOf(0));

        if (newStatus == 1) {
            StatsReporter.track("qd_F166", false, bookParam, chapterParam, typeParam);
        } else if (newStatus == 2) {
            StatsReporter.track("qd_F167", false, bookParam, chapterParam, typeParam);
        }

        // The "+1" appears immediately, before the server replies, and only when the status is
        // becoming 1.
        if (newStatus == 1) {
            showFloatingText(btnLike);
        }

        ReadingApi.interactParagraphComment(context, bookId2, chapterId2,
                commentItem.getCommentId(), newStatus, new HttpCallback() {
                    @Override
                    public void onSuccess(QDHttpResp response) {
                        // Success updates the count without checking Result. For example, 5
                        // becomes 6 when the status becomes 1, and 0 stays 0 when it is undone.
                        if (newStatus == 1) {
                            commentItem.setAgreeAmount(commentItem.getAgreeAmount() + 1);
                        } else {
                            commentItem.setAgreeAmount((commentItem.getAgreeAmount() > 0) ? (commentItem.getAgreeAmount() - 1) : 0);
                        }
                        commentItem.setInteractionStatus(newStatus);
                        btnLike.setEnabled(true);
                        adapter.refresh();
                    }

                    @Override
                    public void onFailure(QDHttpResp errorResp) {
                        if (errorResp != null) {
                            if (errorResp.getCode() == 401) {
                                if (context instanceof BaseActivity) {
                                    ((BaseActivity) context).startLoginActivity();
                                }
                            } else {
                                QDToast.show(context, errorResp.getErrorMessage(), Toast.LENGTH_LONG);
                            }
                            btnLike.setEnabled(true);
                        }
                    }
                });
    }


    /**
     * Adds the cached comments to whatever is already in commentItems and takes the author flag
     * and info from the entry. The constructor calls it before the adapter exists. A null entry
     * changes nothing.
     */
    public void setParagraphCommentListEntry(ParagraphComments entry) {
        if (entry == null) {
            return;
        }

        if (entry.getDataList() != null) {
            commentItems.addAll(entry.getDataList());
        }

        authorCanForbid = entry.getCanAuthorForbiddenUserSpeaking();
        authorInfo = entry.getAuthorInfo();
    }

    public int getCommentItemCount() {
        // Reports the live size, including removals and every loaded page.
        return (commentItems != null) ? commentItems.size() : 0;
    }

    /**
     * Returns the live list itself, so callers see, and can affect, what the adapter shows.
     */
    public List<CommentItem> getCommentItems() {
        return commentItems;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the empty layout keeps its space when it is hidden.
     * Nothing happens if the layout has no empty_layout view.
     */
    public void setmIsEmpty(boolean isEmpty) {
        View emptyView = findViewById(R.id.empty_layout);
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows the "+1" only for a BaseActivity context and a logged-in user. Any exception is logged
     * and swallowed, so the like request in toggleLike still goes out.
     */
    private void showFloatingText(final View view) {
        if (view != null && context instanceof BaseActivity) {
            try {
                BaseActivity activity = (BaseActivity) context;
                if (!activity.isLoggedIn()) {
                    return;
                }

                FloatTextView floatTextView = new FloatTextBuilder(((BaseActivity) context))
                        .setTextColor(getResources().getColor(R.color.color_d23e3b))
                        .setTextSize(DensityUtil.dp2px(14.0f))
                        .setText("+1")
                        .setOffsetY(floatingTextOffsetY).build();
                // The float text is attached to this popup, with the vertical offset last set
                // through setFloatingTextOffsetY.
                floatTextView.setParentView(this);
                floatTextView.show(view);
            } catch (Exception e) {
                Logger.exception(e);
            }

        }
    }

    public void setFloatingTextOffsetY(int offset) {
        floatingTextOffsetY = offset;
    }


    /**
     * Replaces any earlier callback. Events that fire while none is set are dropped.
     */
    public void setDataLoadCallback(DirectoryViewCallback callback) {
        dataLoadCallback = callback;
    }

    /**
     * May return null before the first long press, or a menu that has already been dismissed.
     */
    public ActionMenuDialog getDialog() {
        return dialog;
    }
}
