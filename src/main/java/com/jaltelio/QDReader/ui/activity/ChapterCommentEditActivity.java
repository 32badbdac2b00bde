/*
 * Lets a logged-in user write and post a comment of up to 150 characters and 15 lines on a book
 * chapter, in one of four modes chosen by the operateType extra: a chapter comment (1), a
 * paragraph comment (2), a comment sent with referenceText (4), or a reply to an existing review
 * (8). onCreate reads the launch extras and builds the views. A text watcher keeps the character
 * counter and the submit button in step with the input, and the emoji icon switches between the
 * soft keyboard and an emoji panel. On submit the input is checked, a stats event is sent, and the
 * matching API call runs with a callback that locks the input while pending and restores it on
 * failure. On success the result is set and either a share dialog opens, whose dismissal closes
 * the screen, or, for replies, the screen closes at once.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ReadingApi;
import com.jaltelio.QDReader.component.api.ChapterReviewApi;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.CommentItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.helper.ShareDialogHelper;
import com.jaltelio.QDReader.readerengine.entity.qd.ParagraphItem;
import com.jaltelio.QDReader.ui.dialog.ShareDismissListener;
import com.jaltelio.QDReader.ui.widget.QDEmojiView;

import org.json.JSONObject;

import java.util.Date;

/**
 * Fields form two groups: the launch extras filled by readExtras, and the views looked up in
 * bindViews. The request callbacks are inner classes, so they read bookId, chapterId, paraItem,
 * referenceText and the views when they fire, not when the request starts.
 */
public class ChapterCommentEditActivity extends BaseActivity
{
    // 输入法管理
    InputMethodManager inputMethodManager;
    /**
     * Besides showing the icon, its view tag serves as the open/closed flag of the emoji panel,
     * written only by showEmojiPanel and hideEmojiPanel.
     */
    ImageView emojiIcon;
    /**
     * Linked to editText in bindViews; it starts hidden or shown as the layout defines, and the
     * icon tag starts null, so the first icon tap always tries to open it.
     */
    QDEmojiView emojiView;
    // 表情面板弹出动画
    Animation enterAnimation;
    // 输入框
    EditText editText;
    TextView submitView;
    long bookId;
    long chapterId;
    /**
     * Selects the submit path in the submit click handler: 1, 2, 4 or 8. Any other value sends
     * nothing. The same value is written as reviewType on the CommentItem returned by paths 2, 4
     * and 8, and 8 also hides the reference text view.
     */
    int operateType;
    String bookName = "";
    String chapterName = "";
    /**
     * Not taken from the extras: it is built from bookId, so a missing bookId extra gives the URL
     * for id 0. It is only passed on to the share dialog.
     */
    String bookUrl;
    String authorName;
    /**
     * Supplies the paragraph id and the start and end position indexes for the paragraph and
     * reference calls, and is handed back in the result of the paragraph and reply paths.
     */
    ParagraphItem paraItem;
    /**
     * Shown above the input, with leading whitespace removed, unless operateType is 8. It is sent
     * unchanged to addSentence and stored on every CommentItem result.
     */
    String referenceText;
    String relatedUser; //被回复者
    /**
     * -1 is the "no review" marker: the title shows the reply text only when this differs from -1.
     * submitReviewReply passes it to replyReview as it stands.
     */
    private long reviewId = -1;
    private TextView titleInfoView;
    private TextView referenceView;// 参考文字

    private TextView inputCountView;

    /**
     * Passed through unchanged to the paragraph and reference API calls; -1 when the extra is
     * absent.
     */
    private int isVipChapter;

    private TextView backView;

    public ChapterCommentEditActivity()
    {
        // 永不执行的分支，仅引用 Predicate 类
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapter_comment_edit_layout);
        // Sent before the login check, so the event fires even when the user is sent to log in.
        // Ids missing from the intent are reported as "0".
        StatsReporter.track("qd_P_ShuoPublish",false,
                new ParamEntry(20161017,String.valueOf(getIntent().getLongExtra("bookId", 0))),
                new ParamEntry(20161018,String.valueOf(getIntent().getLongExtra("chapterId", 0))),
                new ParamEntry(20162012,String.valueOf(0)));

