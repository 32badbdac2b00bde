/*
 * Shows one comment with its paged replies and lets the user post a reply to it. onCreate reads
 * the book id and comment from the intent, binds views, then loadReplies asks
 * BookApi.fetchCommentDetail for a page. loadCallback passes the JSON to handleCommentsResponse,
 * which splits the root comment from the replies and feeds CommentAdapter. pageIndex and
 * replyLevel are shared paging state: refresh and activity results reset both before reloading,
 * while load-more increments pageIndex. Posting goes through sendComment and BookApi.postReply,
 * and sendCallback puts the user's own text at the top of the list without reloading.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.bll.callback.ResponseCallback;
import com.jaltelio.QDReader.component.entity.PackedItem;
import com.jaltelio.QDReader.component.entity.Post;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.KeyboardUtil;
import com.jaltelio.QDReader.helper.LoginHelper;
import com.jaltelio.QDReader.helper.ReportHelper;
import com.jaltelio.QDReader.helper.TextFormatter;
import com.jaltelio.QDReader.ui.adapter.CommentAdapter;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;
import com.jaltelio.QDReader.ui.widget.QDEmojiView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Handler.Callback only so it can back the WeakCallbackHandler; that handler is used
 * just for posting delayed runnables.
 */
public class InteractionCommentDetailActivity extends BaseActivity implements Handler.Callback,View.OnClickListener, View.OnTouchListener {
    EditText editText;
    public long bookId;
    /**
     * One-based page counter. Page 1 replaces the reply list and later pages append to it;
     * loadNextPage increments it before fetching.
     */
    public int pageIndex = 1;
    public boolean loaded = false;
    /**
     * Root comment from the intent. While it is null, loads, sends and the more menu do nothing.
     * Each response replaces it with the item whose postId is 0.
     */
    Post commentItem;
    QDRefreshLayout refreshLayout;
    InputMethodManager inputManager;
    /**
     * Reply list handed to the adapter through setData. It stays null until the first page arrives
     * or the first send succeeds.
     */
    ArrayList<Post> comments;
    CommentAdapter adapter;
    Animation emojiEnterAnim;
    private TextView titleView;
    RelativeLayout bottomLayout;
    private ImageView moreButton;

    private GenderPopupMenu moreMenu;
    private LinearLayout msgEditLayout;
    private RoundBgDrawable activeSendBackground;
    private RoundBgDrawable inactiveSendBackground;
    private TextView backButton;
    private TextView sendButton;
    ImageView faceButton;
    QDEmojiView emojiView;

    private WeakCallbackHandler handler;
    /**
     * BindPhoneDialog object from the latest load. While it is non-null, sendComment shows this
     * dialog instead of posting.
     */
    private JSONObject dialogData;

    /**
     * Sent to fetchCommentDetail with each page. Refresh and activity results reset it to 0, and
     * after parsing it holds the postId of the last item in the response.
     */
    int replyLevel = 0;
    /**
     * Body of the reply the user last tapped; it is set together with the reply hint.
     */
    String replyTarget;
    /**
     * After the phone check passes, tapping a reply row puts the editor in reply mode. It clears
     * the text, sets the hint to the huifu_at prefix plus the user name and a colon, focuses the
     * field and opens the keyboard. The row's tag must be a Post.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            LoginHelper.checkSafePhoneWithType(InteractionCommentDetailActivity.this, 1, new StatusCallback() {
                @Override
                public void onResult(boolean isSuccess, JSONObject json) {
                    if (isSuccess) {
                        if (commentItem != null) {
                            Post item = (Post) view.getTag();
                            // The root comment has postId 0, so tapping it does not enter reply
                            // mode.
                            if (item.postId != 0) {
                                editText.setText("");
                                editText.setHint(getString(R.string.huifu_at) + item.userName + ":");
                                replyTarget = item.body;
                                // The field was just cleared, so the button goes inactive with its
                                // normal label until the TextWatcher sees input.
                                disableSendButton(false);
                                editText.requestFocus();
                                editText.setSelection(editText.length());
                                inputManager.showSoftInput(editText, 0);
                            }
                        }
                    }
                }
            });

        }
    };

    public InteractionCommentDetailActivity() {
        // never true at runtime; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interaction_comment_dis_fragment);
        clearContentPadding();
        // readExtras must run before loadReplies, because loadReplies needs commentItem. initViews
        // must also come first, because the load callbacks touch refreshLayout.
        readExtras();
        initViews();
        loadReplies(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed reload that onActivityResult may have posted, so it cannot run after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        // Created before the views, so it exists by the time onActivityResult posts a reload to
        // it.
        handler = new WeakCallbackHandler(Looper.getMainLooper(), this);
        bindViews();
        bindListeners();
    }

    /**
     * Builds the red rounded background once and reuses it on each later call.
     */
    final void setSendButtonActive() {
        if (activeSendBackground == null) {
            activeSendBackground = new RoundBgDrawable(
                    getResources().getColor(R.color.color_d23e3b), DensityUtil.dp2px(1.0f),
                    getResources().getColor(R.color.color_d23e3b), DensityUtil.dp2px(1.0f));
        }

        sendButton.setBackgroundDrawable(activeSendBackground);
        sendButton.setTextColor(getResources().getColor(R.color.white));
        sendButton.setText(getString(R.string.fasong_kongge));
        sendButton.setClickable(true);
    }

