/*
 * Shows a column's comments in a refreshable list with a compose bar below it. Every load, send,
 * delete and report goes through the presenter, and the screen is redrawn from the view callbacks.
 * commentCount starts from the CommentCount extra and is adjusted locally on each add and delete.
 * finish hands the count back to the caller only when it differs from the starting value. The
 * emoji panel and the soft keyboard take turns, and the emoji button's tag records whether the
 * panel is open. Request code 100 in onActivityResult either reloads the list or closes the
 * screen.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.click.CommentActionListener;
import com.jaltelio.QDReader.component.entity.ColumnComment;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.KeyboardUtil;
import com.jaltelio.QDReader.ui.adapter.RecomBookCommentAdapter;
import com.jaltelio.QDReader.ui.dialog.ActionMenuDialog;
import com.jaltelio.QDReader.ui.dialog.ActionSelectListener;
import com.jaltelio.QDReader.ui.dialog.ReportDialogHelper;
import com.jaltelio.QDReader.ui.presenter.ColumnCommentPresenter;
import com.jaltelio.QDReader.ui.view2.IColumnCommentPresenter;
import com.jaltelio.QDReader.ui.view2.ColumnCommentsView;
import com.jaltelio.QDReader.ui.widget.QDEmojiView;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment list for the column given by the "id" extra. This activity is the ColumnCommentsView for
 * ColumnCommentPresenter, and the presenter's callbacks drive the list, the title count and the
 * send button.
 */
public class SpecialColumnCommentsActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CommentActionListener, ColumnCommentsView {

    TextView lineShadow;
    QDRefreshLayout refreshLayout;
    EditText msgEdit;
    ImageView emojiButton;
    QDEmojiView emojiView;
    IColumnCommentPresenter presenter;
    private boolean pendingAction = false;

    private TextView backBtn;
    private TextView titleView;
    /**
     * Taken from the "id" extra, 0 when absent; every load, add and report request sends it.
     */
    long columnId;
    private RoundBgDrawable enabledBackground;
    private RoundBgDrawable disabledBackground;
    private LinearLayout msgEditLayout;
    private TextView sendButton;

    /**
     * Replaced by each onCommentsLoaded; onCommentDeleted removes entries from it by list
     * position.
     */
    private List<ColumnComment> comments;
    private RecomBookCommentAdapter adapter;

    /**
     * Count shown in the title: one higher for each added comment and one lower for each delete,
     * and never lowered below 0 there.
     */
    private int commentCount;
    /**
     * Starting value of commentCount, kept so finish can tell whether anything changed.
     */
    private int originalCommentCount;
    private int ownerCommentCount;

    /**
     * Loaded once in initViews and replayed by every ShowEmojiPanelTask when the panel opens.
     */
    Animation enterAnimation;

    /**
     * Called through the ColumnCommentsView interface; it only swaps the reference that later
     * calls use.
     */
    @Override
    public void setPresenter(IColumnCommentPresenter presenter) {
        bindPresenter(presenter);
    }

