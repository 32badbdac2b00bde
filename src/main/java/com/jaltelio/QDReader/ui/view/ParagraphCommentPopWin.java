/*
 * Shows a bubble popup that lists the comments attached to one paragraph of a chapter and lets the
 * reader act on each of them. The constructor reads book, chapter and paragraph details from the
 * passed Intent and fills the shared comments list from the Bookmark entry. It then inflates the
 * layout and asks the server for the current like counts and like states of those comments. Item
 * events from ParagraphCommentAdapter arrive through onItemAction, which either builds a menu
 * (reply, dislike, share, delete, report, mute) or toggles a like. Each choice sends a ReadingApi
 * or ChapterReviewApi request whose callback updates the CommentItem in place and refreshes the
 * adapter. Events the host must handle, such as send clicks, replies, removals and finished loads,
 * go out through CommentDataCallback.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.click.CommentActionListener;
import com.jaltelio.QDReader.component.api.ReadingApi;
import com.jaltelio.QDReader.component.api.ChapterReviewApi;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.entity.CommentItem;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.floattextview.FloatTextBuilder;
import com.jaltelio.QDReader.framework.widget.floattextview.FloatTextView;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.LoginHelper;
import com.jaltelio.QDReader.helper.ShareDialogHelper;
import com.jaltelio.QDReader.readerengine.entity.qd.ParagraphItem;
import com.jaltelio.QDReader.readerengine.view.BubbleView;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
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
 * 段评泡泡窗
 */

public class ParagraphCommentPopWin extends BubbleView implements View.OnClickListener, CommentActionListener {

    /**
     * Entry whose dataList seeds comments. deleteComment returns early while this is null.
     */
    private Bookmark paragraphCommentListEntry;
    /**
     * Vertical offset passed to the floating "+1" text in showFloatingPlusOne. Set through
     * setFloatingTextOffsetY; it stays 0 until then.
     */
    private int floatingTextOffsetY;
    /**
     * The one action menu that may be open. onItemAction dismisses and replaces a showing menu, so
     * two menus never stack.
     */
    private ActionMenuDialog commentPopupMenu;

    /**
     * Intent given to the constructor. loadIntentExtras reads every book, chapter and paragraph
     * value from it, so it must be assigned before that call.
     */
    private Intent intent;
    private QDRefreshLayout refreshLayout;
    /**
     * 章节评论发送布局区
     */
    private View sendLayout;
    /**
     * 段评adapter
     */
    ParagraphCommentAdapter commentAdapter;
    /**
     * 加载进度
     */
    private CircleProgressBar loadingProgressBar;
    private View nightView;

    /**
     * 书籍id
     */
    private long bookId;
    /**
     * 书籍名称
     */
    private String bookName = "";
    /**
     * 书籍地址
     */
    private String bookUrl;
    /**
     * 作者名称
     */
    private String authorName;


    /**
     * 章节id、
     */
    private long chapterId;

    /**
     * 章节名称
     */
    private String chapterName = "";
    /**
     * 段落原文字
     */
    private ParagraphItem paraItem;
    /**
     * 引用文字
     */
    private String referenceText;

    /**
     * 段评数据回调
     */
    CommentDataCallback dataLoadCallback;
    /**
     * 一页加载出来的章节段评个数
     */
    private int pageSize = 10;
    /**
     * 章节段评当前页
     */
    private int pageIndex = 1;

    /**
     * 段评总数
     */
    private int commentCount = 0;

    /**
     * 作者标记
     */
    boolean isAuthor = false;
    /**
     * 段评数据
     */
    ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
    /**
     * 上下文
     */
    Context context;

    /**
     * Order matters here. The intent is stored before loadIntentExtras reads it. The entry's
     * comments are added before setupNightMode gathers their ids, so the like request covers the
     * seeded items.
     */
    public ParagraphCommentPopWin(Context context, Intent i, Bookmark paragraphCommentListEntry) {
        super(context);
        this.context = context;
        intent = i;
        loadIntentExtras();
        setParagraphCommentListEntry(paragraphCommentListEntry);
        setContent(LayoutInflater.from(context).inflate(R.layout.v666_paragraph_comment_bubble_popwin_list_view, null));
        // Despite its name, this call requests like counts and like states for the comments seeded
        // above.
        setupNightMode();
        // never executed; keeps the Predicate reference
        if (Boolean.FALSE)
            System.out.println(Predicate.class);
    }