    /**
     * Passing true shows the "sending" label while a post is in flight; passing false keeps the
     * normal label. Both leave the button unclickable.
     */
    final void disableSendButton(boolean sendComment) {
        if (inactiveSendBackground == null) {
            inactiveSendBackground = new RoundBgDrawable(
                    getResources().getColor(R.color.color_9b9b9b), DensityUtil.dp2px(1.0f),
                    DensityUtil.dp2px(1.0f));
        }
        sendButton.setBackgroundDrawable(inactiveSendBackground);
        sendButton.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        sendButton.setText(sendComment ? getString(R.string.fasongzhong) : getString(R.string.fasong_kongge));
        sendButton.setClickable(false);
    }

    private void readExtras() {
        // Defaults to 0 when the intent has no book id.
        bookId = getIntent().getLongExtra("bookId", 0L);
        commentItem = (Post) getIntent().getParcelableExtra("commentItem");
    }

    private void bindViews() {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        emojiEnterAnim = AnimationUtils.loadAnimation(this, R.anim.reader_menu_bottom_enter);

        bottomLayout = (RelativeLayout) findViewById(R.id.comment_bottom_layout);
        msgEditLayout = (LinearLayout) findViewById(R.id.layoutMsgEditext);

        backButton = (TextView) findViewById(R.id.btnBack);
        titleView = (TextView) findViewById(R.id.title_info);
        titleView.setText(getString(R.string.detailcomments));

        moreButton = (ImageView) findViewById(R.id.ivMore);
        moreButton.setOnClickListener(this);

        sendButton = (TextView) findViewById(R.id.send_pinglun);
        sendButton.setOnClickListener(this);
        // Starts inactive because the field is empty.
        disableSendButton(false);

        editText = (EditText) findViewById(R.id.edtMsg);
        editText.setOnTouchListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText("") calls in this class. Clearing the
                // field always turns the button inactive again.
                if (StringUtil.isBlank(editText.getText().toString())) {
                    disableSendButton(false);
                } else {
                    setSendButtonActive();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        faceButton = (ImageView) findViewById(R.id.imgFaceBt);
        faceButton.setOnClickListener(this);
        emojiView = (QDEmojiView) findViewById(R.id.imgEmojiView);
        // Emoji picks are written into editText.
        emojiView.bindEditText(editText);

        refreshLayout = (QDRefreshLayout) findViewById(R.id.content_layout);
        refreshLayout.setIsEmpty(false);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        // Pull-to-refresh resets the page and replyLevel and reopens load-more before reloading
        // page 1.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                replyLevel = 0;
                pageIndex = 1;
                refreshLayout.setLoadMoreComplete(false);
                loadReplies(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    /**
     * If the last load carried a BindPhoneDialog, the dialog is shown and the button is
     * re-activated, because onClick disabled it, and nothing is posted. In reply mode the hint is
     * put before the typed text: with hint "PAnn:" (P being the huifu_at string) and text "hi",
     * the body is "PAnn:hi". The reply always goes to commentItem.id, not to the tapped reply.
     */
    private void sendComment() {
        if (dialogData != null) {
            TextFormatter.showActionDialog(InteractionCommentDetailActivity.this, dialogData);
            setSendButtonActive();
        } else {
            if (commentItem != null) {
                String body;
                if (editText.getHint().toString().startsWith(getString(R.string.huifu_at))) {
                    body = editText.getHint().toString() + editText.getText().toString();
                } else {
                    body = editText.getText().toString();
                }

                BookApi.postReply(InteractionCommentDetailActivity.this, commentItem.id, bookId, body, sendCallback);
                // Records the post with the book id as its parameter.
                StatsReporter.track("qd_I04",false,new ParamEntry(20161017,String.valueOf(bookId)));
            }
        }
    }

    /**
     * Checks only the vertical position. A touch counts as inside when its y is below the edit
     * layout's top in window coordinates: with the top at 1600, y 1700 returns true and y 1500
     * returns false. A null event gives false.
     */
    private boolean isTouchInsideEditLayout(MotionEvent event) {
        if (event != null) {
            int[] location = {0, 0};
            msgEditLayout.getLocationInWindow(location);
            if (event.getY() > location[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Setting the tag to null is how onClick's face-button branch knows the panel is closed.
     */
    final void hideEmojiPanel() {
        emojiView.setVisibility(View.GONE);
        faceButton.setTag(null);
        faceButton.setImageResource(R.drawable.v640_emoji_btn);
    }

    /**
     * The panel appears 100 ms later, after the keyboard hide request in onClick. The non-null tag
     * marks it as open.
     */
    final void showEmojiPanel() {
        emojiView.postDelayed(new Runnable() {
            @Override
            public void run() {
                emojiView.startAnimation(emojiEnterAnim);
                emojiView.setVisibility(View.VISIBLE);
                faceButton.setTag(R.id.emoji_view);
                faceButton.setImageResource(R.drawable.edit_text_emoji_selected_icon);
            }
        }, 100L);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.send_pinglun:
                // When offline, only a toast is shown and the button state does not change.
                if (!NetworkUtils.isNetworkAvailable()) {
                    QDToast.show(InteractionCommentDetailActivity.this, ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
                } else {
                    // Disabling before the request means further taps do nothing until
                    // sendCallback restores the button.
                    disableSendButton(true);
                    sendComment();
                }
                break;
            case R.id.ivMore:
                showMoreMenu();
                break;
            case R.id.imgFaceBt:
                // A null tag means the panel is closed, so after the phone check the keyboard is
                // hidden and the panel opens. Otherwise the keyboard comes back and the panel
                // closes.
                if (v.getTag() == null) {
                    LoginHelper.checkSafePhoneWithType(this, 1, new StatusCallback() {
                        @Override
                        public void onResult(boolean isSuccess, JSONObject json) {
                            if (isSuccess) {
                                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                showEmojiPanel();
                            }
                        }
                    });
                } else {
                    editText.requestFocus();
                    inputManager.showSoftInput(editText, 0);
                    hideEmojiPanel();
                }
                break;
        }
    }

    protected void loadNextPage() {
        pageIndex++;
        loadReplies(true);
    }

    /**
     * The request is sent with !append; with no root comment, no request is made.
     */
    public void loadReplies(boolean append) {
        if (commentItem != null)
            BookApi.fetchCommentDetail(this, commentItem.id, pageIndex, replyLevel, !append, loadCallback);
    }

    /**
     * Only page 1 drives the pull-to-refresh spinner, so load-more requests do not show it.
     */
    final void setRefreshingIfFirstPage(boolean refreshing) {
        if (pageIndex <= 1) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    private ResponseCallback loadCallback = new ResponseCallback() {
        @Override
        public void onStart() {
            setRefreshingIfFirstPage(true);
        }

        @Override
        public void onError(int status, QDHttpResp response) {
            setRefreshingIfFirstPage(false);
            // Status -1 with nothing on screen shows the full-page error and hides the input bar;
            // with content already shown it only toasts. Status -2 opens login and closes this
            // screen. Status -6 toasts the JSON Message and falls back to getErrorMessage if
            // reading the JSON throws.
            switch (status) {
                case -1:
                    if (adapter == null || adapter.getContentCount() == 0) {
                        refreshLayout.setLoadingError(response.getErrorMessage());
                        bottomLayout.setVisibility(View.GONE);// 隐藏输入框
                    } else {
                        QDToast.show(InteractionCommentDetailActivity.this, response.getErrorMessage(), false, ToastHelper.getToastTag(InteractionCommentDetailActivity.this));
                    }
                    break;
                case -2:
                    startLoginActivity();
                    finish();
                    break;
                case -6:
                     try{
                            JSONObject errorJson = response.getJson();
                            String toast=errorJson.optString("Message");
                            QDToast.show(InteractionCommentDetailActivity.this, toast, false, ToastHelper.getToastTag(InteractionCommentDetailActivity.this));
                     } catch (Exception e) {
                         QDToast.show(InteractionCommentDetailActivity.this, response.getErrorMessage(), false, ToastHelper.getToastTag(InteractionCommentDetailActivity.this));
                     }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSuccess(QDHttpResp response) {
            // Shows the input bar again in case an earlier status -1 error hid it.
            bottomLayout.setVisibility(View.VISIBLE);
            setRefreshingIfFirstPage(false);
            handleCommentsResponse(response);
        }
    };

    private void handleCommentsResponse(QDHttpResp response) {
        try {
            // Stops the spinner when the error view was showing.
            if (refreshLayout.isErrorViewShowing()) {
                refreshLayout.setRefreshing(false);
            }

            JSONObject innerObject = response.getJson();
            // Replaced on every load. A missing key gives null, which turns normal posting back
            // on.
            dialogData=innerObject.optJSONObject("BindPhoneDialog");

            loaded = true;
            JSONArray array = innerObject.optJSONArray("Data");
            ArrayList<Post> replyItems = new ArrayList<Post>();
            if (array != null) {
                // An item with postId 0 becomes the header comment and every other item is a
                // reply. replyLevel takes each item's postId in turn: for postIds [0, 31, 32] the
                // header is updated, 31 and 32 are replies, and replyLevel ends at 32.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    Post item = new Post(json);
                    replyLevel = item.postId;
                    if (replyLevel == 0) {
                        commentItem = item;
                    } else {
                        replyItems.add(item);
                    }
                }
            }
            // An empty page of replies ends load-more until a refresh reopens it.
            if (replyItems.isEmpty()) {
                refreshLayout.setLoadMoreComplete(true);
            }

            // The adapter is created lazily, here or in sendCallback, whichever runs first.
            if (adapter == null) {
                adapter = new CommentAdapter(this, itemClickListener);
                refreshLayout.setAdapter(adapter);
            }

            // Page 1 replaces the list and rebinds the header. Later pages are appended, and the
            // append is skipped only when every new item is already in the list by Post.equals.
            if (pageIndex == 1) {
                comments = replyItems;
                adapter.setData(commentItem, comments);
            } else {
                if (!comments.containsAll(replyItems)) {
                    comments.addAll(replyItems);
                }
            }

            // The divider is turned on once any reply exists and is not turned off here.
            if (comments.size() > 0) {// 回复
                adapter.setDividerVisible(true);
            }
            adapter.notifyDataChanged();
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    private ResponseCallback sendCallback = new ResponseCallback() {
        @Override
        public void onStart() {
            setRefreshingIfFirstPage(true);
        }

        @Override
        public void onError(int status, QDHttpResp response) {
            setRefreshingIfFirstPage(false);
            // Restores the button from the current text, undoing the "sending" state set in
            // onClick.
            if (StringUtil.isBlank(editText.getText().toString())) {
                disableSendButton(false);
            } else {
                setSendButtonActive();
            }

            switch (status) {
                // Status -3 toasts only when the root comment's id is 0. Status -4 shows a fixed
                // prompt. For other statuses the JSON Message is preferred, falling back to
                // getErrorMessage, and a null response shows nothing.
                case -3:
                    if (commentItem != null && commentItem.id == 0) {
                        QDToast.show(InteractionCommentDetailActivity.this, R.string.gaishu_buzhici_pinglun, false, ToastHelper.getToastTag(InteractionCommentDetailActivity.this));
                    }
                    break;
                case -4:
                    QDToast.show(InteractionCommentDetailActivity.this,R.string.qing_shuru_fabiaopinglun,false,ToastHelper.getToastTag(InteractionCommentDetailActivity.this));
                    break;
                default:
                    if (response != null) {
                        String error = "";
                        JSONObject jsonObject = response.getJson();
                        if (jsonObject != null) {
                            error = jsonObject.optString("Message");
                        }
                        if (StringUtil.isBlank(error)) {
                            QDToast.show(InteractionCommentDetailActivity.this, response.getErrorMessage(), false, ToastHelper.getToastTag(InteractionCommentDetailActivity.this));
                        } else {
                            QDToast.show(InteractionCommentDetailActivity.this, error, false, ToastHelper.getToastTag(InteractionCommentDetailActivity.this));
                        }
                    }
                    break;
            }
        }

        @Override
        public void onSuccess(QDHttpResp response) {
            bottomLayout.setVisibility(View.VISIBLE);
            disableSendButton(false);
            setRefreshingIfFirstPage(false);
            // Echoes the post locally instead of reloading. A Post is built from the current
            // user's tag, head image and the text still in the field, and inserted at index 0.
            PackedItem userTag = QDUserManager.getInstance().getUserInfo();

            Post item = new Post();
            item.userName = userTag.tag;
            item.headIcon = QDUserManager.getInstance().getHeadImageUrl();
            // This must be read before the field is cleared below, or the echoed body would be
            // empty.
            item.body = editText.getText().toString();
            item.postTime = System.currentTimeMillis();
            if (comments == null) {
                comments = new ArrayList<Post>();
            }
            comments.add(0, item);
            if (adapter == null) {
                adapter = new CommentAdapter(InteractionCommentDetailActivity.this, itemClickListener);
                refreshLayout.setAdapter(adapter);
            }
            adapter.setData(commentItem, comments);
            adapter.notifyDataChanged();
            // Clearing the text fires the TextWatcher and keeps the button inactive. Resetting the
            // hint leaves reply mode.
            editText.setText("");
            editText.setHint(R.string.writepinlun);

            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            if (emojiView.getVisibility() == View.VISIBLE) {
                hideEmojiPanel();
            }

            QDToast.show(InteractionCommentDetailActivity.this, getString(R.string.huifu_success), Toast.LENGTH_LONG);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Request 2001 with RESULT_OK scrolls to the top, resets paging, reloads after 100 ms
            // through the handler and passes RESULT_OK back to the caller. Request 2003 reloads at
            // once whatever the result.
            case 2001:
                if (resultCode == Activity.RESULT_OK) {
                    refreshLayout.scrollToPosition(0);
                    replyLevel = 0;
                    pageIndex = 1;
                    refreshLayout.setLoadMoreComplete(false);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadReplies(true);
                        }
                    }, 100L);
                    setResult(Activity.RESULT_OK);
                }
                break;
            case 2003:
                replyLevel = 0;
                pageIndex = 1;
                refreshLayout.setLoadMoreComplete(false);
                loadReplies(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handles one step at a time. It first leaves reply mode by restoring the hint and
        // keeps the text, then closes the emoji panel, then finishes. In each of these cases it
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editText.getHint().toString().startsWith(getString(R.string.huifu_at))) {
                editText.setHint(getString(R.string.writepinlun));
            } else if (emojiView.getVisibility() == View.VISIBLE) {
                hideEmojiPanel();
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press outside the focused edit text and above the edit layout, it closes the emoji
        // panel, or else the keyboard, and leaves reply mode. The event is still dispatched
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (KeyboardUtil.isTouchOutsideEditText(getCurrentFocus(), ev) && !isTouchInsideEditLayout(ev)) {
                if (emojiView.getVisibility() == View.VISIBLE) {
                    hideEmojiPanel();
                    editText.setHint(getString(R.string.writepinlun));
                } else if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    editText.setHint(getString(R.string.writepinlun));
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // On finger-up in the field, after the phone check, the parent is told not to intercept
        // touches and the emoji panel closes so the keyboard can take over. Returning false lets
        // the EditText handle the touch as usual.
        if (action == MotionEvent.ACTION_UP) {
            LoginHelper.checkSafePhoneWithType(this, 1, new StatusCallback() {
                @Override
                public void onResult(boolean isSuccess, JSONObject json) {
                    if (isSuccess) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        emojiView.setEditTouched(true);
                        hideEmojiPanel();
                    }
                }
            });
        }
        return false;
    }

    private void showMoreMenu() {
        // The menu is reused: it is cleared and refilled on each open. Its single item at index 0
        // reports the root comment under this book.
        if (commentItem != null) {
            if (moreMenu == null) {
                moreMenu = new GenderPopupMenu(this);
            } else {
                moreMenu.clearItems();
            }

            moreMenu.addItem(getString(R.string.report),R.drawable.icon_report);

            moreMenu.setListener(new GenderSelectListener() {
                @Override
                public void onSelected(int select) {
                    switch (select) {
                        case 0:
                            new ReportHelper(InteractionCommentDetailActivity.this).reportWithSecondaryId(bookId, commentItem.id);
                            break;
                    }
                }
            });

            moreMenu.show(moreButton, false);
        }
    }

    @Override
    public boolean handleMessage(final Message msg) {
        return false;
    }


}
