/*
 * Builds the first step of phone registration: a country code picker, a phone number field and an
 * agreement checkbox. A text watcher enables the register button by number length, and the length
 * rule depends on whether the chosen country code is foreign. The same watcher rejects a lone 0 by
 * restoring the previous text. submitRegister, reached from the button or the keyboard's next
 * action, checks agreement and hands the code and number to the owning activity. The host context
 * must be a RegisterActivity, whose countryCode drives both the length rule and restoreState.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.NamePair;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.core.util.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.checkbox.QDListViewCheckBox;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.RegisterActivity;
import com.jaltelio.QDReader.ui.activity.RegisterCountryCodeActivity;
import com.jaltelio.QDReader.helper.EditTextHelper;

public class RegisterMobileInputView2 extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView codeTextView;
    EditText mobileInput;
    TextView registerTextView;
    RegisterActivity activity;
    private QDListViewCheckBox agreeCheckBox;
    ImageView clearButton;
    /**
     * Set just before the code rewrites the text, so the watcher skips its own change once and
     * then clears the flag.
     */
    boolean ignoreChange;
    /**
     * Text from before the latest user edit, used to undo a rejected lone 0.
     */
    String lastInput;
    /**
     * Mirrors the checkbox. initViews sets it to true, so agreement starts checked.
     */
    private boolean agreed = false;

    public RegisterMobileInputView2(Context context) {
        super(context);
        activity = (RegisterActivity) context;
        setOrientation(VERTICAL);
        initViews();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initViews() {
        LayoutInflater.from(activity).inflate(R.layout.register_mobile_input_view, this, true);//通用的布局，参数2：父布局，参数3：是否添加到父布局
        codeTextView = (TextView) findViewById(R.id.mCodeTextView);
        mobileInput = (EditText) findViewById(R.id.mMobileInputEditText);
        registerTextView = (TextView) findViewById(R.id.mRegisterTextView);
        agreeCheckBox = (QDListViewCheckBox) findViewById(R.id.agree_checkbox);
        titleView = (TextView) findViewById(R.id.title);
        clearButton = (ImageView) findViewById(R.id.mCancelImageView);
        clearButton.setVisibility(View.INVISIBLE);
        agreed = true;
        agreeCheckBox.setCheck(agreed);
        bindListeners();
        // The register button is disabled after the watchers are attached and stays disabled until
        // a typed number meets the length rule.
        setupInputWatchers();
        //不可点字体样式变化
        registerTextView.setEnabled(false);
        // The e-mail option is hidden and the title is set to the mobile login string, so this
        // layout shows only the phone path.
        findViewById(R.id.mEmailRegisterTextView).setVisibility(GONE);
        titleView.setText(R.string.mobile_login_title);
    }

    private void bindListeners() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        codeTextView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        findViewById(R.id.agree_txt_layout).setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
    }

    //手机号码输入监听
    private void setupInputWatchers() {
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//文字改变之后
                // Domestic numbers must be exactly 11 characters and are capped at 11; foreign
                // numbers need 6 to 15. For example, 8 digits enable the button for a foreign code
                // but not a domestic one. The cap is applied again on every change, so a new
                // country code takes effect on the next edit.
                if (!CommonUtil.isForeignCountryCode(activity.countryCode)) {
                    EditTextHelper.setMaxLength(mobileInput, 11);//最大输入长度
                    if (s.toString().length() == 11) {
                        registerTextView.setEnabled(true);//可点
                    } else {
                        registerTextView.setEnabled(false);
                    }
                }
                else {
                    EditTextHelper.setMaxLength(mobileInput, 15);
                    if (s.toString().length() >= 6) {
                        registerTextView.setEnabled(true);//可点
                    } else {
                        registerTextView.setEnabled(false);
                    }
                }

                //不是无法改变的状态
                if (!ignoreChange) {
                    //判断手机号是否是异常：输入不能是单个0
                    if ("0".equals(s.toString()) && s.length() == 1) {//判断字符串长度为1；直接比较两个字符串，应该使用equals
                        // setText re-enters the watcher. The flag makes beforeTextChanged skip
                        // recording and the nested onTextChanged skip this check, and that nested
                        // pass then clears the flag.
                        ignoreChange = true;//无法改变输入
                        mobileInput.setText(lastInput);//设置输入，什么都不改变
                        mobileInput.invalidate();
                        EditTextHelper.moveCursorToEnd(mobileInput);//输入框末尾
                        QDToast.show(activity, R.string.phone_num_error, Toast.LENGTH_SHORT);
                    }
                } else {
                    // Reached only on the nested change caused by the restoring setText above.
                    ignoreChange = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {//文字改变之前
                // Records the text before each user edit, so lastInput holds the value to restore
                // if the edit is rejected.
                if (!ignoreChange)
                    lastInput = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {//文字改变之后
                if (s != null) {
                    // The clear button is visible only while the field has text.
                    if (s.toString().equals("")) {
                        clearButton.setVisibility(View.INVISIBLE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mobileInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {//当用户点击输入法上的回车、搜索、发送等软按键时的操作。
                boolean bRet = false;
                // The next action submits only if the length rule has enabled the button, and it
                // consumes the action either way. The done action only hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mobileInput.clearFocus();
                    if (registerTextView.isEnabled()) {
                        submitRegister();
                    }
                    bRet = true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);//键盘管理类的一个实例
                    /**
                     * public boolean hideSoftInputFromWindow (IBinder windowToken, int 
                     * flags)
                     * 
                     * Request to hide the soft input window from the context of the 
                     * window that is currently accepting input.
                     * 
                     * 参数：
                     * windowToken The token of the window that is making the request, 
                     * as returned by View.getWindowToken() method.
                     * 
                     * flags Provides additional operating flags. Currently may be 0 or 
                     * have the HIDE_IMPLICIT_ONLY bit set.
                     * 
                     * 返回：
                     * Returns true if input was hidden, false if not.
                     * 
                     * View.getWindowToken():
                     * Retrieve a unique token identifying the window this view is 
                     * attached to.
                     * 
                     * 返回：
                     * Return the window's IBinder unique token
                     */
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    bRet = true;
                }
                return bRet;
            }
        });
        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The hint is cleared on first focus and is not put back when focus leaves.
                    mobileInput.setHint("");
                }
            }
        });
        EditTextHelper.moveCursorToEnd(mobileInput);//输入框末尾
    }

    @Override
    public void onClick(View v) {
        // Routes by view id. Tapping the agreement text opens the protocol page, while only the
        // checkbox itself toggles agreement.
        if (v.getId() == R.id.mRegisterTextView) {
            submitRegister();

        } else if (v.getId() == R.id.btnBack) {
            activity.finish();

        } else if (v.getId() == R.id.mCodeTextView) {
            openCountryCode();

        } else if (v.getId() == R.id.mCancelImageView) {
            clearInput();
        } else if (v.getId() == R.id.agree_txt_layout) {
            activity.openBrowserWithBottomBar(Urls.getRegisterProtocolUrl(), false);
        } else if (v.getId() == R.id.agree_checkbox) {
            // Toggles the local flag; submitRegister reads the checkbox again rather than relying
            // on this value.
            agreed = !agreed;
            agreeCheckBox.setCheckAnimation(agreed);
        }
    }

    /**
     * Returns with no feedback while NetworkUtil.isFastDoubleClick(). agreed is then reread from the
     * checkbox, so the check follows what the user sees.
     */
    final void submitRegister() {
        if (NetworkUtil.isFastDoubleClick()) {
            return;
        }
        agreed = agreeCheckBox.isChecked();
        String mobile = mobileInput.getText().toString().trim();
        if (!agreed) {
            QDToast.show(activity, activity.getString(R.string.yuedu_yinsi_fuwutiaokuan), Toast.LENGTH_SHORT);
        } else {
            NamePair namePair = new NamePair();
            // title carries the country code text and content the trimmed number. The pair is
            // stored on the activity before notifyThirdPartyScreen(1) is called.
            namePair.title = codeTextView.getText().toString();
            namePair.content = mobile;
            activity.setRegisterInfo(namePair);
            activity.notifyThirdPartyScreen(1);
        }
    }

    //清空输入框
    private void clearInput() {
        // Clearing runs the watchers, which disable the register button and hide the clear button.
        mobileInput.setText("");
    }

    private void openCountryCode() {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterCountryCodeActivity.class);
        // The result goes to the activity under request code 113, not to this view.
        activity.startActivityForResult(intent, 113);//country code
    }

    /**
     * Refills the country code, and the number field from activity.getCaptcha(); an empty value
     * leaves the current text. Setting the number runs the text watcher, so the button state is
     * worked out again.
     */
    public void restoreState() {
        if (activity.countryCode.length() > 0) {
            codeTextView.setText(activity.countryCode);
        }
        if (activity.getCaptcha().length() > 0) {
            mobileInput.setText(activity.getCaptcha());
        }

    }
}
