/*
 * Screen for writing either a new book comment or a reply to a review, chosen by the reviewId
 * extra: a positive value posts a reply through BookApi.postReply, otherwise BookApi.postComment
 * runs. onCreate reads the extras, then binds the views and prefills the text field from a saved
 * draft or a reply prefix. Both submit paths share one SubmitCallback. It locks the input while
 * the request runs and unlocks it on error. On success it hands the posted text and user details
 * back to the caller through setResult. In comment mode (reviewId 0) the current text is stored as
 * a draft on each onStop.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.callback.ResponseCallback;
import com.jaltelio.QDReader.component.entity.PackedItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.helper.NoticeHelper;
import com.jaltelio.QDReader.ui.widget.QDEmojiView;

public class InteractionEditActivity extends BaseActivity {
    private TextView backButton;
    private long bookId;
    private String content;
    /**
     * These three values are passed unchanged to postComment; nothing in this class reassigns
     * them.
     */
    private int replyType = 0;
    private int replySubType = 0;
    private int replySource = 1;
    TextView submitButton;
    EditText editText;
    ImageView emojiIcon;
    QDEmojiView emojiView;
    InputMethodManager inputMethodManager;
    Animation bottomEnterAnimation;
    /**
     * Zero means comment mode, which drives draft saving, the prefill and the toast choice. The
     * submit button instead checks for a value above zero.
     */
    long reviewId;
    private String nickName;

    public InteractionEditActivity()
    {
        // Never runs; only keeps a class reference.
        if(Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.interaction_edit_layout);
        clearContentPadding();
        // finish() does not return early, so readExtras and initViews still run and the views
        // exist when onStop later reads editText.
        if(!isLoggedIn())
        {
            startLoginActivity();
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        readExtras();
        initViews();
    }

    private void readExtras()
    {
        try
        {
            Intent intent = getIntent();
            if(intent != null)
            {
                // Missing extras fall back to 0 and null. A missing reviewId therefore selects
                // comment mode.
                bookId = intent.getLongExtra("bookId", 0L);
                reviewId = intent.getLongExtra("reviewId", 0L);
                nickName = intent.getStringExtra("nickName");
            }
        }
        catch(Exception exception)
        {
            Logger.exception(exception);
        }
    }

    private void initViews()
    {
        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        bindViews();
    }

    private void bindViews()
    {
        bottomEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.reader_menu_bottom_enter);
        editText = (EditText)findViewById(R.id.edittext);
        // There are three cases. With reviewId 0 the stored draft is restored, or empty if none
        // was saved. With a reviewId and a nickname the prefix string, the nickname and a fixed
        // character are inserted. With a reviewId but an empty nickname the field stays blank.
        if(reviewId == 0L || TextUtils.isEmpty(nickName))
        {
            if(reviewId == 0L)
            {
                editText.setText(QDConfig.getInstance().GetSetting("SettingLastComment", ""));
            }
        }else
        {
            editText.setText((new StringBuilder(String.valueOf(getString(R.string.huifu_at)))).append(nickName).append("\uff1a").toString());
            // Moves the cursor past the inserted prefix so typing continues after it.
            editText.setSelection(editText.getEditableText().length());
        }
        submitButton = (TextView)findViewById(R.id.submitBtn);
        emojiIcon = (ImageView)findViewById(R.id.emoji_icon);
        backButton = (TextView)findViewById(R.id.back);
        emojiView = (QDEmojiView)findViewById(R.id.emoji_view);
        // Lets the emoji panel insert into this same field.
        emojiView.bindEditText(editText);
        emojiView.setBackgroundColor(getResources().getColor(R.color.f6f6f6));
        backButton.setOnClickListener(new BackClickListener());
        editText.setOnTouchListener(new EditTouchListener());
        emojiIcon.setOnClickListener(new EmojiIconClickListener());
        submitButton.setOnClickListener(new SubmitClickListener());
    }

    /**
     * Runs 100 ms later on the UI thread, after the caller has already asked the soft keyboard to
     * hide.
     */
    final void showEmojiPanel()
    {
        emojiView.postDelayed(new ShowEmojiRunnable(), 100L);
    }

    final void hideEmojiPanel()
    {
        emojiView.setVisibility(View.GONE);
        // A null tag is how the emoji icon listener knows the panel is hidden. ShowEmojiRunnable
        // sets the tag and this method clears it, so both must stay in step.
        emojiIcon.setTag(null);
        emojiIcon.setImageResource(R.drawable.edit_text_emoji_unselected_icon);
    }

    final void submitReply()
    {
        String s = editText.getText().toString();
        // The shared submitCallback handles the result, so the UI locking and result intent are
        // the same for replies and comments.
        BookApi.postReply(this, reviewId, bookId, s, submitCallback);
        StatsReporter.track("qd_I04", false, new ParamEntry(20161017, String.valueOf(bookId)));
    }

    final void submitComment()
    {
        content = editText.getText().toString();
        long l = 0L;
        // The chapter id is optional. Without the extra, 0 is sent.
        if(getIntent().hasExtra("chapterId"))
        {
            l = getIntent().getLongExtra("chapterId", 0L);
        }
        BookApi.postComment(this, bookId, content, l, replyType, replySubType, replySource, submitCallback);
        StatsReporter.track("qd_I02", false, new ParamEntry(20161017, String.valueOf(bookId)));
    }

    /**
     * One instance is built during construction and reused for every submit from this screen.
     */
    private ResponseCallback submitCallback = new SubmitCallback();

    @Override
    protected boolean isSwipeBackEnabled()
    {
        return false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Only comment mode keeps a draft. After a successful post or a discard the text is
        // already cleared, so an empty string is stored and the old draft is overwritten.
        if(reviewId == 0L)
        {
            QDConfig.getInstance().SetSetting("SettingLastComment", editText.getText().toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // ActivityManager.isUserAMonkey() is true while the monkey test tool drives the UI; then
        // the dialog is skipped and back behaves normally. Returning true consumes the key so the
        // activity stays open behind the dialog.
        if(!ActivityManager.isUserAMonkey() && keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(editText.getText().toString()))
        {
            showDiscardDialog();
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    final void showDiscardDialog()
    {
        String title = getResources().getString(R.string.tishi);
        String message = getResources().getString(R.string.fangqi_fabiao_shuping);
        String confirmText = getResources().getString(R.string.queding);
        String cancelText = getResources().getString(R.string.quxiao);
        DiscardDialogListener discardListener = new DiscardDialogListener();
        // Only the confirm button gets a listener; the null cancel listener leaves the text
        // untouched.
        DialogHelper.showTwoButtonDialog(this, title, message, confirmText, cancelText, discardListener, null);
    }

    class BackClickListener
        implements android.view.View.OnClickListener
    {
        BackClickListener()
        {
            if(Boolean.FALSE)
            {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onClick(View view)
        {
            // Same rule as the back key: non-empty text asks before leaving, while empty text
            // closes at once.
            if(!TextUtils.isEmpty(editText.getText().toString()))
            {
                showDiscardDialog();
            } else
            {
                finish();
            }
        }
    }

    class EditTouchListener
        implements android.view.View.OnTouchListener
    {
        EditTouchListener()
        {
            if(Boolean.FALSE)
            {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            if(event.getAction() == MotionEvent.ACTION_UP)
            {
                // Asks the parent not to intercept the rest of this gesture.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                emojiView.setEditTouched(true);
                hideEmojiPanel();
            }
            // Returning false lets the EditText still process the touch itself, such as placing
            // the cursor.
            return false;
        }
    }

    class EmojiIconClickListener
        implements android.view.View.OnClickListener
    {
        EmojiIconClickListener()
        {
            if(Boolean.FALSE)
            {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onClick(View view)
        {
            // A null tag means the panel is hidden, so this press hides the keyboard and shows the
            // panel. Otherwise it focuses the field, opens the keyboard and hides the panel.
            if(view.getTag() == null)
            {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                showEmojiPanel();
            } else
            {
                editText.requestFocus();
                inputMethodManager.showSoftInput(editText, 0);
                hideEmojiPanel();
            }
        }
    }

    class SubmitClickListener
        implements android.view.View.OnClickListener
    {
        SubmitClickListener()
        {
            if(Boolean.FALSE)
            {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onClick(View view)
        {
            // For example, reviewId 42 posts a reply, while 0 posts a comment.
            if(reviewId > 0L)
            {
                submitReply();
                return;
            } else
            {
                submitComment();
                return;
            }
        }
    }

    class ShowEmojiRunnable
        implements Runnable
    {
        ShowEmojiRunnable()
        {
            if(Boolean.FALSE)
            {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void run()
        {
            emojiView.startAnimation(bottomEnterAnimation);
            emojiView.setVisibility(View.VISIBLE);
            emojiIcon.setTag(R.id.emoji_view);
            emojiIcon.setImageResource(R.drawable.edit_text_emoji_selected_icon);
        }
    }

    class SubmitCallback
        extends ResponseCallback
    {
        SubmitCallback()
        {
            super();
            if(Boolean.FALSE)
            {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onError(int code, QDHttpResp resp)
        {
            // Every error code first undoes the lock applied in onStart, so the user can edit and
            // resend.
            editText.setEnabled(true);
            submitButton.setEnabled(true);
            submitButton.setText(R.string.fa_biao);
            switch(code)
            {
            case -6:
                try
                {
                    // If reading the JSON or its "Message" field throws, the catch below shows a
                    // failure string chosen by mode instead.
                    String message = resp.getJson().optString("Message");
                    QDToast.show(InteractionEditActivity.this, message, false, ToastHelper.getToastTag(InteractionEditActivity.this));
                }
                catch(Exception exception)
                {
                    if(reviewId == 0L)
                    {
                        QDToast.show(InteractionEditActivity.this, R.string.fabiao_pinglun_shibai, false, ToastHelper.getToastTag(InteractionEditActivity.this));
                    } else
                    {
                        QDToast.show(InteractionEditActivity.this, R.string.huifu_shibai, false, ToastHelper.getToastTag(InteractionEditActivity.this));
                    }
                }
                break;
            case -4:
                QDToast.show(InteractionEditActivity.this, R.string.qing_shuru_fabiaopinglun, false, ToastHelper.getToastTag(InteractionEditActivity.this));
                break;
            case -3:
                // This code shows a toast only in comment mode; in reply mode nothing is shown
                // beyond re-enabling the input.
                if(reviewId == 0L)
                {
                    QDToast.show(InteractionEditActivity.this, R.string.gaishu_buzhici_pinglun, false, ToastHelper.getToastTag(InteractionEditActivity.this));
                }
                break;
            case -2:
                // The activity closes after opening login, so the typed text is kept only as a
                // draft in comment mode, when onStop runs.
                startLoginActivity();
                finish();
                break;
            case -1:
                String errorMessage = resp.getErrorMessage();
                QDToast.show(InteractionEditActivity.this, errorMessage, false, ToastHelper.getToastTag(InteractionEditActivity.this));
                break;
            // Unlisted codes show no message.
            default:
                break;
            }
        }

        @Override
        public void onStart()
        {
            // Disabling the field and button until onError or onSuccess prevents a second submit
            // while one is in flight.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            editText.setEnabled(false);
            submitButton.setEnabled(false);
            submitButton.setText(R.string.fa_biao_zhong);
        }

        @Override
        public void onSuccess(QDHttpResp resp)
        {
            if(reviewId == 0L)
            {
                QDToast.show(InteractionEditActivity.this, R.string.fabiao_pinglun_chenggong, true, ToastHelper.getToastTag(InteractionEditActivity.this));
            } else
            {
                QDToast.show(InteractionEditActivity.this, R.string.huifu_success_shaohouxianshi, true, ToastHelper.getToastTag(InteractionEditActivity.this));
            }
            org.json.JSONObject json = resp.getJson();
            PackedItem userInfo = QDUserManager.getInstance().getUserInfo();
            Intent intent = new Intent();
            intent.putExtra("UserId", userInfo.id);
            intent.putExtra("UserName", userInfo.tag);
            intent.putExtra("UserHeadIcon", QDUserManager.getInstance().getHeadImageUrl());
            // The post time is taken on the device in milliseconds, not read from the response.
            intent.putExtra("PostDate", System.currentTimeMillis());
            intent.putExtra("From", getString(R.string.shupin_android));
            // The text is read before it is cleared below; swapping these steps would return an
            // empty body.
            intent.putExtra("Body", editText.getText().toString());
            if(json != null)
            {
                // optLong gives 0 when "Data" is missing or not a number, and "Id" is left out
                // entirely when there is no JSON.
                intent.putExtra("Id", json.optLong("Data"));
            }
            // The result has to be set before finish() for the caller to receive it.
            setResult(RESULT_OK, intent);
            // Clearing the field means the following onStop stores an empty draft in comment mode.
            editText.setText("");
            // The activity closes here only when showNotice returns false; otherwise it stays
            // open.
            if(!NoticeHelper.showNotice(InteractionEditActivity.this, resp.getData(), false))
            {
                finish();
            }
        }
    }

    class DiscardDialogListener
        implements android.content.DialogInterface.OnClickListener
    {
        DiscardDialogListener()
        {
            if(Boolean.FALSE)
            {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // The field is cleared before finishing so that onStop, in comment mode, replaces any
            // saved draft with an empty one.
            editText.setText("");
            finish();
        }
    }

}