        if (!isLoggedIn())
        {
            // When not logged in, readExtras and initViews are skipped, so every view field stays
            // null. The finish() right after closes this screen behind the login screen.
            startLoginActivity();
            finish();
        } else
        {
            readExtras();
            initViews();
        }
    }

    /**
     * Reads the launch extras. Defaults when absent: bookId and chapterId 0, operateType 1 (normal
     * comment), reviewId -1 (not a reply), isVipChapter -1. This must run before
     * bindViews, which uses chapterName, relatedUser, operateType and referenceText to
     * build the screen.
     */
    private void readExtras() {
        Intent intent = getIntent();
        bookId = intent.getLongExtra("bookId", 0);
        bookName = intent.getStringExtra("bookName");
        bookUrl = Urls.getDefaultCoverImageUrl(bookId);
        authorName = intent.getStringExtra("authorName");

        chapterId = intent.getLongExtra("chapterId", 0);
        chapterName = intent.getStringExtra("chapterName");
        paraItem = intent.getParcelableExtra("paraItem");
        referenceText = intent.getStringExtra("referenceText");
        isVipChapter=intent.getIntExtra("isVipChapter",-1);
        operateType = intent.getIntExtra("operateType", 1);
        reviewId = intent.getLongExtra("reviewId", -1);
        relatedUser = intent.getStringExtra("RelatedUser");
    }

    private void initViews()
    {
        // Fetched before bindViews because the emoji icon and submit handlers show and hide the
        // keyboard through this field.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        bindViews();
    }


    /**
     * 底部输入框的交互事件
     */
    private void bindViews()
    {
        // Looks up every view and wires their listeners, then sets the title, the counter, the
        // submit state and the quote from the extras read in readExtras.
        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.reader_menu_bottom_enter);

        editText = (EditText) findViewById(R.id.edittext);
        inputCountView = (TextView)findViewById(R.id.inputCountHintTV);
        titleInfoView = (TextView)findViewById(R.id.title_info);
        submitView = (TextView) findViewById(R.id.submitBtn);
        emojiIcon = (ImageView) findViewById(R.id.emoji_icon);
        backView = (TextView) findViewById(R.id.back);
        emojiView = (QDEmojiView) findViewById(R.id.emoji_view);
        referenceView = (TextView) findViewById(R.id.referenceTV);

        emojiView.bindEditText(editText);
        int mTintColor = getResources().getColor(R.color.f6f6f6);
        emojiView.setBackgroundColor(mTintColor);

        // Same rule as the hardware back key in onKeyDown: an empty field closes the screen at
        // once, and any text asks first through showDiscardDialog.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(editText.getText().toString()))
                {
                    finish();
                } else
                {
                    showDiscardDialog();
                }
            }
        });

        editText.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // The emoji panel closes when the finger lifts from
                // the field. Returning false lets the EditText still handle the touch, placing the
                // cursor and raising the keyboard.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.getParent().requestDisallowInterceptTouchEvent(true); // 阻止父容器拦截触摸事件
                    emojiView.setEditTouched(true);
                    hideEmojiPanel();
                }

                return false;
            }
        });
        emojiIcon.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The icon's tag records whether the emoji panel is open. Null means closed;
                // showEmojiPanel sets it to R.id.emoji_view and hideEmojiPanel clears it.
                if (v.getTag() == null)
                {
                    // The keyboard is dismissed first. The panel then appears 100 ms later,
                    // because showEmojiPanel posts its work with that delay.
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    showEmojiPanel();
                }
                else
                {
                    // Focus is requested before showSoftInput because the input method shows the
                    // keyboard for the focused view. The panel is hidden so the keyboard takes its
                    // place.
                    editText.requestFocus();
                    inputMethodManager.showSoftInput(editText, 0);
                    hideEmojiPanel();
                }
            }
        });

        submitView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A rejected input shows its toast and returns before anything is locked, so the
                // button stays usable.
                boolean inputValid = validateInput();
                if(!inputValid){
                    return;
                }
                // Locks the button before the request starts, so a second tap cannot send a second
                // request. Each callback's onStart locks it again, and onFailure or a non-zero
                // Result unlocks it. Every call in this file passes false, so the label stays the
                // normal one until onStart changes it.
                disableSubmit(false);
                // The four branches differ only in the event name they track and the submit method
                // they call. Each sends bookId, chapterId and a constant "0" as parameters.
                if(operateType == 1){ //普通评论
                    StatsReporter.track("qd_F121",false,
                            new ParamEntry(20161017,String.valueOf(bookId)),
                            new ParamEntry(20161018,String.valueOf(chapterId)),
                            new ParamEntry(20162012,String.valueOf(0)));
                    submitNormalComment();
                }else if (operateType == 2){ //段评
                    StatsReporter.track("qd_F163",false,
                            new ParamEntry(20161017,String.valueOf(bookId)),
                            new ParamEntry(20161018,String.valueOf(chapterId)),
                            new ParamEntry(20162012,String.valueOf(0)));
                    submitParaComment();
                }else if(operateType == 4){//引用段评
                    StatsReporter.track("qd_F180",false,
                            new ParamEntry(20161017,String.valueOf(bookId)),
                            new ParamEntry(20161018,String.valueOf(chapterId)),
                            new ParamEntry(20162012,String.valueOf(0)));
                    submitReferenceComment();
                }else if (operateType == 8){ //划线回复
                    StatsReporter.track("qd_F179",false,
                            new ParamEntry(20161017,String.valueOf(bookId)),
                            new ParamEntry(20161018,String.valueOf(chapterId)),
                            new ParamEntry(20162012,String.valueOf(0)));
                    // For an operateType outside 1, 2, 4 and 8 no branch matches. The button stays
                    // locked from the line above until the next text change re-enables it.
                    submitReviewReply();
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Runs after every edit, including the setText("") that each success path
                // performs. Clearing the field therefore also locks the button and resets the
                // counter to "0 / 150".
                if (StringUtil.isEmpty(editText.getText().toString()))
                {
                    disableSubmit(false);
                } else
                {
                    enableSubmitButton();
                }
                updateInputCount();
            }

            public void afterTextChanged(Editable s)
            {
            }
        });

        // Example: reviewId 5 and relatedUser "A" show the huifu string followed by "A". A
        // reviewId of -1 or an empty relatedUser shows chapterName instead, which is blank when
        // that extra is absent.
        if(reviewId!=-1&&!StringUtil.isEmpty(relatedUser)){
            titleInfoView.setText(getString(R.string.huifu)  + relatedUser);
        }else{
            titleInfoView.setText(chapterName);
        }
        // The watcher fires only on later edits, so the counter and the button state are set once
        // here for whatever text the field starts with.
        updateInputCount();

        if (editText.getText().toString().length() == 0)
        {
            disableSubmit(false);
        } else
        {
            enableSubmitButton();
        }

        //不是划线回复且有引用文字时才显示
        if(operateType != 8  && !StringUtil.isEmpty(referenceText)){
            referenceView.setVisibility(View.VISIBLE);
            // Only leading whitespace is stripped, so "  abc " shows as "abc ". The referenceText
            // field itself is left as it came for the submit calls.
            referenceView.setText(referenceText.replaceAll("^\\s+", ""));

        }else{
            referenceView.setVisibility(View.GONE);
        }
    }



    /**
     * Delayed by 100 ms so it runs after the icon handler has asked for the keyboard to close. The
     * tag and the selected icon are set only when the Runnable runs, together with the enter
     * animation.
     */
    final void showEmojiPanel()
    {
        emojiView.postDelayed(new Runnable()
        {
            public void run()
            {
                emojiView.startAnimation(enterAnimation);
                emojiView.setVisibility(View.VISIBLE);
                emojiIcon.setTag(R.id.emoji_view);
                emojiIcon.setImageResource(R.drawable.edit_text_emoji_selected_icon);
            }
        }, 100L);
    }



    /**
     * Runs at once, with no exit animation. Clearing the tag to null means the next icon tap opens
     * the panel again. It is also called from the touch listener whenever the field is released,
     * whether or not the panel was open.
     */
    final void hideEmojiPanel()
    {
        emojiView.setVisibility(View.GONE);
        emojiIcon.setTag(null);
        emojiIcon.setImageResource(R.drawable.edit_text_emoji_unselected_icon);
    }

    /**
     * 提交普通评论
     */
    final void submitNormalComment(){
        // Captured before the request so the success path can still hand the text to the share
        // dialog after the field has been cleared.
        final String content = editText.getText().toString();
        ChapterReviewApi.postChapterComment(this, bookId, chapterId,content,new HttpCallback(){
            public void onStart()
            {
                // onStart locks the screen for the duration of the request: it hides the keyboard,
                // disables typing, locks the button and shows the fa_biao_zhong label.
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                editText.setEnabled(false);
                disableSubmit(false);
                submitView.setText(R.string.fa_biao_zhong);
            }

            public void onFailure(QDHttpResp resp)
            {
                // Undoes onStart: typing and the button come back, the label returns to fa_biao,
                // and the error message from the response is shown as a toast.
                editText.setEnabled(true);
                enableSubmitButton();
                submitView.setText(R.string.fa_biao);
                String tip = resp.getErrorMessage();
                QDToast.show(ChapterCommentEditActivity.this, tip, false, ToastHelper.getToastTag(ChapterCommentEditActivity.this));
            }

            public void onSuccess(QDHttpResp resp)
            {
                try
                {
                    if ((resp == null) || (resp.getJson() == null))
                        return;
                    JSONObject json = resp.getJson();
                    // Result defaults to -1 when missing, so a reply without it goes to the
                    // failure branch. That branch shows Message, which optString returns as an
                    // empty string when absent.
                    int result = json.optInt("Result", -1);
                    if (result == 0) { //成功
                        final String tip = getString(R.string.fabiao_chenggong);
                        QDToast.show(ChapterCommentEditActivity.this, R.string.fabiao_benzhangshuo_chenggong, true,
                                ToastHelper.getToastTag(ChapterCommentEditActivity.this));
                        StatsReporter.track("qd_P_ShuoSuccess",false,
                                new ParamEntry(20161017,String.valueOf(bookId)),
                                new ParamEntry(20161018,String.valueOf(chapterId)),
                                new ParamEntry(20162012,String.valueOf(0)));
                        // A normal comment returns only RESULT_OK with no data intent, unlike the
                        // other three paths, which return a CommentItem.
                        setResult(RESULT_OK);
                        editText.setEnabled(true);
                        // Clearing the field before the dialog opens means a back press while it
                        // is up finds empty text and skips the discard dialog.
                        editText.setText("");
                        // optLong returns 0 when Data is missing, and that 0 is what the share
                        // dialog receives as the comment id.
                        final long commentId = json.optLong("Data");
                        // The screen closes only when the share dialog is dismissed. The result
                        // set above is delivered to the caller at that point.
                        ShareDialogHelper.showChapterCommentShareDetailed(ChapterCommentEditActivity.this, bookId,
                                chapterId, bookName, chapterName, authorName, bookUrl,content, null, null,referenceText,commentId, tip, new ShareDismissListener() {
                                    @Override
                                    public void onDismissed() {
                                        Logger.d(ChapterCommentEditActivity.class.getName(), "onCancel");
                                        ChapterCommentEditActivity.this.finish();
                                    }
                                });
                    } else {
                        editText.setEnabled(true);
                        enableSubmitButton();
                        submitView.setText(R.string.fa_biao);
                        String tip = json.optString("Message");
                        QDToast.show(ChapterCommentEditActivity.this, tip, false, ToastHelper.getToastTag(ChapterCommentEditActivity.this));

                    }
                } catch (Exception e) {
                    // Exceptions while handling the response are only logged; no toast is shown
                    // and the controls are not restored.
                    Logger.exception(e);
                }
            }
        });
    }

    /**
     * 提交段评
     */

    final void submitParaComment(){
        // With a null paraItem no request is sent. The button stays locked from the click handler
        // until the text changes.
        if(paraItem!=null){
            final String content = editText.getText().toString();
            // Sends the paragraph id and the start and end indexes from paraItem, plus
            // isVipChapter. referenceText is not sent here.
            ReadingApi.addParagraphComment(this, bookId, chapterId, content, paraItem.getParagraphId(), paraItem.getStartPositionIndex(), paraItem.getEndPositionIndex(),isVipChapter,new HttpCallback(){
                public void onStart()
                {
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    editText.setEnabled(false);
                    disableSubmit(false);
                    submitView.setText(R.string.fa_biao_zhong);
                }

                public void onFailure(QDHttpResp resp)
                {
                    editText.setEnabled(true);
                    enableSubmitButton();
                    submitView.setText(R.string.fa_biao);
                    String tip = resp.getErrorMessage();
                    QDToast.show(ChapterCommentEditActivity.this, tip, false, ToastHelper.getToastTag(ChapterCommentEditActivity.this));
                }


                @Override
                public void onSuccess(QDHttpResp result) {
                    try
                    {
                        if ((result == null) || (result.getJson() == null))
                            return;
                        JSONObject json = result.getJson();
                        int ret = json.optInt("Result", -1);
                        if (ret == 0) {
                            QDToast.show(ChapterCommentEditActivity.this, R.string.fabiao_benzhangshuo_chenggong, true,
                                    ToastHelper.getToastTag(ChapterCommentEditActivity.this));
                            StatsReporter.track("qd_P_ShuoSuccess",false,
                                    new ParamEntry(20161017,String.valueOf(bookId)),
                                    new ParamEntry(20161018,String.valueOf(chapterId)),
                                    new ParamEntry(20162012,String.valueOf(0)));
                            final long commentId = json.optLong("Data");
                            Intent intent = new Intent();
                            // The result carries paraItem and a CommentItem built on the device
                            // from the sent text, the id in Data and the current user, so the data
                            // shown comes from this screen rather than from the server.
                            intent.putExtra("paraItem", paraItem);
                            CommentItem commentItem = new CommentItem();
                            commentItem.setCommentId(commentId);
                            commentItem.setContent(content);
                            commentItem.setRefferContent(referenceText);
                            // reviewType mirrors operateType: 2 here, and 4 and 8 in the reference
                            // and reply paths.
                            commentItem.setReviewType(2);
                            QDUserManager instance = QDUserManager.getInstance();
                            // The user id, name and head icon stay unset on the item when no user
                            // manager instance is returned.
                            if (instance != null) {
                                commentItem.setUserId(instance.getUserId());
                                commentItem.setUserName(instance.getUserName());
                                commentItem.setUserHeadIcon(instance.getHeadImageUrl());
                            }
                            // Device clock in milliseconds since the epoch, not a time reported by
                            // the server.
                            commentItem.setCreateTime(new Date().getTime());
                            intent.putExtra("commentItem", commentItem);
                            setResult(Activity.RESULT_OK, intent);
                            editText.setEnabled(true);
                            editText.setText("");
                            final String tip =  getString(R.string.fabiao_chenggong);
                            ShareDialogHelper.showChapterCommentShareDetailed(ChapterCommentEditActivity.this,
                                    bookId, chapterId, bookName, chapterName, authorName, bookUrl, content, null,
                                    null,referenceText,commentId, tip, new ShareDismissListener() {
                                        @Override
                                        public void onDismissed() {
                                            Logger.d(ChapterCommentEditActivity.class.getName(), "onCancel");
                                            ChapterCommentEditActivity.this.finish();
                                        }
                                    });
                        } else {
                            editText.setEnabled(true);
                            enableSubmitButton();
                            submitView.setText(R.string.fa_biao);
                            String tip = json.optString("Message");
                            QDToast.show(ChapterCommentEditActivity.this, tip, false, ToastHelper.getToastTag(ChapterCommentEditActivity.this));
                        }
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            });
        }
    }

    /**
     * 发表引用段评
     *
     */
    final void submitReferenceComment(){
        final String content = editText.getText().toString();
        // Unlike the paragraph path, this call also sends referenceText along with the paragraph
        // id, the position indexes and isVipChapter.
        ReadingApi.addSentence(this, bookId, chapterId, content, paraItem.getParagraphId(), paraItem.getStartPositionIndex(), paraItem.getEndPositionIndex(), referenceText,isVipChapter,new HttpCallback(){
            @Override
            public void onStart() {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                editText.setEnabled(false);
                disableSubmit(false);
                submitView.setText(R.string.fa_biao_zhong);
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                editText.setEnabled(true);
                enableSubmitButton();
                submitView.setText(R.string.fa_biao);
                String tip = resp.getErrorMessage();
                QDToast.show(ChapterCommentEditActivity.this, tip, false, ToastHelper.getToastTag(ChapterCommentEditActivity.this));

            }

            @Override
            public void onSuccess(QDHttpResp result) {
                try
                {
                    if ((result == null) || (result.getJson() == null))
                        return;
                    JSONObject json = result.getJson();

                    int ret = json.optInt("Result", -1);
                    if (ret == 0) {
                        QDToast.show(ChapterCommentEditActivity.this, R.string.fabiao_benzhangshuo_chenggong, true,
                                ToastHelper.getToastTag(ChapterCommentEditActivity.this));
                        StatsReporter.track("qd_P_ShuoSuccess",false,
                                new ParamEntry(20161017,String.valueOf(bookId)),
                                new ParamEntry(20161018,String.valueOf(chapterId)),
                                new ParamEntry(20162012,String.valueOf(0)));
                        final long commentId = json.optLong("Data");
                        // Unlike the paragraph and reply paths, the result intent carries no
                        // paraItem extra, only the CommentItem.
                        Intent intent = new Intent();
                        CommentItem commentItem = new CommentItem();
                        commentItem.setCommentId(commentId);
                        commentItem.setContent(content);
                        commentItem.setRefferContent(referenceText);
                        commentItem.setReviewType(4);
                        QDUserManager instance = QDUserManager.getInstance();
                        if (instance != null) {
                            commentItem.setUserId(instance.getUserId());
                            commentItem.setUserName(instance.getUserName());
                            commentItem.setUserHeadIcon(instance.getHeadImageUrl());
                        }
                        commentItem.setCreateTime(new Date().getTime());
                        intent.putExtra("commentItem", commentItem);
                        setResult(Activity.RESULT_OK, intent);
                        // Read before the field is cleared. Typing has been disabled since
                        // onStart, so this equals content.
                        String commentContent = editText.getText().toString();
                        editText.setEnabled(true);
                        editText.setText("");
                        final String tip =  getString(R.string.fabiao_chenggong);
                        ShareDialogHelper.showChapterCommentShareDetailed(ChapterCommentEditActivity.this,
                                bookId, chapterId, bookName, chapterName, authorName, bookUrl, commentContent,
                                null, null,referenceText,commentId, tip, new ShareDismissListener() {
                                    @Override
                                    public void onDismissed() {
                                        Logger.d(ChapterCommentEditActivity.class.getName(), "onCancel");
                                        ChapterCommentEditActivity.this.finish();
                                    }
                                });
                    } else {
                        editText.setEnabled(true);
                        enableSubmitButton();
                        submitView.setText(R.string.fa_biao);
                        String tip = json.optString("Message");
                        QDToast.show(ChapterCommentEditActivity.this, tip, false, ToastHelper.getToastTag(ChapterCommentEditActivity.this));
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        });
    }

    /**
     * 回复书友
     */
    final void submitReviewReply(){
        final String content=editText.getText().toString();
        // Sends reviewId as the target of the reply. No paragraph data or referenceText is sent,
        // although both are still written into the result item.
        ChapterReviewApi.replyReview(this, bookId, chapterId, content, reviewId, new HttpCallback() {
            @Override
            public void onStart() {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                editText.setEnabled(false);
                disableSubmit(false);
                submitView.setText(R.string.fa_biao_zhong);
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                editText.setEnabled(true);
                enableSubmitButton();
                submitView.setText(R.string.fa_biao);
                String tip = resp.getErrorMessage();
                QDToast.show(ChapterCommentEditActivity.this, tip, false, ToastHelper.getToastTag(ChapterCommentEditActivity.this));
            }

            @Override
            public void onSuccess(QDHttpResp result) {
                try
                {
                    if ((result == null) || (result.getJson() == null))
                        return;
                    JSONObject json = result.getJson();
                    int ret = json.optInt("Result", -1);
                    // A successful reply opens no share dialog: it sets the result and closes the
                    // screen straight away.
                    if (ret == 0) {
                        //回复书友
                        QDToast.show(ChapterCommentEditActivity.this, R.string.huifu_success, true,
                                ToastHelper.getToastTag(ChapterCommentEditActivity.this));
                        Intent intent = new Intent();
                        intent.putExtra("paraItem", paraItem);
                        final long commentId = json.optLong("Data");
                        CommentItem commentItem = new CommentItem();
                        commentItem.setCommentId(commentId);
                        commentItem.setContent(content);
                        commentItem.setRefferContent(referenceText);
                        // relatedUser is set only on reply items; the other paths leave it unset.
                        commentItem.setRelatedUser(relatedUser);
                        commentItem.setReviewType(8);
                        QDUserManager instance = QDUserManager.getInstance();
                        if (instance != null) {
                            commentItem.setUserId(instance.getUserId());
                            commentItem.setUserName(instance.getUserName());
                            commentItem.setUserHeadIcon(instance.getHeadImageUrl());
                        }
                        commentItem.setCreateTime(new Date().getTime());
                        intent.putExtra("commentItem", commentItem);
                        setResult(Activity.RESULT_OK, intent);
                        editText.setEnabled(true);
                        editText.setText("");
                        // Closes at once with the result set above; no share dialog is shown on
                        // this path.
                        finish();
                    } else {
                        editText.setEnabled(true);
                        enableSubmitButton();
                        submitView.setText(R.string.fa_biao);
                        String tip = json.optString("Message");
                        QDToast.show(ChapterCommentEditActivity.this, tip, false, ToastHelper.getToastTag(ChapterCommentEditActivity.this));
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    // 处理系统的键事件
    @Override
    public boolean onKeyDown(int keyCommand, KeyEvent event)
    {
        // Consumes the back key only when there is text, and asks through the same dialog as the
        // on-screen back button. Other keys, and back with an empty field, get the default
        // handling.
        if ((keyCommand == KeyEvent.KEYCODE_BACK) && (!TextUtils.isEmpty(editText.getText().toString())))
        {
            showDiscardDialog();
            return true;
        }

        return super.onKeyDown(keyCommand, event);
    }

    final void showDiscardDialog()
    {
        // The first button discards the text and closes the screen. The second button gets a null
        // listener, so this code takes no action for it.
        DialogHelper.showTwoButtonDialog(this, getResources().getString(R.string.tishi),
                getResources().getString(R.string.fangqi_fabiao_benzhangshuo),
                getResources().getString(R.string.queding), getResources().getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tracked only when the user confirms the discard; cancelling sends no
                        // event.
                        StatsReporter.track("qd_F122",false,
                                new ParamEntry(20161017,String.valueOf(bookId)),
                                new ParamEntry(20161018,String.valueOf(chapterId)),
                                new ParamEntry(20162012,String.valueOf(0)));
                        editText.setText("");
                        finish();
                    }
                }, null);
    }

    final void enableSubmitButton()
    {
        // Also puts the label back to fa_biao, replacing the fa_biao_zhong label that onStart sets
        // while a request is pending.
        submitView.setTextColor(getResources().getColor(R.color.white));
        submitView.setText(getString(R.string.fa_biao));
        submitView.setClickable(true);
    }

    /**
     * sending picks the label: fa_biao_zhong when true, fa_biao when false. Clicks are blocked
     * through setClickable in both cases.
     */
    final void disableSubmit(boolean sending) {
        submitView.setTextColor(Integer.MAX_VALUE);
        String tip = sending ? getString(R.string.fa_biao_zhong) : getString(R.string.fa_biao);
        submitView.setText(tip);
        submitView.setClickable(false);
    }

    final void updateInputCount(){
        // String.length counts UTF-16 code units, so a character outside the Basic Multilingual
        // Plane counts as two toward the 150.
        int currentTextLength = editText.getText().toString().length();
        inputCountView.setText(currentTextLength + " / 150");
        // Example: 150 characters show "150 / 150" in the normal color, while 151 show "151 / 150"
        // in the warning color. Typing past the limit is not blocked; validateInput rejects it on
        // submit.
        if(currentTextLength>150){
            inputCountView.setTextColor(getResources().getColor(R.color.color_CC3642));
        }else{
            inputCountView.setTextColor(getResources().getColor(R.color.main_bottom_button_selector_disable));
        }
    }

    final boolean validateInput(){
        int currentTextLength = editText.getText().toString().length();
        int allowTextLength = 150;

        // Checks run in this order and stop at the first failure: empty, longer than 150, more
        // than 15 lines. For example, an empty field gets only the empty-comment toast.
        if(currentTextLength == 0){
            QDToast.show(this, R.string.chapter_comment_empty_hint, false, ToastHelper.getToastTag(this));
            return false;
        }

        if(currentTextLength > allowTextLength){
            QDToast.show(this, R.string.chapter_comment_beyond_length_hint, false, ToastHelper.getToastTag(this));
            return false;
        }

        // getLineCount counts laid-out lines, so wrapped lines count too. A 100-character comment
        // that wraps onto 16 lines on screen is rejected even though it has no line breaks.
        if(editText.getLineCount()> 15){
            QDToast.show(this, R.string.chapter_comment_beyond_max_line_hint, false, ToastHelper.getToastTag(this));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1022 closes this screen whatever the result code and data are.
        if(requestCode==1022){
            finish();//请求码为1022时直接退出当前界面
        }
    }


    /**
     * Every close path here goes through this override: the login redirect, back and discard,
     * share dialog dismissal, a successful reply and request code 1022.
     */
    @Override
    public void finish() {
        super.finish();
    }
}