    /**
     * The null check lets callers invoke this before onInitViews has found sendLayout. In that
     * case the resource is dropped, not kept for later.
     */
    public void setSendLayoutBackgroundResource(int resId) {
        if (sendLayout != null) {
            sendLayout.setBackgroundResource(resId);
        }
    }


    public Intent getIntent() {

        return intent;
    }


    /**
     * 读取Intent参数
     **/
    private void loadIntentExtras() {
        Intent startIntent = getIntent();
        // Missing long extras default to 0. A missing string extra comes back as null, so bookName
        // and chapterName lose their "" defaults when the extra is absent.
        bookId = startIntent.getLongExtra("bookId", 0);
        bookName = startIntent.getStringExtra("bookName");
        // The cover URL is derived from the book id rather than read from the intent; with a
        // missing bookId it is built from 0.
        bookUrl = Urls.getDefaultCoverImageUrl(bookId);
        authorName = startIntent.getStringExtra("authorName");


        chapterId = startIntent.getLongExtra("chapterId", 0);
        chapterName = startIntent.getStringExtra("chapterName");

        // The paragraph and quote are read here, but no method shown here uses them.
        paraItem = startIntent.getParcelableExtra("paraItem");
        referenceText = startIntent.getStringExtra("referenceText");

    }


    @Override
    public void onInitViews() {
        // commentAdapter and sendLayout are only assigned here. initListeners, removeCommentAt and
        // the request callbacks all dereference them, so this must run before any of those.
        sendLayout = findViewById(R.id.rlChapterCommentSend);
        nightView = findViewById(R.id.night);
        loadingProgressBar = (CircleProgressBar) findViewById(R.id.cpbLoading);
        loadingProgressBar.setCircleBackgroundEnabled(false);
        refreshLayout = (QDRefreshLayout) findViewById(R.id.content_layout);

        // The adapter wraps the same comments list that the action methods edit, so their changes
        // appear after notifyDataSetChanged.
        commentAdapter = new ParagraphCommentAdapter(context, comments);
        refreshLayout.setAdapter(commentAdapter);
        commentAdapter.setShowDivider(true);
        refreshLayout.setIsEmpty(false);

        // The empty view uses the "no comments" string. setmIsEmpty later toggles it when the last
        // comment is removed.
        refreshLayout.setEmptyView(context.getString(R.string.zan_wu_ping_lun), 0, false);
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setVerticalScrollBarEnabled(true);
        // Pull-to-refresh is off and only load-more is enabled.
        refreshLayout.setRefreshEnable(false);
        initListeners();
    }

    @Override
    protected void onInitData() {
        // Data comes from the intent, read before setContent.
    }

    /**
     * Both listeners route back to this object: the send area to onClick, and adapter events to
     * onItemAction.
     */
    public void initListeners() {
        sendLayout.setOnClickListener(this);
        commentAdapter.setListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the send area is handled. The click is forwarded to the host, and nothing is sent
        // from here.
        switch (v.getId()) {
            case R.id.rlChapterCommentSend://发送按钮
                if (null != dataLoadCallback)
                    dataLoadCallback.onSendClicked();
                break;
        }
    }

