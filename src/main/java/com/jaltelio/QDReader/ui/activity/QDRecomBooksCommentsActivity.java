/*
 * Shows a paged list of comments on one book list, lets the signed-in user post comments and
 * replies, and offers a flower-gift flow. onCreate reads the counts and book list id from the
 * launching intent, then bindViews wires the views and either starts login or calls loadComments.
 * Each loadComments call fetches one page for the current pageIndex and filterMode; its callback
 * fills the shared comments list through parseComments and pushes it to the adapter through
 * bindComments. The title shows commentCount or ownerCommentCount, depending on filterMode. Typing
 * toggles the send button and, for non-owners whose text is only certain tokens, reveals the
 * flower button; a receiver registered in onStart feeds pay results back into the flower dialog.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ApiRequests;
import com.jaltelio.QDReader.component.api.AuthAwareListener;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.api.MessageListener;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.entity.CommentInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.KeyboardUtil;
import com.jaltelio.QDReader.helper.LoginHelper;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.receiver.PayResultListener;
import com.jaltelio.QDReader.ui.adapter.RecomBookListCommentAdapter;
import com.jaltelio.QDReader.ui.adapter.CommentCallback;
import com.jaltelio.QDReader.ui.dialog.BookListTipView;
import com.jaltelio.QDReader.ui.dialog.DashangDialog;
import com.jaltelio.QDReader.ui.dialog.ResultCallback;
import com.jaltelio.QDReader.ui.widget.QDEmojiView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDRecomBooksCommentsActivity extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener, CommentCallback {
    QDRefreshLayout listView;
    private TextView sendButton;
    InputMethodManager inputMethodManager;
    LinearLayout msgEditLayout;
    LinearLayout flowersLayout;
    private RelativeLayout noCommentsLayout;
    private TextView noCommentsText;
    QDEmojiView emojiView;
    ImageView faceButton;
    EditText msgEdit;
    private TextView backButton;
    private TextView titleText;
    private RecomBookListCommentAdapter adapter;
    TextView filterText;
    Animation enterAnimation;
    /**
     * Set to true by parseComments once any page arrives; onActivityResult reads it to decide
     * whether a cancelled login should close the screen.
     */
    private boolean loaded = false;
    /**
     * Page size sent with every list request.
     */
    private int pageSize = 20;
    /**
     * One-based page number. A fresh load resets it to 1 and loadMore advances it before
     * requesting, so the second page is requested with 2.
     */
    int pageIndex = 1;
    /**
     * Name placed into the reply prefix by sendComment; it is set together with replyId in
     * setReplyTarget.
     */
    private String replyUserName = "";
    /**
     * Total comment count. It starts from the intent, is overwritten by the server's
     * "commentCount" while filterMode is 0, and is adjusted locally after a post or a removal.
     */
    int commentCount;
    private List<CommentInfo> comments;
    /**
     * Count for the author-only view. The server value replaces it only while filterMode is 1.
     */
    int ownerCommentCount;
    private BroadcastReceiver receiver;
    BookListTipView flowerDialog;
    TextView halfLineShadow;
    private RoundBgDrawable activeDrawable;
    private RoundBgDrawable disabledDrawable;
    /**
     * True when the user id in the latest list response equals the current user's id; the text
     * watcher keeps the flower button hidden for the owner.
     */
    boolean owner = false;
    /**
     * 0 requests all comments and 1 requests the author-only view; it is sent with each request
     * and picks which count the title shows.
     */
    int filterMode = 0;
    /**
     * A value of -1 posts a top-level comment. Any positive value makes sendComment prepend the
     * reply prefix and pass this id to postComment.
     */
    long replyId = -1L;

    long bookListId;

    /**
     * Each entry is a comma-joined list of UTF-16 char codes in the same format toCharCodes
     * produces, so isEmojiOnly can compare typed text against them as plain strings.
     */
    private String[] emojiCodePoints =
            {"91,102,110,61,50,93", "55356,57148", "55356,57144", "55357,56494",
                    "55356,57145", "55356,57146", "55356,57143", "55356,57333,65039"};


    /**
     * Handles the gift request started from flowerDialog. Both branches clear the requesting flag.
     * A "Result" of 0 opens a DashangDialog with the chosen count; any other value shows the
     * server's "Message" and closes the gift dialog. Nothing happens if the dialog is gone.
     */
    ResultCallback flowerListener = new ResultCallback() {
        @Override
        public void onSuccess(JSONObject json) {
            if (flowerDialog != null) {
                flowerDialog.setRequesting(false);
                if (json.optInt("Result") == 0) {
                    int giftCount     = flowerDialog.getGearText();
                    // Dialog width is the screen width minus 80dp; for example, on a 1080px screen
                    // at density 3, 80dp is 240px, which gives 840px.
                    int screenWidth   = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(80f);
                    DashangDialog tag = new DashangDialog(QDRecomBooksCommentsActivity.this,
                            R.drawable.v680_flower, json, 4);
                    tag.setFlowerCount(giftCount);
                    tag.showWithWidth(screenWidth);
                    flowerDialog.dismiss();
                } else {
                    String message = json.optString("Message");
                    flowerDialog.dismiss();
                    QDToast.show(QDRecomBooksCommentsActivity.this.getApplicationContext(),
                            message, Toast.LENGTH_LONG);
                }
            }
        }

        @Override
        public void onFailed(QDHttpResp errorResponse, String errorMessage) {
            // Unlike a non-zero Result, a network failure leaves the gift dialog open so the user
            // can retry.
            if (flowerDialog != null) {
                flowerDialog.setRequesting(false);
                QDToast.show(QDRecomBooksCommentsActivity.this.getApplicationContext(), errorMessage,
                        Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Forwards each pay broadcast's result state to onLoginStateChanged; it is registered in
     * onStart.
     */
    private PayResultListener loginListener = new PayResultListener() {
        @Override
        public void onPayResult(int resultState) {
            QDRecomBooksCommentsActivity.this.onLoginStateChanged(resultState);
        }
    };

    public QDRecomBooksCommentsActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.recom_book_list_comments);
        clearContentPadding();

        // Missing extras default to 0, which hides the filter toggle until a count arrives.
        this.commentCount      = this.getIntent().getIntExtra("CommentCount", 0);
        this.ownerCommentCount = this.getIntent().getIntExtra("OnwerCommentCount", 0);
        this.bookListId        = this.getIntent().getLongExtra("BookListId", 0);
        StatsReporter.track("qd_P_Blist Comment", false,
                new ParamEntry(20161023, String.valueOf(this.bookListId)));
        this.bindViews();
    }

    private void bindViews() {
        // "input_method" is the system name for the input method service, so this cast holds.
        this.inputMethodManager =
                (InputMethodManager) this.getSystemService("input_method");
        this.enterAnimation = AnimationUtils
                .loadAnimation(this, R.anim.reader_menu_bottom_enter);


        this.listView = (QDRefreshLayout) findViewById(R.id.viewBookCommentsList);
        this.noCommentsLayout =
                (RelativeLayout) findViewById(R.id.layoutBookNoComments);
        this.noCommentsText = (TextView) findViewById(R.id.txvBookNoComments);
        this.msgEditLayout = (LinearLayout) this.findViewById(R.id.layoutMsgEditext);

        // The list starts visible with the separate empty layout hidden; empty results are shown
        // later through listView.setEmptyView instead.
        listView.setVisibility(View.VISIBLE);
        noCommentsLayout.setVisibility(View.GONE);

        this.adapter = new RecomBookListCommentAdapter(this, this);
        this.listView.setAdapter(this.adapter);

        // Pull-to-refresh restarts from page 1 and clears the load-more-complete flag, so paging
        // works again after an earlier last page; without a network it shows the error text in the
        // list.
        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable()) {
                    QDRecomBooksCommentsActivity.this.pageIndex = 1;
                    QDRecomBooksCommentsActivity.this.listView.setLoadMoreComplete(false);
                    QDRecomBooksCommentsActivity.this.loadComments(false);
                } else if (QDRecomBooksCommentsActivity.this.listView != null) {
                    QDRecomBooksCommentsActivity.this.listView.setLoadingError(ErrorCode.getResultMessage(-10004));
                }
            }
        });

        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                QDRecomBooksCommentsActivity.this.loadMore();
            }
        });

        this.backButton = (TextView) this.findViewById(R.id.btnBack);
        this.backButton.setOnClickListener(this);
        this.titleText = (TextView) this.findViewById(R.id.txvTitle);
        this.filterText = (TextView) this.findViewById(R.id.txFilter);
        this.flowersLayout = (LinearLayout) this.findViewById(R.id.flowers);

        // The author-only toggle appears only when there is at least one comment, and it starts on
        // the "just look author" label that matches filterMode 0.
        if (this.commentCount == 0) {
            this.filterText.setVisibility(View.GONE);
        } else {
            this.filterText.setVisibility(View.VISIBLE);
            this.filterText.setText(this.getString(R.string.just_look_author));
        }

        this.filterText.setOnClickListener(this);
        this.updateCountTitle();
        this.halfLineShadow = (TextView) this.findViewById(R.id.tvHalfLineShadow);
        this.msgEdit = (EditText) this.findViewById(R.id.edtMsg);

        // Prefills the last saved draft. It is set before the watcher is attached, so the watcher
        // does not run for it and the send button stays disabled until the text is edited.
        this.msgEdit.setText(
                QDConfig.getInstance().GetSetting("SettingLastComment", ""));
        this.msgEdit.setOnTouchListener(this);
        this.msgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Non-empty text enables the send button through showSendActive; clearing the text
                // greys it out again.
                if (!QDRecomBooksCommentsActivity.this.msgEdit.getText().toString().isEmpty()) {
                    StatsReporter.track("qd_Q26", false,
                            new ParamEntry(20161023, String.valueOf(QDRecomBooksCommentsActivity.this.bookListId)));
                    QDRecomBooksCommentsActivity.this.showSendActive();
                } else {
                    QDRecomBooksCommentsActivity.this.updateSendButton(false);
                }

                // 0 and 8 are View.VISIBLE and View.GONE; the shadow line appears once the input
                // grows past four lines.
                QDRecomBooksCommentsActivity.this.halfLineShadow.setVisibility
                        (QDRecomBooksCommentsActivity.this.msgEdit.getLineCount() > 4 ? 0 : 8);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Decides whether the flower button shows. An owner never sees it. For others it
                // appears only when the whole text is flower tokens or one kind of listed emoji,
                // and the visibility check keeps the stats event from firing on every keystroke.
                if (s != null && s.length() != 0) {
                    ParamEntry param = new ParamEntry(20161023, String.valueOf(QDRecomBooksCommentsActivity.this.bookListId));

                    if (QDRecomBooksCommentsActivity.this.owner) {
                        if (QDRecomBooksCommentsActivity.this.flowersLayout != null && QDRecomBooksCommentsActivity.this.flowersLayout.getVisibility() != View.GONE) {
                            QDRecomBooksCommentsActivity.this.flowersLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // For example, "[fn=2][fn=2] " loses both tokens, then trims to empty, so
                        // the result is true. "[fn=2]hi" leaves "hi", so the result is false.
                        boolean findResult = QDRecomBooksCommentsActivity.this.isOnlyPattern(s.toString(), "\\[fn=2\\]");
                        if (findResult){
                            if (QDRecomBooksCommentsActivity.this.flowersLayout.getVisibility() == View.GONE) {
                                StatsReporter.track("qd_P_booklist comments_flowers", false, param);
                                QDRecomBooksCommentsActivity.this.flowersLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Falls back to comparing char codes. For example, "ab" becomes
                            // "97,98" before being checked against each entry of emojiCodePoints.
                            String char_code = QDRecomBooksCommentsActivity.toCharCodes(s.toString());
                            boolean result = QDRecomBooksCommentsActivity.this.isEmojiOnly(char_code);

                            if (result) {
                                if (QDRecomBooksCommentsActivity.this.flowersLayout.getVisibility() == View.GONE) {
                                    StatsReporter.track("qd_P_booklist comments_flowers", false, param);
                                    QDRecomBooksCommentsActivity.this.flowersLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                QDRecomBooksCommentsActivity.this.flowersLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // Empty text hides the flower button for owners and others alike.
                    Logger.d("QDRecomComments", "ReplyUserId:" + QDRecomBooksCommentsActivity.this.replyId);

                    QDRecomBooksCommentsActivity.this.flowersLayout.setVisibility(View.GONE);
                }
            }
        });
        this.faceButton = (ImageView) this.findViewById(R.id.imgFaceBt);
        this.faceButton.setOnClickListener(this);
        this.emojiView = (QDEmojiView) this.findViewById(R.id.imgEmojiView);
        // Lets the emoji panel insert its picks straight into the message box.
        this.emojiView.bindEditText(this.msgEdit);

        this.sendButton = (TextView) this.findViewById(R.id.tvMsgSend);
        this.sendButton.setOnClickListener(this);
        this.flowersLayout.setOnClickListener(this);
        this.updateSendButton(false);

        // Without a login the list is not requested here; onActivityResult loads it after a
        // successful login result.
        if (!this.isLoggedIn()) {
            this.startLoginActivity();
        } else {
            this.loadComments(false);
        }
    }

    /**
     * A call without from_load_more starts again at page 1. Both callbacks stop the refresh
     * spinner, and an error also hides the input bar so the user cannot post without a loaded
     * list.
     */
    final void loadComments(final boolean from_load_more) {
        if (!from_load_more) {
            this.pageIndex = 1;
        }

        listView.setRefreshing(true);
        ApiRequests.requestCommentList(this, this.bookListId, this.pageIndex,
                this.pageSize, this.filterMode, new MessageListener() {
                    @Override
                    public void onError(String error) {
                        listView.setRefreshing(false);
                        QDRecomBooksCommentsActivity.this.msgEditLayout.setVisibility(View.GONE);
                        QDRecomBooksCommentsActivity.this.listView.setLoadingError(error);
                    }

                    @Override
                    public void onSuccess(String landmark, JSONObject json) {
                        QDRecomBooksCommentsActivity.this.msgEditLayout.setVisibility(View.VISIBLE);
                        listView.setRefreshing(false);
                        // Parsing runs before the count update, so owner and the comments list are
                        // current when bindComments runs.
                        QDRecomBooksCommentsActivity.this.parseComments(json, from_load_more);
                        // Only the count for the active filter is replaced. A missing or
                        // non-numeric value keeps the old count through the optInt fallback.
                        if (json != null && json.has("commentCount")) {
                            if (QDRecomBooksCommentsActivity.this.filterMode == 1) {
                                QDRecomBooksCommentsActivity.this.ownerCommentCount =
                                        json.optInt("commentCount",
                                                QDRecomBooksCommentsActivity.this.ownerCommentCount);
                            } else {
                                QDRecomBooksCommentsActivity.this.commentCount = json.optInt(
                                        "commentCount",
                                        QDRecomBooksCommentsActivity.this.commentCount);
                            }
                        }

                        QDRecomBooksCommentsActivity.this.updateCountTitle();
                        QDRecomBooksCommentsActivity.this.bindComments();
                    }
                });
    }

    /**
     * Shows the list when it has items; otherwise it shows an empty view whose text depends on
     * filterMode. A load-more page with no new items keeps the earlier items, because the list is
     * not cleared in that case.
     */
    final void bindComments() {
        if (this.comments != null && this.comments.size() > 0) {
            this.adapter.setComments(this.comments);

            if (this.msgEditLayout.getVisibility() == View.GONE) {
                this.msgEditLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.filterMode == 1) {
                listView.setEmptyView(getString(R.string.no_danzhu_cm), R.drawable.nocomments, false);
            } else {
                listView.setEmptyView(getString(R.string.nocommnets), R.drawable.nocomments, false);
            }
            listView.setIsEmpty(true);
        }

        this.adapter.notifyDataSetChanged();
    }

    /**
     * A fresh load empties or creates the list, while load-more appends to it. An empty "Data"
     * array on load-more marks paging complete so no further pages are requested; on a fresh load,
     * an empty array leaves the list empty for bindComments.
     */
    private void parseComments(JSONObject json, boolean from_load_more) {
        this.loaded = true;
        if (!from_load_more && this.comments != null
                && this.comments.size() > 0) {
            this.comments.clear();
        } else if (!from_load_more) {
            this.comments = new ArrayList();
        }

        // The owner flag is recomputed from every response; a missing "id" yields -1 and so a
        // non-owner result unless the user id is also -1.
        this.owner = QDUserManager.getInstance().getUserId() ==
                json.optLong("id", -1L);
        JSONArray jsonArray = json.optJSONArray("Data");
        if (jsonArray != null && jsonArray.length() != 0) {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject tag = jsonArray.optJSONObject(i);
                    CommentInfo commentInfo = new CommentInfo(tag);
                    this.comments.add(commentInfo);
                }
            }
        } else if (from_load_more) {
            this.listView.setLoadMoreComplete(true);
        }
    }

    /**
     * Routes taps by view identity for the back, face and send buttons, and by view id for the
     * filter toggle and the flower button.
     */
    public void onClick(View v) {
        if (v == this.backButton) {
            this.finish();
        } else if (v == this.faceButton) {
            // A null tag means the panel is closed, so the tap hides the keyboard and opens the
            // panel. Otherwise it refocuses the box, shows the keyboard and closes the panel.
            // showEmojiPanel and hideEmojiPanel keep the tag in step.
            if (v.getTag() == null) {
                this.inputMethodManager.hideSoftInputFromWindow(this.msgEdit.getWindowToken(), 0);
                this.showEmojiPanel();
            } else {
                this.msgEdit.requestFocus();
                this.inputMethodManager.showSoftInput(this.msgEdit, 0);
                this.hideEmojiPanel();
            }
        } else if (v == this.sendButton) {
            if (!NetworkUtils.isNetworkAvailable()) {
                QDToast.show(this, ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
            } else {
                // Greys the button with the "sending" label and makes it unclickable before the
                // request, so a second tap cannot post twice; the callbacks restore it.
                this.updateSendButton(true);
                this.sendComment();
            }
        } else if (v.getId() == R.id.txFilter) {
            // The toggle's own label holds the state: it names the mode a tap switches to. Each
            // switch clears the list and the load-more flag before reloading page 1, then flips
            // the label.
            TextView tappedFilter = (TextView) v;
            if (tappedFilter != null && tappedFilter.getText().toString().equals(this.getString(R.string.look_whole))) {
                StatsReporter.track("qd_Q93", false);
                this.filterMode = 0;
                listView.setVerticalScrollbarPosition(0);
                if (this.comments != null && this.comments.size() > 0) {
                    this.comments.clear();
                }

                this.listView.setLoadMoreComplete(false);
                this.loadComments(false);
                this.filterText.setText(this.getString(R.string.just_look_author));
            } else if (tappedFilter != null && tappedFilter.getText().toString().equals(this.getString(R.string.just_look_author))) {
                StatsReporter.track("qd_Q92", false);
                this.filterMode = 1;
                if (this.comments != null && this.comments.size() > 0) {
                    this.comments.clear();
                }
                this.listView.setLoadMoreComplete(false);
                this.loadComments(false);
                this.filterText.setText(this.getString(R.string.look_whole));
            }
        } else if (v.getId() == R.id.flowers){
            StatsReporter.track("qd_Q112", false,
                    new ParamEntry(20161023, String.valueOf(QDRecomBooksCommentsActivity.this.bookListId)));

            this.sendFlower(bookListId);
        }
    }

    private void sendComment() {
        String result_msg;
        // A reply sends the formatted reply prefix with replyUserName followed by the typed text,
        // and replyId tells postComment which comment it answers.
        if (this.replyId > 0) {
            result_msg = this.msgEdit.getText().toString();
            result_msg = String.format(this.getString(R
                    .string.recom_comments_booklist_reply), this.replyUserName) + result_msg;
        } else {
            result_msg = this.msgEdit.getText().toString();
        }

        StatsReporter.track("qd_Q28", false,
                new ParamEntry(20161023, String.valueOf(QDRecomBooksCommentsActivity.this.bookListId)));

        ApiRequests.postComment(this, this.replyId, this.bookListId, result_msg, new AuthAwareListener() {
            @Override
            public void onError(final String message) {
                // Re-enables sending after a failure; an empty error message is replaced by the
                // generic failure string.
                QDRecomBooksCommentsActivity.this.showSendActive();
                if (StringUtil.isEmpty(message)) {
                    QDToast.show(QDRecomBooksCommentsActivity.this.getApplicationContext(),
                            QDRecomBooksCommentsActivity.this.getString(R.string.fabiao_pinglun_shibai), Toast.LENGTH_LONG);
                } else {
                    QDToast.show(QDRecomBooksCommentsActivity.this.getApplicationContext(), message, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onSuccess(final String message, JSONObject result) {
                StatsReporter.track("qd_Q27", false,
                        new ParamEntry(20161023, String.valueOf(QDRecomBooksCommentsActivity.this.bookListId)));

                QDRecomBooksCommentsActivity.this.msgEdit.setText("");
                QDRecomBooksCommentsActivity.this.updateSendButton(false);
                QDRecomBooksCommentsActivity.this.inputMethodManager
                        .hideSoftInputFromWindow(QDRecomBooksCommentsActivity.this.msgEdit.getWindowToken(), 0);

                if (QDRecomBooksCommentsActivity.this.emojiView.getVisibility() == View.VISIBLE) {
                    QDRecomBooksCommentsActivity.this.hideEmojiPanel();
                }

                // Counts are bumped locally so the title updates at once; the reload below then
                // replaces the total with the server's value.
                QDRecomBooksCommentsActivity.this.commentCount = QDRecomBooksCommentsActivity.this.commentCount + 1;
                if (QDRecomBooksCommentsActivity.this.filterMode == 1) {
                    QDRecomBooksCommentsActivity.this.ownerCommentCount = QDRecomBooksCommentsActivity.this.ownerCommentCount + 1;
                }

                // The label is reset to "just look author" because the code below switches back to
                // the full view.
                if (QDRecomBooksCommentsActivity.this.commentCount == 0) {
                    QDRecomBooksCommentsActivity.this.filterText.setVisibility(View.GONE);
                } else {
                    QDRecomBooksCommentsActivity.this.filterText.setVisibility(View.VISIBLE);
                    QDRecomBooksCommentsActivity.this.filterText.setText(QDRecomBooksCommentsActivity.this.getString(R.string.just_look_author));
                }

                QDRecomBooksCommentsActivity.this.updateCountTitle();
                //在别人空间发表评论或者回复评论,定位到全部评论中
                QDRecomBooksCommentsActivity.this.filterMode = 0;
                QDRecomBooksCommentsActivity.this.loadComments(false);
                QDToast.show(QDRecomBooksCommentsActivity.this.getApplicationContext(),
                        QDRecomBooksCommentsActivity.this
                                .getString(R.string.fabiao_pinglun_chenggong)
                        , Toast.LENGTH_LONG);
            }

            @Override
            public void onAuthFailed() {
                // The send button is reactivated so the user can retry after logging in.
                QDRecomBooksCommentsActivity.this.startLoginActivity();
                QDRecomBooksCommentsActivity.this.showSendActive();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled. RESULT_OK reloads the list. Any other result
        // closes the screen if no list has been loaded yet.
        if (requestCode != 100) {

        } else if (resultCode == RESULT_OK) {
            // Any other request code falls through with no action.
            this.loadComments(false);
        } else if (!this.loaded) {
            this.finish();
        }

    }

    /**
     * Every close reports the current total under "CommentCount" with RESULT_OK, clamped at zero;
     * for example, -1 is reported as 0.
     */
    public void finish() {
        Intent result = new Intent();
        result.putExtra("CommentCount", this.commentCount > 0 ? this.commentCount : 0);
        this.setResult(RESULT_OK, result);
        super.finish();
    }

    /**
     * On finger-up it runs a phone check, and only when that reports true does it stop the parent
     * from taking the touch and close the emoji panel. Returning false lets the EditText still
     * handle the touch itself, such as placing the cursor.
     */
    public boolean onTouch(final View view, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            LoginHelper.checkSafePhone(this, new StatusCallback() {
                @Override
                public void onResult(boolean isLogined, JSONObject result) {
                    if (isLogined) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        QDRecomBooksCommentsActivity.this.emojiView.setEditTouched(true);
                        QDRecomBooksCommentsActivity.this.hideEmojiPanel();
                    }
                }
            });
        }
        return false;
    }

    /**
     * Opens the panel after 100 ms, later than the keyboard-hide request that onClick makes just
     * before. The tag marks the panel as open for the next face tap.
     */
    private void showEmojiPanel() {
        this.emojiView.postDelayed(new Runnable() {
            @Override
            public void run() {
                QDRecomBooksCommentsActivity.this.emojiView.startAnimation(QDRecomBooksCommentsActivity.this.enterAnimation);
                QDRecomBooksCommentsActivity.this.emojiView.setVisibility(View.VISIBLE);
                QDRecomBooksCommentsActivity.this.faceButton.setTag(Integer.valueOf(R.id.emoji_view));
                QDRecomBooksCommentsActivity.this.faceButton.setImageResource(R.drawable.edit_text_emoji_selected_icon);
            }
        }, 100L);
    }

    /**
     * Clearing the tag makes the next face tap open the panel again.
     */
    final void hideEmojiPanel() {
        this.emojiView.setVisibility(View.GONE);
        this.faceButton.setTag((Object) null);
        this.faceButton.setImageResource(R.drawable.v640_emoji_btn);
    }

    /**
     * The page number advances before the request; loadComments(true) then appends instead of
     * replacing.
     */
    final void loadMore() {
        ++this.pageIndex;
        this.loadComments(true);
    }

    /**
     * A finger-down outside the focused field and above the input bar closes the emoji panel if it
     * is open, or else the keyboard. The event is still passed on either way.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && KeyboardUtil.isTouchOutsideEditText(this.getCurrentFocus(), event) && !this.isTouchOnInput(event)) {
            if (this.emojiView.getVisibility() == View.VISIBLE) {
                this.hideEmojiPanel();
            } else if (this.inputMethodManager.isActive()) {
                this.inputMethodManager.hideSoftInputFromWindow(this.msgEdit.getWindowToken(), 0);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    // True when the touch lies below the top edge of the input bar.
    private boolean isTouchOnInput(MotionEvent event) {
        if (event != null) {
            int[] location = {0, 0};
            this.msgEditLayout.getLocationInWindow(location);
            if (event.getY() > location[1]) {
                return true;
            }
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // While the emoji panel is open, back closes only the panel and the screen stays.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.emojiView.getVisibility() == View.VISIBLE) {
            this.hideEmojiPanel();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Exposes the owner flag computed by parseComments from the latest response.
     */
    public boolean isOwner() {
        return this.owner;
    }

    /**
     * The red drawable is built once and reused; this re-enables the button with the normal send
     * label.
     */
    final void showSendActive() {
        if (this.activeDrawable == null) {
            this.activeDrawable = new RoundBgDrawable(this.getResources().getColor(R.color.color_d23e3b)
                    , DensityUtil.dp2px(1.0F), this.getResources().getColor(R.color
                    .color_d23e3b), DensityUtil.dp2px(1.0F));
        }

        this.sendButton.setBackgroundDrawable(this.activeDrawable);
        this.sendButton.setTextColor(this.getResources().getColor(R.color.white));
        this.sendButton.setText(this.getString(R.string.fasong_kongge));
        this.sendButton.setClickable(true);
    }

    /**
     * Greys out the button and makes it unclickable; inProgress only chooses between the "sending"
     * label and the normal label.
     */
    final void updateSendButton(boolean inProgress) {
        if (this.disabledDrawable == null) {
            this.disabledDrawable = new RoundBgDrawable(this.getResources().getColor(R.color.color_9b9b9b), DensityUtil
                    .dp2px(1.0F), DensityUtil.dp2px(1.0F));
        }

        this.sendButton.setBackgroundDrawable(this.disabledDrawable);
        this.sendButton.setTextColor(this.getResources().getColor(R.color.color_9b9b9b));
        this.sendButton.setText(inProgress ? this.getString(R.string.fasongzhong) : this.getString(R.string.fasong_kongge));
        this.sendButton.setClickable(false);
    }

    /**
     * Negative counts are shown as 0; for example, an ownerCommentCount of -2 in author-only mode
     * is shown as 0.
     */
    final void updateCountTitle() {
        if (this.filterMode == 1) {
            this.titleText.setText(String.format(this.getString(R.string.shudanpinlun), new Object[]{ownerCommentCount < 0 ? 0 : this.ownerCommentCount}));
        } else {
            this.titleText.setText(String.format(this.getString(R.string.shudanpinlun), new Object[]{commentCount < 0 ? 0 : this.commentCount}));
        }

    }

    /**
     * The total drops by one on every call, and the author-only count also drops while in
     * author-only mode or when isAdmin is true. The title is refreshed when the reload below
     * succeeds.
     */
    @Override
    public void onLoadingChanged(boolean isAdmin) {
        StatsReporter.track("qd_Q30", false,
                new ParamEntry(20161023, String.valueOf(QDRecomBooksCommentsActivity.this.bookListId)));

        if (this.filterMode == 1 || isAdmin) {
            this.ownerCommentCount = this.ownerCommentCount - 1;
        }

        this.commentCount = this.commentCount - 1;
        if (this.commentCount == 0) {
            this.filterText.setVisibility(View.GONE);
        } else {
            this.filterText.setVisibility(View.VISIBLE);
        }

        this.loadComments(false);
    }

    @Override
    public void onTagClick(String tagId) {
    }

    @Override
    public void onReplyRequested(long replyId, String replyName) {
        StatsReporter.track("qd_Q29", false,
                new ParamEntry(20161023, String.valueOf(QDRecomBooksCommentsActivity.this.bookListId)));

        this.setReplyTarget(replyId, replyName);
    }

    /**
     * Stores the reply target, shows the reply prefix as the hint, and moves the cursor to the end
     * of any draft. The emoji panel is closed so the keyboard has room.
     */
    private void setReplyTarget(long replyId, String replyName) {
        this.replyId = replyId;
        this.replyUserName = replyName;
        String hint = String.format(this.getString(R
                .string.recom_comments_booklist_reply), replyName);
        this.msgEdit.setHint(hint);
        this.msgEdit.setSelection(this.msgEdit.getText().length());
        this.msgEdit.requestFocus();
        KeyboardUtil.showSoftInput(this.msgEdit, this);
        this.hideEmojiPanel();
    }

    /**
     * Writes each UTF-16 char as its decimal value with commas between and no trailing comma; for
     * example, "ab" gives "97,98". A surrogate pair gives two numbers, and an empty string gives
     * "".
     */
    public static String toCharCodes(String number) {
        StringBuffer output = new StringBuffer();
        char[] chars = number.toCharArray();

        for (int i = 0; i < chars.length; ++i) {
            if (i != chars.length - 1) {
                output.append((int) chars[i]).append(",");
            } else {
                output.append((int) chars[i]);
            }
        }

        return output.toString();
    }

    /**
     * True when a single entry, stripped everywhere, leaves nothing. Text that mixes two different
     * entries keeps the other entry's digits and so returns false.
     */
    private boolean isEmojiOnly(String number) {
        boolean result = false;
        for (int i = 0; i < emojiCodePoints.length; ++i) {
            if (isOnlyPattern(number, emojiCodePoints[i])) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Rejects a null response, a missing "Data" object or a non-zero "Result" with a toast; a null
     * response uses a local fallback message. An existing dialog is reset and rebound only when it
     * is hidden, so a tap while it is showing does nothing.
     */
    public void showFlowerDialog(JSONObject json) {
        if (json == null || json.optJSONObject("Data") == null || json.optInt("Result") != 0) {
            String message;
            if (json != null) {
                message = json.optString("Message");
            } else {
                message = this.getString(R.string.booklist_tips_empty_message);
            }

            QDToast.show(this.getApplicationContext(), message, Toast.LENGTH_LONG);
        } else {
            try {
                if (this.flowerDialog == null) {
                    this.flowerDialog = new BookListTipView(this, this.bookListId,
                            json.optJSONObject("Data"));
                    this.flowerDialog.setSourceType(1);
                    this.flowerDialog.setResultListener(this.flowerListener);
                    this.flowerDialog.show();
                } else if (!this.flowerDialog.isShowing()) {
                    this.flowerDialog.reset();
                    this.flowerDialog.bindData(json.optJSONObject("Data"));
                    this.flowerDialog.show();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                QDToast.show(this, this.getString(R.string.jiexishujushibai), Toast.LENGTH_LONG);
                if (this.flowerDialog != null) {
                    this.flowerDialog.dismiss();
                }
            }
        }

    }

    /**
     * Fetches the tip options and passes the response to showFlowerDialog; a failed fetch is
     * ignored without any message.
     */
    public void sendFlower(long bookListId) {
        BookListApi.fetchTipList(this, bookListId, new JsonHttpCallback(){
            @Override
            public void onJsonSuccess(JSONObject result, String landmark, int id) {
                QDRecomBooksCommentsActivity.this.showFlowerDialog(result);
            }

            @Override
            public void onFailure(QDHttpResp errorResponse, String errorMessage) {
            }
        });
    }

    /**
     * State 0 with a quick charge pending fetches the tip data again and tells the dialog the
     * charge returned. Any other state clears the pending flag on a showing dialog.
     */
    private void onLoginStateChanged(int resultState) {
        if (resultState == 0) {
            if (this.flowerDialog != null && this.flowerDialog.isShowing() && this.flowerDialog.isQuickChargePending()) {
                this.sendFlower(bookListId);
                this.flowerDialog.onChargeReturn();
            }
        } else if (this.flowerDialog != null && this.flowerDialog.isShowing()) {
            this.flowerDialog.setQuickChargePending(false);
        }

    }

    /**
     * The null check keeps repeated onStart calls from registering a second receiver; the same
     * receiver stays for the activity's lifetime.
     */
    protected void onStart() {
        super.onStart();
        if (this.receiver == null) {
            this.receiver = PayHelper.registerPayReceiver(this, this.loginListener);
        }
    }

    protected void onDestroy() {
        super.onDestroy();

        // Unregistering is wrapped so any exception it raises is logged instead of escaping
        // onDestroy.
        try {
            this.unregisterReceiver(this.receiver);
        } catch (Exception exception) {
            Logger.exception(exception);
        }

    }

    /**
     * Removes every regex match of pattern, then every comma, then trims. For example,
     * "55357,56494,55357,56494" with pattern "55357,56494" leaves ",", which becomes "", so the
     * result is true.
     */
    final boolean isOnlyPattern(String src, String pattern) {
        String tValue = src.replaceAll(pattern, "");
        tValue = tValue.replaceAll(",", "");
        return tValue.trim().length() == 0;
    }
}