    public SpecialColumnCommentsActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_column_comments_layout);
        clearContentPadding();

        // When the extras are missing the count starts at 0, and finish returns a result only if a
        // comment is then added.
        commentCount = getIntent().getIntExtra("CommentCount", 0);
        originalCommentCount = commentCount;
        ownerCommentCount = getIntent().getIntExtra("OnwerCommentCount", 0);
        columnId = getIntent().getLongExtra("id", 0L);
        // The presenter must exist before initViews, because initViews may call
        // loadComments, which uses it.
        presenter = new ColumnCommentPresenter(this, this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a presenter that was set to null through setPresenter before
        // destruction.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Looks up and wires every view, sets the title from the starting count, and then either opens
     * login or requests the first page.
     */
    private void initViews() {

        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.reader_menu_bottom_enter);

        refreshLayout = (QDRefreshLayout) findViewById(R.id.viewBookCommentsList);
        msgEditLayout = (LinearLayout) findViewById(R.id.layoutMsgEditext);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener(new PullRefreshListener(this));
        refreshLayout.setEmptyLayout(getString(R.string.nocommnets), R.drawable.nocomments, false);
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener(this));

        backBtn = (TextView) findViewById(R.id.btnBack);
        backBtn.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title_info);
        updateTitle();

        lineShadow = (TextView) findViewById(R.id.tvHalfLineShadow);
        msgEdit = (EditText) findViewById(R.id.edtMsg);
        // The draft saved under SettingLastComment is restored before the watcher is attached, so
        // it does not reach MsgTextWatcher. With setSendButtonLoading(false) below, the send
        // button therefore starts disabled until the text is edited.
        msgEdit.setText(QDConfig.getInstance().GetSetting("SettingLastComment", ""));
        msgEdit.setOnTouchListener(this);
        msgEdit.addTextChangedListener(new MsgTextWatcher(this));
        emojiButton = (ImageView) findViewById(R.id.imgFaceBt);
        emojiButton.setOnClickListener(this);
        emojiView = (QDEmojiView) findViewById(R.id.imgEmojiView);
        emojiView.bindEditText(msgEdit);
        sendButton = (TextView) findViewById(R.id.tvMsgSend);
        sendButton.setOnClickListener(this);

        setSendButtonLoading(false);

        // When the user is not logged in, no comments are requested here; onActivityResult loads
        // them later if request 100 returns RESULT_OK.
        if (!isLoggedIn()) {
            startLoginActivity();
        } else {
            loadComments(false);
        }
    }

    /**
     * Callers pass true from pull-to-refresh and after a successful send. They pass false for the
     * first load, after login and for load-more.
     */
    final void loadComments(final boolean isRefresh) {
        presenter.loadComments(columnId, isRefresh);
    }

    /**
     * The adapter is built and attached only on the first call, bound to the comments list at that
     * moment; every later call only asks it to redraw.
     */
    private void showComments() {
        if (adapter == null) {
            adapter = new RecomBookCommentAdapter(this);
            adapter.setLongClickListener(this);
            adapter.setComments(comments);
            refreshLayout.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.imgFaceBt) {
            // A null tag means the panel is closed (ShowEmojiPanelTask sets the tag and
            // hideEmojiPanel clears it). In that case the keyboard is hidden and the panel opened;
            // otherwise the editor is refocused, the keyboard shown and the panel closed.
            if (v.getTag() == null) {
                KeyboardUtil.hideSoftInputForEditText(msgEdit, this);
                showEmojiPanel();
            } else {
                msgEdit.requestFocus();
                KeyboardUtil.showSoftInput(msgEdit, this);
                hideEmojiPanel();
            }
        } else if (v.getId() == R.id.tvMsgSend) {
            // When offline, nothing is sent and the -10004 message appears as a long toast; the
            // button keeps its current state.
            if (!NetworkUtils.isNetworkAvailable()) {
                QDToast.show(this, ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
            } else {
                // The button shows its loading text and is unclickable until onCommentAdded or
                // showAddError resets it.
                setSendButtonLoading(true);
                sendComment();
            }
        }
    }

    @Override
    public void onItemAction(View view, int action, int button, int index) {
        // This activity is the adapter's long-click listener; only action 1 opens the comment menu
        // and every other action is ignored.
        switch (action) {
            case 1:
                showCommentMenu(index);
                break;
            default:
                break;
        }

    }

    private void showCommentMenu(final int index) {

        // An index at or past the end shows no menu; for example, index 5 with 5 comments does
        // nothing.
        if (comments != null && comments.size() > index) {
            final long userId = comments.get(index).userId;
            final long commentId = comments.get(index).commentId;
            // The user's own comments, or a user id equal to presenter.getAuthorId(), get a delete
            // item; everyone else gets a report item. The menu always has exactly one entry.
            final boolean isSelf = (QDUserManager.getInstance().getUserId() == userId);
            final boolean isOwner = QDUserManager.getInstance().getUserId() == presenter.getAuthorId();
            ArrayList<String> menuList = new ArrayList<String>();
            ArrayList<Integer> iconList = new ArrayList<Integer>();
            if (!isSelf && !isOwner) {
                menuList.add(getString(R.string.report));
                iconList.add(R.drawable.v680_72_icon_report);
            } else {
                menuList.add(getString(R.string.shanchu));
                iconList.add(R.drawable.v680_72_icon_delete);
            }

            // The listener captures the flags, the comment id and the index now, so the later
            // choice does not read comments again.
            ActionMenuDialog dlg = new ActionMenuDialog(this,
                    menuList, iconList, new CommentMenuListener(this, isSelf, isOwner, commentId, index));
            dlg.show();
        }
    }

    /**
     * Sends the editor text exactly as typed. It is cleared only in onCommentAdded, so after a
     * failed send the text stays in place for a retry.
     */
    private void sendComment() {
        StatsReporter.track("qd_C213", false);
        presenter.addComment(columnId, msgEdit.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 reloads the first page on RESULT_OK and closes the screen on any other
        // result; every other request code is only logged.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                loadComments(false);
            } else {
                finish();
            }
        }

        Logger.d("-----------onActivity result:" + requestCode + "," + "resultCode:" + resultCode);
    }

    @Override
    public void finish() {
        // A result is set only when the count changed. Starting at 3, one add returns CommentCount
        // 4, while one add and one delete return nothing. A negative count is sent as 0.
        if (commentCount != originalCommentCount) {
            Intent intent = new Intent();
            intent.putExtra("CommentCount", commentCount > 0 ? commentCount : 0);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            emojiView.setEditTouched(true);
            hideEmojiPanel();
        }
        return false;
    }

    private void showEmojiPanel() {
        // Opens the panel 100 ms later, on the UI thread, after onClick has already asked for the
        // keyboard to hide.
        emojiView.postDelayed(new ShowEmojiPanelTask(this), 100L);
    }

    private void hideEmojiPanel() {
        emojiView.setVisibility(View.GONE);
        // Clearing the tag is what makes the next emoji-button tap in onClick open the panel
        // again.
        emojiButton.setTag(null);
        emojiButton.setImageResource(R.drawable.v640_emoji_btn);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each down event outside the focused field and above the compose bar, an open emoji
        // panel is closed; otherwise the keyboard is hidden. The event is always passed on
        // afterwards, so it still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (KeyboardUtil.isTouchOutsideEditText(getCurrentFocus(), ev)) {
                if (!isTouchInEditArea(ev))
                    if (emojiView.getVisibility() == View.VISIBLE)
                        hideEmojiPanel();
                    else
                        KeyboardUtil.hideSoftInputForEditText(msgEdit, this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares only vertical positions. If the compose bar's top is at window y 1500, a touch at y
     * 1600 counts as inside and one at y 1200 as outside. A null event counts as outside.
     */
    private boolean isTouchInEditArea(MotionEvent ev) {
        if (ev != null) {
            int[] location = new int[] { 0, 0 };
            msgEditLayout.getLocationInWindow(location);
            return (ev.getY() > location[1]);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the panel open only closes the panel. super.onKeyDown is skipped, so that
        // press does not finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && emojiView.getVisibility() == View.VISIBLE) {
            hideEmojiPanel();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The red background is created once and reused. MsgTextWatcher calls this whenever the editor
     * has text, and showAddError calls it so a failed send can be retried.
     */
    final void setSendButtonActive() {
        if (enabledBackground == null)
            enabledBackground = new RoundBgDrawable(getResources().getColor(R.color.color_d23e3b),
                    DensityUtil.dp2px(1.0F), getResources().getColor(R.color.color_d23e3b), DensityUtil.dp2px(1.0F));
        sendButton.setBackgroundDrawable(enabledBackground);
        sendButton.setTextColor(getResources().getColor(R.color.white));
        sendButton.setText(getString(R.string.fasong_kongge));
        sendButton.setClickable(true);
    }

    /**
     * Both states share the grey, unclickable look; isLoading only picks the label. The sending
     * label shows while a request is out, and the plain send label shows when there is nothing to
     * send.
     */
    final void setSendButtonLoading(boolean isLoading) {
        if (disabledBackground == null)
            disabledBackground = new RoundBgDrawable(getResources().getColor(R.color.color_9b9b9b),
                    DensityUtil.dp2px(1.0F), DensityUtil.dp2px(1.0F));
        sendButton.setBackgroundDrawable(disabledBackground);
        sendButton.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        sendButton.setText(isLoading ? getString(R.string.fasongzhong) : getString(R.string.fasong_kongge));
        sendButton.setClickable(false);
    }

    /**
     * Formats the count with formatWanCountLocalized into the zhuanlan_pinlun pattern; a negative
     * count is shown as 0.
     */
    private void updateTitle() {
        String commentUnit = getString(R.string.zhuanlan_pinlun);
        titleView.setText(String.format(commentUnit, FormatUtils.formatWanCountLocalized(this, commentCount < 0 ? 0L
                : commentCount)));
    }

    private void showReportDialog(List<IdNamePair> reasonlist, List<String> reasonNameList, final int commentPosition) {
        // No dialog is shown for a null or empty reason list. reasonNameList supplies the visible
        // choices, and ReportConfirmListener maps the picked position back into reasonlist, so
        // both lists must be in the same order.
        if (reasonlist == null || reasonlist.size() <= 0) {
            return;
        }

        ReportDialogHelper.showSingleSelectWithDesc(this, AppHolder.getApplication()
                .getString(R.string.qing_xuanze_jubao_yuanyin), null, reasonNameList, AppHolder.getApplication()
                        .getString(R.string.report), new ReportConfirmListener(this, reasonlist, commentPosition));
    }

    public void bindPresenter(IColumnCommentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCommentsLoaded(List<ColumnComment> cmtList, boolean hasNext) {
        comments = cmtList;
        refreshLayout.setRefreshing(false);
        // hasNext false tells the layout that loading is complete, and true lets load-more fire
        // again.
        if (hasNext) {
            refreshLayout.setLoadMoreComplete(false);
        } else {
            refreshLayout.setLoadMoreComplete(true);
        }
        updateTitle();
        showComments();
    }

    @Override
    public void showLoadError(QDHttpResp resp, String message) {
        refreshLayout.setRefreshing(false);
        // -10004 (the same code as the offline toast) is shown as the list's error state. Other
        // failures are toasts that prefer message over the server message.
        if (resp.getCode() == -10004) {
            refreshLayout.setLoadingError(resp.getErrorMessage());
        } else {
            if (StringUtil.isEmpty(message)) {
                QDToast.show(AppHolder.getApplication(), resp.getErrorMessage(), false);
            } else {
                QDToast.show(AppHolder.getApplication(), message, false);
            }
        }
    }

    @Override
    public void onCommentAdded(String msg) {
        // Resets the compose bar, raises the local count by one, and reloads with isRefresh true
        // so that the new comment is fetched.
        msgEdit.setText("");
        setSendButtonLoading(false);
        KeyboardUtil.hideSoftInputForEditText(msgEdit, this);
        if (emojiView.getVisibility() == View.VISIBLE) {
            hideEmojiPanel();
        }
        commentCount++;
        updateTitle();
        loadComments(true);
        QDToast.show(getApplicationContext(), getString(R.string.fabiao_pinglun_chenggong), true);
    }

    @Override
    public void onCommentDeleted(String msg, int commentPosition) {
        // Removes the comment by position, not by id, so commentPosition must still match the
        // current list. A position past the end changes nothing, including the count.
        if (comments != null && comments.size() > commentPosition) {
            comments.remove(commentPosition);
            if (commentCount > 0) {
                commentCount--;
            }
            updateTitle();
            showComments();
        }
    }

    @Override
    public void showReportReasons(List<IdNamePair> reasonList, List<String> reasonString, int position) {
        showReportDialog(reasonList, reasonString, position);
    }

    @Override
    public void onCommentReported(String msg, int commentPosition) {
        // Only the message is toasted; the list and the count stay as they are.
        QDToast.show(AppHolder.getApplication(), msg, true);
    }

    @Override
    public void showRequestError(QDHttpResp response, String message) {
        // Shows message when it is non-empty, otherwise the response's own error message; a 401
        // code also opens the login screen.
        if (StringUtil.isEmpty(message)) {
            QDToast.show(AppHolder.getApplication(), response.getErrorMessage(), false);
        } else {
            QDToast.show(AppHolder.getApplication(), message, false);
        }
        if (response.getCode() == 401) {
            startLoginActivity();
        }
    }

    @Override
    public void showAddError(QDHttpResp response, String message) {
        // Behaves like showRequestError, but first re-enables the send button so the unchanged
        // text can be sent again.
        setSendButtonActive();
        if (StringUtil.isEmpty(message)) {
            QDToast.show(AppHolder.getApplication(), response.getErrorMessage(), false);
        } else {
            QDToast.show(AppHolder.getApplication(), message, false);
        }
        if (response.getCode() == 401) {
            startLoginActivity();
        }
    }

    static class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        final SpecialColumnCommentsActivity activity;

        PullRefreshListener(SpecialColumnCommentsActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onRefresh() {
            // When online, load-more is re-enabled before the refresh, because an earlier page may
            // have marked loading complete. When offline, the -10004 message becomes the list's
            // error state and nothing is requested.
            if (NetworkUtils.isNetworkAvailable()) {
                this.activity.refreshLayout.setLoadMoreComplete(false);
                this.activity.loadComments(true);
            } else if (this.activity.refreshLayout != null) {
                this.activity.refreshLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
            }

        }
    }

    static class LoadMoreListener implements OnLoadMoreListener {
        final SpecialColumnCommentsActivity activity;

        LoadMoreListener(SpecialColumnCommentsActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onLoadMore() {
            // Uses isRefresh false, the same flag as the first load.
            this.activity.loadComments(false);
        }
    }

    static class MsgTextWatcher implements TextWatcher {
        final SpecialColumnCommentsActivity activity;

        MsgTextWatcher(SpecialColumnCommentsActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text, even only spaces, enables sending. An empty editor, including
            // the one left after a successful send, returns the button to its disabled state.
            if(!this.activity.msgEdit.getText().toString().isEmpty()) {
                this.activity.setSendButtonActive();
            } else {
                this.activity.setSendButtonLoading(false);
            }

            // The shadow appears only past four lines.
            this.activity.lineShadow.setVisibility(this.activity.msgEdit.getLineCount() > 4?View.VISIBLE:View.GONE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    static class CommentMenuListener implements ActionSelectListener {
        final SpecialColumnCommentsActivity activity;
        final boolean isSelf;
        final boolean isOwner;
        final long commentId;
        final int index;

        CommentMenuListener(SpecialColumnCommentsActivity activity, boolean isSelf, boolean isOwner, long commentId, int index) {
            this.activity = activity;
            this.isSelf = isSelf;
            this.isOwner = isOwner;
            this.commentId = commentId;
            this.index = index;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onSelect(int action) {
            // Action 0 is the single entry built by showCommentMenu. For self or owner it deletes
            // the comment; otherwise it asks the presenter for report reasons, which come back
            // through showReportReasons.
            if(action == 0) {
                if(this.isOwner || this.isSelf) {
                    StatsReporter.track("qd_C211", false);
                    this.activity.presenter.deleteComment(this.commentId, this.index);
                } else {
                    this.activity.presenter.loadReportReasons(this.index);
                }
            }

        }
    }

    static class ShowEmojiPanelTask implements Runnable {
        final SpecialColumnCommentsActivity activity;

        ShowEmojiPanelTask(SpecialColumnCommentsActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void run() {
            // The non-null tag set here is the marker that onClick reads to know the panel is
            // open.
            this.activity.emojiView.startAnimation(this.activity.enterAnimation);
            this.activity.emojiView.setVisibility(View.VISIBLE);
            this.activity.emojiButton.setTag(Integer.valueOf(R.id.emoji_view));
            this.activity.emojiButton.setImageResource(R.drawable.edit_text_emoji_selected_icon);
        }
    }

    static class ReportConfirmListener implements DialogInterface.OnClickListener {
        final SpecialColumnCommentsActivity activity;
        final List reasonList;
        final int commentPosition;

        ReportConfirmListener(SpecialColumnCommentsActivity activity, List reasonList, int commentPosition) {
            this.activity = activity;
            this.reasonList = reasonList;
            this.commentPosition = commentPosition;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The choice is read from ReportDialogHelper, not from which. A value below 0 or at or
            // past the list size, such as -1, or 3 with three reasons, leaves the dialog open and
            // shows a prompt toast.
            int reasonPosition = ReportDialogHelper.getFirstSelection();
            if(reasonPosition < 0 || reasonPosition > this.reasonList.size() - 1) {
                QDToast.show(AppHolder.getApplication(), AppHolder.getApplication().getString(R.string.qing_xuanze_jubao_yuanyin), Toast.LENGTH_LONG);
            } else {
                if(dialog != null) {
                    dialog.dismiss();
                }

                int reasonId = ((IdNamePair)this.reasonList.get(reasonPosition)).getId();
                String reasonText = ((IdNamePair)this.reasonList.get(reasonPosition)).getName();
                // Sends the column id, the chosen reason's id and name, and the list position that
                // onCommentReported later receives.
                this.activity.presenter.reportComment(this.activity.columnId, reasonId, reasonText, this.commentPosition);
                StatsReporter.track("qd_C212", false);
            }

        }
    }
}