    @Override
    public void onItemAction(View v, int clickType, int type, final int position) {
        final boolean reverse = type == 1;
        switch (clickType) {
            case 1: {//事件
                final CommentItem comment = comments.get(position);
                if (comment != null) {
                    final long userId = comment.getUserId();
                    // Ownership is a plain comparison with the logged-in user's id. It decides
                    // whether Delete, or the author or reader items, are appended.
                    final boolean isOwner = QDUserManager.getInstance().getUserId() == userId;
                    ArrayList<String> menuTexts = new ArrayList<>();
                    ArrayList<Integer> menuIcons = new ArrayList<>();
                    // Menu order fixes the indexes read in onSelect: 0 reply, 1 dislike toggle, 2
                    // share, 3 delete or report, 4 mute. The owner gets 4 items, an author viewing
                    // someone else's comment gets 5, and anyone else gets 4 ending with Report.
                    menuTexts.add(context.getString(R.string.huifu));
                    menuIcons.add(R.drawable.v680_72_icon_reply);
                    // Only the label and icon flip when the user already disliked. Index 1 still
                    // goes to dislikeComment, which works out the toggle itself.
                    if (comment.getUserDisliked() == 1) {
                        menuTexts.add(context.getString(R.string.quxiao_cai));
                        menuIcons.add(R.drawable.v680_72_icon_dislike_opposite);
                    } else {
                        menuTexts.add(context.getString(R.string.cai));
                        menuIcons.add(R.drawable.v680_72_icon_dislike);
                    }
                    menuTexts.add(context.getString(R.string.fenxiang));
                    menuIcons.add(R.drawable.v680_72_icon_share);
                    // The owner check runs first, so an author looking at their own comment gets
                    // the plain delete, not delete-and-mute.
                    if (isOwner) {
                        menuTexts.add(context.getString(R.string.shanchu));
                        menuIcons.add(R.drawable.v680_72_icon_delete);
                    } else if (isAuthor) {
                        menuTexts.add(context.getString(R.string.shanchu));
                        menuIcons.add(R.drawable.v680_72_icon_delete);
                        menuTexts.add(context.getString(R.string.helphongbaomsgsilent));// 禁言
                        menuIcons.add(R.drawable.v680_72_icon_forbidden);
                    } else {
                        menuTexts.add(context.getString(R.string.report));
                        menuIcons.add(R.drawable.v680_72_icon_report);
                    }

                    // A menu still showing from an earlier event is closed before the new one is
                    // built.
                    if (commentPopupMenu != null && commentPopupMenu.isShowing()) {
                        commentPopupMenu.dismiss();
                        commentPopupMenu = null;
                    }
                    commentPopupMenu = new ActionMenuDialog(context, menuTexts, menuIcons, new ActionSelectListener() {
                        @Override
                        public void onSelect(int index) {
                            // Reply first passes a phone check through LoginHelper with type 2.
                            // notifyCommentClicked runs only when that callback reports success.
                            if (index == 0) {
                                LoginHelper.checkSafePhoneWithType(context, 2, new StatusCallback() {
                                    @Override
                                    public void onResult(boolean success, JSONObject result) {
                                        if (success) {
                                            notifyCommentClicked(comment, position, reverse);
                                        }
                                    }
                                });
                            } else if (index == 1) {
                                dislikeComment(comment, position, reverse);
                            } else if (index == 2) {
                                shareComment(comment, position, reverse);
                            } else if (index == 3) {
                                // The same owner, author, other branching as the menu build, so
                                // index 3 matches the label shown. The owner deletes, the author
                                // deletes through the report request with reason 999, and others
                                // choose a report reason.
                                if (isOwner) {
                                    deleteComment(comment, position, reverse);
                                } else if (isAuthor) {
                                    deleteCommentWithReason(comment, position, reverse, 999);
                                } else {
                                    loadReportReasons(comment, position, reverse);
                                }
                            } else if (index == 4) {
                                // Index 4 exists only in the author menu, so only that menu can
                                // reach mute.
                                loadMuteReasons(comment, position, reverse);
                            }
                        }
                    });
                    commentPopupMenu.show();
                    // Stats event for opening the menu, tagged with the book and chapter ids.
                    StatsReporter.track("qd_P_ShuoLongPress", false
                            , new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId))
                            , new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId))
                            , new ParamEntry(20162012, String.valueOf(0)));
                }
                break;
            }
            case 2: {//点赞踩退
                // The pressed view is passed on so voteComment can disable it and float the "+1"
                // from it.
                voteComment(v, comments.get(position), position, reverse);
                break;
            }
        }
    }

    /**
     * 回复发表按钮点击事件
     *
     * @param comment
     * @param position
     * @param reverse
     */
    private void notifyCommentClicked(CommentItem comment, int position, boolean reverse) {
        // A null comment returns before the stats event. Otherwise the comment id, user name and
        // quoted text go to the host, which owns the reply input.
        if (comment == null)
            return;

        StatsReporter.track("qd_F184", false
                , new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId))
                , new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId))
                , new ParamEntry(20162012, String.valueOf(0)));

        if (dataLoadCallback != null)
            dataLoadCallback.onReplyComment(comment.getCommentId(), comment.getUserName(), comment.getRefferContent());
    }

    /**
     * description : 实现踩一踩功能
     *
     * @param comment
     * @param position
     * @param reverse
     */
    final void dislikeComment(final CommentItem comment, int position, boolean reverse) {
        // Toggles the dislike. newStatus is 0 when the user already disliked (1), otherwise 1. For
        // example, with disliked 1 and oppose 3 it sends 0, and on Result 0 it sets oppose to 2
        // and disliked to 0. Local state changes only after the server answers Result 0.
        if (comment != null) {

            final int newStatus = comment.getUserDisliked() == 1 ? 0 : 1;

            ParamEntry bookParam = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId));
            ParamEntry chapterParam = new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId));
            ParamEntry typeParam = new ParamEntry(20162012, String.valueOf(0));
            if (newStatus == 1) {
                StatsReporter.track("qd_F186", false, bookParam, chapterParam, typeParam);
            } else {
                StatsReporter.track("qd_F187", false, bookParam, chapterParam, typeParam);
            }

            ChapterReviewApi.setStampStatus(context, bookId, chapterId, comment.getCommentId(), newStatus, new HttpCallback() {
                @Override
                public void onSuccess(QDHttpResp resp) {
                    // A null response or JSON body ends silently, leaving the comment untouched.
                    if (resp == null || resp.getJson() == null) {
                        return;
                    }

                    String msg = resp.getJson().optString("Message");
                    int result = resp.getJson().optInt("Result", -1);
                    // A non-zero Result shows the server's Message instead, and the comment keeps
                    // its old state.
                    if (result == 0) {
                        if (newStatus == 1)
                            QDToast.show(context, context.getResources().getString(R.string.yi_cai), true);
                        else
                            QDToast.show(context, context.getResources().getString(R.string.yi_quxiao_cai), true);
                        if (newStatus == 1) {
                            comment.setOpposeAmount(comment.getOpposeAmount() + 1);
                        } else {
                            // The decrement clamps at 0, so an oppose count of 0 stays 0.
                            comment.setOpposeAmount(comment.getOpposeAmount() > 0 ? comment.getOpposeAmount() - 1 : 0);
                        }
                        comment.setUserDisliked(newStatus);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        QDToast.show(context, msg, false);
                    }
                }

                @Override
                public void onFailure(QDHttpResp resp) {
                    if (resp != null) {
                        // HTTP 401 opens the login screen when the context is a BaseActivity.
                        // Other failures toast the server error text. A null response is ignored.
                        // The other request callbacks below repeat this pattern.
                        if (resp.getCode() == 401) {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).startLoginActivity();
                            }
                        } else {
                            QDToast.show(context, resp.getErrorMessage(), Toast.LENGTH_LONG);
                        }
                    }
                }
            });
        }
    }

    /**
     * 分享段评
     *
     * @param comment
     * @param position
     * @param reverse
     */
    final void shareComment(CommentItem comment, int position, boolean reverse) {
        // Showing the share dialog needs an Activity. Any other context returns before the stats
        // event.
        if (comment == null || !(context instanceof Activity)) {
            return;
        }

        StatsReporter.track("qd_F161", false
                , new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId))
                , new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId))
                , new ParamEntry(20162012, String.valueOf(0)));

        // The book details come from the intent extras and the comment details from the item. The
        // dismiss listener does nothing.
        ShareDialogHelper.showChapterCommentShareDetailed((Activity) context, bookId, chapterId, bookName, chapterName, authorName, bookUrl
                , comment.getContent(), comment.getUserName(), comment.getUserHeadIcon()
                , comment.getRefferContent(), comment.getCommentId(), null, new ShareDismissListener() {

                    @Override
                    public void onDismissed() {

                    }
                });
    }


    /**
     * 加载举报理由
     *
     * @param comment
     * @param position
     * @param reverse
     */
    final void loadReportReasons(final CommentItem comment, final int position, final boolean reverse) {
        if (comment != null) {
            // Fetches the report reasons, parses them and opens the report dialog. A failed
            // request, a non-zero Result or a missing Data array means no dialog appears.
            ReadingApi.getParagraphCommentReportReasons(context, new JsonHttpCallback() {

                @Override
                public void onFailure(QDHttpResp resp, String errorMessage) {
                    if (resp != null) {
                        if (resp.getCode() == 401) {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).startLoginActivity();
                            }
                        } else {
                            QDToast.show(context, resp.getErrorMessage(), Toast.LENGTH_LONG);
                        }
                    }
                }

                @Override
                public void onJsonSuccess(JSONObject result, String url, int state) {
                    if (result != null) {
                        int code = result.optInt("Result", -1);
                        if (code == 0) {
                            JSONArray arr = result.optJSONArray("Data");
                            if (arr != null) {
                                // The reason id and description are read from the fields named by
                                // these two keys.
                                List<IdNamePair> reasons = parseReportReasons(arr, "ResonID", "ResionDesc");
                                showReportDialog(reasons, comment, position, reverse);
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * description : 删除段评
     *
     * @param comment
     * @param position
     * @param reverse
     */
    final void deleteComment(final CommentItem comment, final int position, final boolean reverse) {
        // Deletion needs both the comment and the list entry. With either missing, nothing is
        // tracked or sent.
        if (comment == null || paragraphCommentListEntry == null) {
            return;
        }

        StatsReporter.track("qd_F162", false
                , new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId))
                , new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId))
                , new ParamEntry(20162012, String.valueOf(0)));

        ChapterReviewApi.deleteSentenceComment(context, bookId, chapterId, comment.getCommentId(), new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                // The comment is removed locally as soon as the success callback fires; the
                // response body is not read.
                removeCommentAt(position, reverse);
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                if (resp != null) {
                    if (resp.getCode() == 401) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).startLoginActivity();
                        }
                    } else {
                        QDToast.show(context, resp.getErrorMessage(), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * 加载禁言理由
     *
     * @param comment
     * @param position
     * @param reverse
     */
    final void loadMuteReasons(final CommentItem comment, final int position, final boolean reverse) {
        if (comment != null) {
            // Same flow as loadReportReasons, with the same key names, but the reasons open the
            // mute dialog.
            ReadingApi.getParagraphCommentForbiddenReasons(context, new JsonHttpCallback() {

                @Override
                public void onFailure(QDHttpResp resp, String errorMessage) {
                    if (resp != null) {
                        if (resp.getCode() == 401) {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).startLoginActivity();
                            }
                        } else {
                            QDToast.show(context, resp.getErrorMessage(), Toast.LENGTH_LONG);
                        }
                    }
                }

                @Override
                public void onJsonSuccess(JSONObject result, String url, int state) {
                    if (result != null) {
                        int code = result.optInt("Result", -1);
                        if (code == 0) {
                            JSONArray arr = result.optJSONArray("Data");
                            if (arr != null) {
                                List<IdNamePair> reasons = parseReportReasons(arr, "ResonID", "ResionDesc");
                                showMuteDialog(reasons, comment, position, reverse);
                            }
                        }
                    }
                }
            });

        }
    }

    private void showReportDialog(final List<IdNamePair> reasons, final CommentItem comment, final int position, final boolean reverse) {
        // A null or empty reason list opens no dialog. Authors see an extra notice message, and
        // readers see none.
        if (reasons != null && reasons.size() > 0) {
            List<String> reasonTexts = toReasonTexts(reasons);
            String msg = isAuthor ? context.getString(R.string.author_report_notice_message) : null;
            ReportDialogHelper.showSingleSelectWithDesc(context, context.getString(R.string.qing_xuanze_jubao_yuanyin), msg, reasonTexts, context.getString(R.string.report), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int index = ReportDialogHelper.getFirstSelection();
                    // Accepts only indexes inside the list. With 3 reasons the valid indexes are 0
                    // to 2. A selection outside that range toasts the prompt and leaves the dialog
                    // open.
                    if (index < 0 || index > reasons.size() - 1) {
                        QDToast.show(context, context.getString(R.string.qing_xuanze_jubao_yuanyin), Toast.LENGTH_LONG);
                    } else {
                        if (dialog != null)
                            dialog.dismiss();
                        // The server id of the chosen reason is sent, not its list index.
                        int reasonId = reasons.get(index).getId();
                        reportComment(comment, position, reverse, reasonId);
                    }
                }
            });
        }
    }

    private void showMuteDialog(final List<IdNamePair> reasons, final CommentItem comment, final int position, final boolean reverse) {
        // Mirrors showReportDialog, with no extra message and the mute button label; a valid
        // choice goes to muteComment.
        if (reasons != null && reasons.size() > 0) {
            List<String> reasonTexts = toReasonTexts(reasons);
            ReportDialogHelper.showSingleSelectWithDesc(context, context.getString(R.string.qing_xuanze_jinyan_yuanyin), null, reasonTexts, context.getString(R.string.helphongbaomsgsilent), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int index = ReportDialogHelper.getFirstSelection();
                    if (index < 0 || index > reasons.size() - 1) {
                        QDToast.show(context, context.getString(R.string.qing_xuanze_jinyan_yuanyin), Toast.LENGTH_LONG);
                    } else {
                        if (dialog != null)
                            dialog.dismiss();
                        int reasonId = reasons.get(index).getId();
                        muteComment(comment, position, reverse, reasonId);
                    }
                }
            });
        }
    }

    /**
     * Shared removal path for delete, report and author delete. It updates the list, the count,
     * the empty view and the adapter, then tells the host.
     */
    private void removeCommentAt(final int mPosition, boolean reverse) {

        // The bounds check skips removal when position is past the end, but the count still drops
        // and the host is still told.
        if (comments.size() > mPosition)
            comments.remove(mPosition);
        commentCount--;
        // For example, a count of 0 becomes -1 after the decrement and is clamped back to 0.
        if (commentCount < 0) // 防止commentCount为负值
            commentCount = 0;
        commentAdapter.setTotalCount(commentCount);
        // The empty view is shown once the list is empty. It is not hidden again here when items
        // return.
        if (comments.size() == 0)
            setmIsEmpty(true);

        commentAdapter.notifyDataSetChanged();
        if (dataLoadCallback != null)
            dataLoadCallback.onCommentRemoved(mPosition);
    }

    /**
     * Returns null, not an empty list, for a null or empty array, so callers must check for null
     * (both dialogs do). Missing fields default to id 0 and name "".
     */
    private List<IdNamePair> parseReportReasons(JSONArray arr, String idName, String nameName) {
        List<IdNamePair> reasons = null;
        if (arr != null && arr.length() != 0) {
            reasons = new ArrayList<>();

            for (int i = 0; i < arr.length(); ++i) {
                JSONObject item = arr.optJSONObject(i);
                int id = item.optInt(idName, 0);
                String name = item.optString(nameName, "");

                reasons.add(new IdNamePair(id, name));
            }
        }

        return reasons;
    }

    /**
     * Keeps the order of reasons, so a dialog index maps straight back to the same IdNamePair.
     */
    private List<String> toReasonTexts(List<IdNamePair> reasons) {
        List<String> names = new ArrayList<>();

        for (IdNamePair pair : reasons) {
            names.add(pair.getName());
        }

        return names;
    }

    /**
     * Reports the comment with the chosen reason. On Result 0 an author also removes it from the
     * list, while a reader only sees the toast.
     */
    private void reportComment(final CommentItem comment, final int position, final boolean reverse, int reasonId) {
        if (comment != null) {

            StatsReporter.track("qd_F164", false
                    , new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId))
                    , new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId))
                    , new ParamEntry(20162012, String.valueOf(0)));

            ReadingApi.reportParagraphComment(context, bookId, chapterId, comment.getCommentId(), reasonId, comment.getUserGuid(), comment.getUserId(), new JsonHttpCallback() {

                @Override
                public void onJsonSuccess(JSONObject result, String url, int state) {
                    int code = result.optInt("Result", -1);
                    // The server Message wins. When it is absent, the fallback text is chosen by
                    // code: the success text for 0, the failure text otherwise.
                    String msg = result.optString("Message", code == 0 ? context.getString(R.string.reporthongbaomsgsuccess) : context.getString(R.string.reporthongbaomsgfail));
                    QDToast.show(context, msg, Toast.LENGTH_SHORT);
                    if (code == 0 && isAuthor) {
                        removeCommentAt(position, reverse);
                    }
                }

                @Override
                public void onFailure(QDHttpResp resp, String errorMessage) {
                    if (resp != null) {
                        if (resp.getCode() == 401) {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).startLoginActivity();
                            }
                        } else {
                            QDToast.show(context, resp.getErrorMessage(), Toast.LENGTH_LONG);
                        }
                    }
                }
            });
        }
    }

    /**
     * Author deletion goes through the same report request, carrying the given reasonId. The toast
     * text comes only from Result, and the comment is removed locally only when Result is 0 and
     * isAuthor holds.
     */
    private void deleteCommentWithReason(final CommentItem comment, final int position, final boolean reverse, int reasonId) {
        if (comment != null) {
            StatsReporter.track("qd_F164", false
                    , new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId))
                    , new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId))
                    , new ParamEntry(20162012, String.valueOf(0)));

            ReadingApi.reportParagraphComment(context, bookId, chapterId, comment.getCommentId(), reasonId, comment.getUserGuid(), comment.getUserId(), new JsonHttpCallback() {

                @Override
                public void onJsonSuccess(JSONObject result, String url, int state) {
                    int code = result.optInt("Result", -1);
                    String msg = result.optInt("Result", -1) == 0 ? context.getString(R.string.delete_success) : context.getString(R.string.delete_fail);
                    QDToast.show(context, msg, Toast.LENGTH_SHORT);
                    if (code == 0 && isAuthor) {
                        removeCommentAt(position, reverse);
                    }
                }

                @Override
                public void onFailure(QDHttpResp resp, String errorMessage) {
                    if (resp != null) {
                        if (resp.getCode() == 401) {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).startLoginActivity();
                            }
                        } else {
                            QDToast.show(context, resp.getErrorMessage(), Toast.LENGTH_LONG);
                        }
                    }
                }
            });
        }
    }

    /**
     * description : 作者禁言留言所有者
     *
     * @param comment
     * @param position
     * @param reverse
     * @param reasonId
     */
    final void muteComment(final CommentItem comment, final int position, final boolean reverse, int reasonId) {
        // Acts only when isAuthor is set. The request carries the book id and the comment author's
        // user id. The list is not changed, and only the server Message is toasted.
        if (comment != null && isAuthor) {

            StatsReporter.track("qd_F165", false
                    , new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId))
                    , new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId))
                    , new ParamEntry(20162012, String.valueOf(0)));

            ReadingApi.forbidParagraphCommentUserSpeaking(context, bookId, comment.getUserId(), new HttpCallback() {
                @Override
                public void onSuccess(QDHttpResp resp) {
                    if (resp == null || resp.getJson() == null) {
                        return;
                    }

                    String msg = resp.getJson().optString("Message");
                    QDToast.show(context, msg, Toast.LENGTH_SHORT);

                }

                @Override
                public void onFailure(QDHttpResp resp) {

                    if (resp != null) {
                        if (resp.getCode() == 401) {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).startLoginActivity();
                            }
                        } else {
                            QDToast.show(context, resp.getErrorMessage(), Toast.LENGTH_LONG);
                        }
                    }

                }
            });
        }
    }

    /**
     * description : 给段评点赞
     *
     * @param v
     * @param comment
     * @param position
     * @param reverse
     */
    private void voteComment(final View v, final CommentItem comment, final int position, final boolean reverse) {

        // Toggles the like. newStatus is 2 when the status is 1, otherwise 1. For example, from
        // status 0 with agree 5 it sends 1, floats "+1" at once, and on success sets agree 6 and
        // status 1. From status 1 with agree 6 it sends 2, giving agree 5.
        if (comment != null) {
            // The view is disabled so repeated taps cannot send overlapping requests. It is
            // enabled again in onSuccess, and in onFailure when a response object is present.
            v.setEnabled(false);
            final int newStatus = comment.getInteractionStatus() == 1 ? 2 : 1;
            ParamEntry bookParam = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId));
            ParamEntry chapterParam = new ParamEntry(ParamNames.PARAM_CHAPTER_ID, String.valueOf(chapterId));
            ParamEntry typeParam = new ParamEntry(20162012, String.valueOf(0));
            if (newStatus == 1) {
                StatsReporter.track("qd_F166", false, bookParam, chapterParam, typeParam);
            } else if (newStatus == 2) {
                StatsReporter.track("qd_F167", false, bookParam, chapterParam, typeParam);
            }
            if (newStatus == 1) {
                // The "+1" appears before the server answers and only when liking, not when
                // undoing.
                showFloatingPlusOne(v);
            }

            ReadingApi.interactParagraphComment(context, bookId, chapterId, comment.getCommentId(), newStatus, new HttpCallback() {
                @Override
                public void onSuccess(QDHttpResp resp) {
                    // Counts change on any success callback, without reading a result code. The
                    // undo path clamps the agree count at 0.
                    if (newStatus == 1) {
                        comment.setAgreeAmount(comment.getAgreeAmount() + 1);
                    } else {
                        comment.setAgreeAmount(comment.getAgreeAmount() > 0 ? comment.getAgreeAmount() - 1 : 0);
                    }
                    comment.setInteractionStatus(newStatus);

                    v.setEnabled(true);
                    commentAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(QDHttpResp resp) {
                    if (resp != null) {
                        if (resp.getCode() == 401) {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).startLoginActivity();
                            }
                        } else {
                            QDToast.show(context, resp.getErrorMessage(), Toast.LENGTH_LONG);
                        }
                        v.setEnabled(true);
                    }
                }
            });
        }
    }


    /**
     * description : 段评入口
     */
    public void setParagraphCommentListEntry(Bookmark paragraphCommentListEntry) {
        // Appends dataList to comments without clearing them first, so calling this again adds the
        // items twice. It does not notify the adapter.
        this.paragraphCommentListEntry = paragraphCommentListEntry;
        if (paragraphCommentListEntry != null && paragraphCommentListEntry.dataList != null)
            comments.addAll(paragraphCommentListEntry.dataList);
    }

    /**
     * description : 段评数量
     *
     * @return
     */
    public int getCommentItemCount() {
        return comments != null ? comments.size() : 0;
    }

    /**
     * description : 段评数据
     *
     * @return
     */
    public List<CommentItem> getCommentItems() {
        // Returns the live list, not a copy. Caller edits reach the adapter and every action
        // method that indexes by position.
        return comments;
    }

    /**
     * description : 段评为空处理
     *
     * @param isEmpty
     */
    public void setmIsEmpty(boolean isEmpty) {
        // Looks up empty_layout on each call and does nothing if it is absent. INVISIBLE hides the
        // view but keeps its space.
        View eView = findViewById(R.id.empty_layout);
        if (eView != null) {
            eView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * description : 弹出去点赞+1
     */
    private void showFloatingPlusOne(View v) {
        // Runs only under a BaseActivity with a logged-in user. Any exception is logged rather
        // than thrown, so the vote request still goes out.
        if (v == null || !(context instanceof BaseActivity)) {
            return;
        }

        try {
            if (((BaseActivity) context).isLoggedIn()) {
                FloatTextBuilder builder = new FloatTextBuilder((BaseActivity) context);
                // The size is given as 14 dp converted to pixels, and the text rises by the stored
                // offset.
                FloatTextView tv = builder.setTextColor(getResources().getColor(R.color.color_d23e3b)).setTextSize(DensityUtil.dp2px(14.0F)).setText("+1").setOffsetY(floatingTextOffsetY).build();
                tv.setParentView(this);
                tv.show(v);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void setFloatingTextOffsetY(int floatingTextOffsetY) {
        this.floatingTextOffsetY = floatingTextOffsetY;
    }

    /**
     * description : 加载段评点赞状态
     */
    public void setupNightMode() {

        // Ids are collected from comments at call time, so items added afterwards are not covered
        // by this request.
        long[] commentIds = new long[comments.size()];
        for (int i = 0; i < commentIds.length; i++) {
            commentIds[i] = comments.get(i).getCommentId();
        }
        ReadingApi.getChapterReviewAgrees(context, bookId, chapterId, commentIds, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                if (resp == null || resp.getJson() == null) {
                    return;
                }

                JSONArray arr = resp.getJson().optJSONArray("Data");
                // Only a non-empty Data array updates anything. Each entry is matched by ReviewId
                // to the first comment with that id, and unmatched ids are skipped. For example,
                // an entry with ReviewId 42, AgreeAmount 7 and InteractionStatus 1 sets comment 42
                // to 7 and 1.
                if (arr != null && arr.length() > 0) {
                    // 目前只处理指定ID，若非指定ID则不处理
                    final int len = arr.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject json = arr.optJSONObject(i);
                        if (json != null) {
                            long commentId = json.optLong("ReviewId");
                            int agreeAmount = json.optInt("AgreeAmount");
                            int interactionStatus = json.optInt("InteractionStatus");
                            for (CommentItem comment : comments) {
                                if (comment.getCommentId() == commentId) {
                                    comment.setAgreeAmount(agreeAmount);
                                    comment.setInteractionStatus(interactionStatus);
                                    break;
                                }
                            }
                        }
                    }

                    // The adapter refresh and onDataLoaded happen only when Data had entries. A
                    // failed request changes nothing and tells no one.
                    commentAdapter.notifyDataSetChanged();
                    if (dataLoadCallback != null) {
                        dataLoadCallback.onDataLoaded();
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
            }
        });
    }


    /**
     * The callback may stay null, and each use checks it before calling.
     */
    public void setDataLoadCallback(CommentDataCallback dataLoadCallback) {
        this.dataLoadCallback = dataLoadCallback;
    }

}
