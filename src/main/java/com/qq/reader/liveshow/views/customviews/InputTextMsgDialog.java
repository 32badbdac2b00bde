/*
 * Dialog where a live-show viewer types a chat line and sends it either as a plain group message
 * or as a paid danmaku. The constructor wires the views, restores the last mode and text from
 * MySelfInfo, and hooks the listeners. dismiss stores the mode and text back, so the next dialog
 * opens where this one left off. A send goes from onSendClick to sendText, which locks the confirm
 * button until the async callback unlocks it and clears the box on success. The dialog closes
 * itself when the input loses focus, when the outside area is tapped, or when a layout pass shows
 * the soft keyboard has gone.
 */
package com.qq.reader.liveshow.views.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.FillDataCallback;
import com.qq.reader.liveshow.inject.QavRDM;
import com.qq.reader.liveshow.inject.QavToast;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.model.im.command.impl.Command;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.presenters.LiveCustomLayerHelper;
import com.qq.reader.liveshow.presenters.LiveHelper;
import com.qq.reader.liveshow.utils.IMHelper;
import com.qq.reader.liveshow.utils.SxbLog;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessagePriority;
import com.tencent.TIMValueCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class InputTextMsgDialog extends BaseDialog {

    static final String TAG = InputTextMsgDialog.class.getSimpleName();
    private final String reg = "[`~@#$%^&*()-_+=|{}':;,/.<>￥…（）—【】‘；：”“’。，、]";

    private Pattern pattern = Pattern.compile(reg);
    private LiveHelper mHelper;
    Context mContext;
    LinearLayout mLinearLayoutInputArea;
    EditText messageTextView;
    Button confirmBtn;
    InputMethodManager imm;

    private static int keyboardHeight = 0;// 软件盘弹起后所占高度
    private RelativeLayout rlDlg; // 键盘上方部分
    private boolean isKeyBoardVisible;//标记键盘是否可见

    /**
     * Display height in pixels, read in each constructor; it is static, so every instance shares
     * the last value read.
     */
    static int screenHeight;

    boolean isDanmaku = false;//标记是否是弹幕
    /**
     * Keyboard height seen on the previous layout pass; a drop from positive to zero or less means
     * the keyboard has closed.
     */
    int mLastDiff = 0;

    private TextView danmakuBtn;
    private TextWatcher mDefaultTextWatcher;

    private String mNormalText;
    private String mDanmakuText;

    /**
     * Unit appended to the danmaku hint; it keeps this default when the live info has no danmaku
     * gift.
     */
    private String mDanmakuPriceUnit = "起点币";

    private int mDanmakuPrice;

    /**
     * Maximum characters in the box, enforced by the LengthFilter; the after-change toast fires
     * once the trimmed text reaches it.
     */
    int WORDS_COUNT_LIMIT = 50;

    LiveCustomLayerHelper mCustomHelper;

    /**
     * Tints the input frame green while focused and gray otherwise; when the message box loses
     * focus the whole dialog is dismissed, which also saves its state.
     */
    private View.OnFocusChangeListener mInputOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            if (hasFocus) {
                mLinearLayoutInputArea.setBackgroundResource(R.drawable.bookclub_input_bg_green);
            } else {
                mLinearLayoutInputArea.setBackgroundResource(R.drawable.bookclub_input_bg_gray);
            }

            if (view.getId() == R.id.input_message) {
                if (!hasFocus) {
                    dismiss();
                }
            }
        }
    };



    /**
     * Applies isDanmaku to the hint and the toggle button. Entering danmaku mode with text already
     * typed also toasts the price text, because the hint is not visible over existing text.
     */
    final void switchBtnAndText() {
        if (isDanmaku) {
            if (messageTextView.getText().toString().trim().length() > 0)
                QavToast.showToast(mContext, mDanmakuText, Toast.LENGTH_LONG);
            messageTextView.setHint(mDanmakuText);
            danmakuBtn.setBackgroundResource(R.drawable.live_audience_input_button_open);
        } else {
            messageTextView.setHint(mNormalText);
            danmakuBtn.setBackgroundResource(R.drawable.live_audience_input_button_close);
        }
    }

    public InputTextMsgDialog(Context context, int theme, LiveHelper liveHelper,
            LiveCustomLayerHelper customHelper) {
        super(context, theme);
        mContext = context;
        mHelper = liveHelper;
        mCustomHelper = customHelper;
        setContentView(R.layout.input_text_dialog);
        mLinearLayoutInputArea = (LinearLayout) findViewById(R.id.ll_input_area);

        mNormalText = mContext.getResources().getString(R.string.input_pre_normal_text);
        // Price and unit come from the current live's danmaku gift; without one the price falls
        // back to 10 and the unit keeps its field default.
        GiftItem danmaku = CurLiveInfo.getDanmukuGift();
        if(danmaku != null){
            mDanmakuPrice = danmaku.mPrice;
            mDanmakuPriceUnit = danmaku.unit;
        } else {
            mDanmakuPrice = 10;
        }

        // The price is formatted into the hint string and the unit is appended after it, so a
        // price of 10 gives the formatted text followed by the unit.
        mDanmakuText = mContext.getResources().
                getString(R.string.input_pre_danmaku_text, mDanmakuPrice) + mDanmakuPriceUnit;

        messageTextView = (EditText) findViewById(R.id.input_message);
        // Resize mode makes the window shrink when the keyboard opens instead of being covered by
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mDefaultTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before,
                    int count) {
                // Only text with some non-whitespace character enables the send button; all-space
                // input leaves it gray and unclickable.
                if (charSequence.toString().trim().length() > 0) {
                    confirmBtn.setTextColor(mContext.getResources().getColor(R.color.ok_btn_txt));
                    confirmBtn.setBackgroundResource(R.drawable.bookclub_reply_send_bg);
                    confirmBtn.setClickable(true);
                } else {
                    confirmBtn.setTextColor(mContext.getResources().getColor(R.color.hint_textcolor));
                    confirmBtn.setBackgroundResource(R.drawable.bookclub_reply_send_bg_disable);
                    confirmBtn.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The length filter stops input at the limit, so this toast fires only when the
                // trimmed text is exactly 50 characters; leading or trailing spaces don't count
                // toward it.
                if (editable.toString().trim().length() >= WORDS_COUNT_LIMIT) {
                    QavToast.showToast(mContext, R.string.tip_word_count_too_much, Toast.LENGTH_LONG);
                }
            }
        };
        messageTextView.addTextChangedListener(mDefaultTextWatcher);
        messageTextView.setOnFocusChangeListener(mInputOnFocusChangeListener);
        // Filters also apply to setText, so text restored below or passed to setMessageText is cut
        // to 50 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(WORDS_COUNT_LIMIT)};
        messageTextView.setFilters(filters);
        // The watcher above uses confirmBtn, so the button must be looked up before the saved text
        // is restored below.
        confirmBtn = (Button) findViewById(R.id.confrim_btn);
        imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 发送文本
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });
        // Starts disabled; restoring non-empty saved text a few lines down re-enables it through
        // the watcher.
        confirmBtn.setClickable(false);

        // Mode and text saved by the previous dismiss are restored here.
        isDanmaku = MySelfInfo.getInstance().isInputDanmaku();
        String text = MySelfInfo.getInstance().getLastInputText();
        if (!TextUtils.isEmpty(text)) {
            messageTextView.setText(text);
        }
        danmakuBtn = (TextView) findViewById(R.id.danmaku_btn);
        switchBtnAndText();

        danmakuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDanmaku = !isDanmaku;
                switchBtnAndText();

                // Logs the toggle with the new mode, 1 for danmaku and 2 for normal.
                Map<String, String> map = new HashMap<String, String>();
                map.put("origin", isDanmaku ? "1" : "2");
                QavRDM.stat("event_Z16", map, mContext.getApplicationContext());
            }
        });

        messageTextView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key-up is reported as handled; key-down events and all other keys return
                // false and pass through.
                boolean outBack = false;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {

                        case KeyEvent.KEYCODE_ENTER:
                            outBack = true;
                            break;
                        default:
                            break;
                    }
                }

                return outBack;
            }
        });
        // 判断键盘的弹出关闭状态
        ViewTreeObserver viewTreeObserver = ((RelativeLayout) findViewById(R.id.rl_inputdlg_view)).getViewTreeObserver();
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //获取当前界面可视部分
                        Rect rect = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                        // Gap between the visible frame's bottom and the screen height, roughly
                        // the keyboard height. With screenHeight 1920, an open keyboard leaving
                        // bottom at 1100 gives 820; when the keyboard closes, bottom returns to
                        // 1920 and diff becomes 0 while mLastDiff is 820, so the dialog hides
                        // input and dismisses.
                        int diff = screenHeight - rect.bottom;

                        // A positive previous value is required, so the passes before the keyboard
                        // first appears, with diff 0, do not close the dialog.
                        if (diff <= 0 && mLastDiff > 0) {
                            imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                            dismiss();
                        }
                        mLastDiff = diff;
                    }
                });
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Read after the listener is registered; the listener runs on later layout passes, by
        // which time this value is set.
        screenHeight = dm.heightPixels;

        // Tapping the area outside the input dismisses the dialog.
        findViewById(R.id.input_click_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Records that the dialog opened, tagged 1 for danmaku mode and 2 for normal.
        Map<String, String> map = new HashMap<String, String>();
        map.put("origin", isDanmaku ? "1" : "2");
        QavRDM.stat("event_Z11", map, mContext.getApplicationContext());
    }

    /**
     * The cursor goes to the end of the text the length filter kept.
     */
    public void setMessageText(String text) {
        messageTextView.setText(text);
        messageTextView.setSelection(messageTextView.length());
    }

    @Override
    public void dismiss() {
        // Saves the mode and the text, including unsent text, so the next dialog's constructor
        // restores them.
        MySelfInfo.getInstance().setInputDanmaku(isDanmaku);
        MySelfInfo.getInstance().setLastInputText(messageTextView.getText().toString());
        super.dismiss();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    private void sendText(String text) {
        // Sending stays locked until the callback answers, so a second tap can't send the same
        // text again meanwhile.
        confirmBtn.setClickable(false);
        Map<String, String> map = new HashMap<String, String>();
        if(isDanmaku) {
            map.put("origin", "1");
            // Danmaku path: the input is cleared only on success, and the button is unlocked
            // either way. Unlocking after cleanInput leaves it clickable on an empty box, where
            // onSendClick's empty check catches the next tap.
            mCustomHelper.sendDanmaku(text, new FillDataCallback<Boolean>() {
                @Override
                public void onComplete(Boolean isSuccess) {
                    if(isSuccess){
                        cleanInput();
                    }
                    confirmBtn.setClickable(true);
                }
            });

        } else {
            map.put("origin", "2");
            // Plain chat goes out as a normal-priority text group message.
            IMHelper.sendGroupMessage(-1, text, TIMElemType.Text, TIMMessagePriority.Normal,
                    new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onError(int i, String s) {
                            confirmBtn.setClickable(true);
                            SxbLog.e(TAG, "发送失败：code = " + i + "  msg = " + s);

                            // Each listed error code gets its own toast string; any other code
                            // gets the generic try-later toast.
                            switch (i) {
                                case 6200:
                                    QavToast.showToast(mContext, R.string.network_unavailable, Toast.LENGTH_SHORT);
                                    break;
                                case 10006:
                                    QavToast.showToast(mContext, R.string.toast_operation_toofrequent, Toast.LENGTH_SHORT);
                                    break;
                                case 10017:
                                    QavToast.showToast(mContext, R.string.toast_shutup, Toast.LENGTH_SHORT);
                                    break;
                                case 80001:
                                    QavToast.showToast(mContext, R.string.toast_dirtyword, Toast.LENGTH_SHORT);
                                    break;
                                default:
                                    QavToast.showToast(mContext, R.string.error_happen_try_later, Toast.LENGTH_SHORT);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(TIMMessage timMessage) {
                            // Unlocked before cleanInput, so clearing the box then turns the
                            // button gray and unclickable again through the watcher.
                            confirmBtn.setClickable(true);
                            cleanInput();
                            // The sent message's first element is converted into a Command and
                            // posted to the custom layer helper; if conversion throws, it is
                            // logged and nothing is posted.
                            TIMElem ele = timMessage.getElement(0);
                            if (ele != null) {
                                Command cmd = null;
                                try {
                                    cmd = IMHelper.convertTIMMessage(ele);
                                } catch (Exception e) {
                                    SxbLog.e(TAG, e.getMessage());
                                    return;
                                }
                                Message msg = Message.obtain();
                                msg.what = 1000;
                                msg.obj = cmd;
                                msg.arg1 = 1;
                                mCustomHelper.notifyDataChange(msg);
                            }
                        }
                    });
        }
        // Recorded on every send attempt right after the send is issued, whatever the outcome,
        // with 1 for danmaku and 2 for normal.
        QavRDM.stat("event_Z12", map, mContext.getApplicationContext());
    }

    @Override
    public void show() {
        super.show();
        // Opens the keyboard 500 ms after showing, from the Timer's own thread, giving the dialog
        // window time to attach before the request.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(messageTextView, 0);
            }
        }, 500);


    }

    final void onSendClick(){
        // Checks the trimmed text but sends it untrimmed; whitespace-only input only gets a toast.
        if (messageTextView.getText().toString().trim().length() > 0)
            sendText(messageTextView.getText() + "");
        else
            QavToast.showToast(mContext, R.string.msg_can_not_be_null, Toast.LENGTH_LONG);
    }

    final void cleanInput(){
        // Clearing also runs the watcher, which greys out and locks the send button.
        messageTextView.setText("");
    }
}
