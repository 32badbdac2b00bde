/*
 * Runs the phone verification-code step for the hosting RegisterActivity. refreshInfo fills the
 * area code and number from the activity and asks LoginHelper.loginWithCode for a code. On
 * success, validateCallback shows the info text, stores the invite code on the activity and starts
 * the SendCodeTimer on secondTextView, which becomes clickable again for a resend when the timer
 * finishes. Typing a code enables the submit button; submitCode then sends the code and number to
 * loginWithCaptcha. registerCallback restores the input on error, and after the success animation
 * it finishes the activity with RESULT_OK if login succeeded. The number sent is the bare number
 * at home, or area code plus number when overseas.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.bll.helper.LoginHelper;
import com.jaltelio.QDReader.bll.helper.LoginHelperListener;
import com.jaltelio.QDReader.bll.helper.WebLoginListener;
import com.jaltelio.QDReader.component.entity.NamePair;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.loadbutton.AnimationEndListener;
import com.jaltelio.QDReader.framework.widget.progressbutton.CircularProgressButton;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.RegisterActivity;

/**
 * 手机验证码View 输入手机和验证码并注册
 */
public class MobileValidateView extends LinearLayout implements View.OnClickListener {
    /**
     * The activity supplies the register info and overseas flag and receives the invite code.
     */
    private RegisterActivity activity;
    private TextView codeTextView;
    private EditText mobileInput;
    EditText validateCodeInput;
    TextView secondTextView;
    TextView infoTextView;
    CircularProgressButton registerButton;
    private LoginHelper validateHelper;
    SendCodeTimer countdown;
    private TextView titleTextView;

    public MobileValidateView(Context context) {
        super(context);
        // The context must be a RegisterActivity, because the view calls its register info,
        // invite code and result methods; any other host throws ClassCastException here.
        this.activity = (RegisterActivity) context;
        setOrientation(VERTICAL);
        initViews();
    }

    private void initViews() {
        validateHelper = new LoginHelper(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below resolve against it.
        inflater.inflate(R.layout.register_mobile_validate_view, this, true);
        secondTextView = (TextView) findViewById(R.id.mSecondTextView);
        codeTextView = (TextView) findViewById(R.id.mCodeTextView);
        mobileInput = (EditText) findViewById(R.id.mMobileValidateInputEditText);
        validateCodeInput = (EditText) findViewById(R.id.mValidateCodeEditText);
        registerButton = (CircularProgressButton) findViewById(R.id.mRegisterValidataTextView);
        infoTextView = (TextView) findViewById(R.id.mValidateInfosTextView);
        titleTextView = (TextView) findViewById(R.id.title);
        findViewById(R.id.mRegisterValidataTextView).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        secondTextView.setOnClickListener(this);
        // The resend label starts unclickable; only the countdown's finish listener makes it
        // clickable again.
        secondTextView.setClickable(false);
        bindListeners();
        // Submit stays disabled until the code box has text.
        registerButton.setEnabled(false);
        infoTextView.setVisibility(GONE);
        findViewById(R.id.mPwdLayout).setVisibility(GONE);
        titleTextView.setText(R.string.mobile_login_title);
    }

    private void bindListeners() {
        validateCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Raw length counts whitespace. For example, a single space enables the button,
                // yet submitCode trims it and sends an empty code.
                if (s.length() > 0) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        validateCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // NEXT only drops focus and DONE hides the keyboard; both return true to consume
                // the action, and any other action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    validateCodeInput.clearFocus();
                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE
                            );
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        validateCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The hint is cleared on first focus and never restored by this view.
                    validateCodeInput.setHint("");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            activity.notifyThirdPartyScreen(0);
        } else if (v.getId() == R.id.mRegisterValidataTextView) {
            // Input is locked while the request runs. registerCallback.showError or onLoginStatus
            // unlocks it, and validateCallback.onError does the same.
            validateCodeInput.clearFocus();
            validateCodeInput.setEnabled(false);
            submitCode();
        } else if (v.getId() == R.id.mSecondTextView) {
            // This resend builds the number the same way as refreshInfo. For an overseas user with
            // title "X" and content "123", pswStr is "X123"; at home it is just "123". It stays
            // empty when there is no register info.
            String pswStr = "";
            if(activity.getRegisterInfo() != null) {
                pswStr = !activity.isOverseasCountry() ? activity.getRegisterInfo().content : activity.getRegisterInfo().title + activity.getRegisterInfo().content ;
            }
            if(validateHelper != null){
                // The web listener must be set before loginWithCode so the result reaches
                // validateCallback.
                validateHelper.setWebListener(validateCallback);
                validateHelper.setLoginType(1);
                validateHelper.loginWithCode(pswStr, 1);
            }
        }
    }

    /**
     * Each call fills the fields from the activity and immediately sends a new code request.
     */
    public void refreshInfo() {
        NamePair pwdInfo = activity.getRegisterInfo();
        if (pwdInfo != null) {
            codeTextView.setText(pwdInfo.title);
            mobileInput.setText(pwdInfo.content);
        }
        // The info line stays hidden until validateCallback answers the request.
        findViewById(R.id.mValidateInfosTextView).setVisibility(View.GONE);
        // overseas numbers are sent with the area code in front
        String pswStr = "";
        if(activity.getRegisterInfo() != null) {
            pswStr = !activity.isOverseasCountry() ? activity.getRegisterInfo().content : activity.getRegisterInfo().title + activity.getRegisterInfo().content ;
        }
        if(validateHelper != null){
            validateHelper.setWebListener(validateCallback);
            validateHelper.setLoginType(1);
            validateHelper.loginWithCode(pswStr, 1);
        }
    }

    WebLoginListener validateCallback = new WebLoginListener() {
        @Override
        public void onSuccess(String inviCode) {
            infoTextView.setVisibility(VISIBLE);
            infoTextView.setText(activity.getResources().getString(R.string.register_mobile_validate_infos));
            // The invite code is stored on the activity rather than here, so later steps can read
            // it.
            activity.inviteCode = inviCode;
            startCountdown();
        }

        @Override
        public void onError(String content) {
            // On failure the message replaces the info text, and the input and button are restored
            // so the user can retry.
            infoTextView.setVisibility(VISIBLE);
            infoTextView.setText(content);
            validateCodeInput.setEnabled(true);
            registerButton.reset();
        }
    };

    private void submitCode() {
        validateCodeInput.setEnabled(false);
        // The button keeps its loading label until registerCallback resets it or plays the success
        // animation.
        registerButton.showLoading(R.string.tijiaozhong);
        String codeStr = validateCodeInput.getText().toString().trim();
        String pswStr = "";
        if(activity.getRegisterInfo() != null) {
            pswStr = !activity.isOverseasCountry() ? activity.getRegisterInfo().content : activity.getRegisterInfo().title + activity.getRegisterInfo().content ;
        }
        if(validateHelper != null){
            // registerCallback is attached through setListener, separate from the web listener
            // that the code request uses.
            validateHelper.setListener(registerCallback);
            validateHelper.loginWithCaptcha(codeStr, pswStr);
        }
    }

    LoginHelperListener registerCallback = new LoginHelperListener() {
        @Override
        public void showLoading(String msg) {
            // Loading messages are only shown as a long toast; the button's own loading state is
            // unchanged.
            QDToast.show(activity, msg, Toast.LENGTH_LONG);
        }

        @Override
        public void showError(String msg) {
            validateCodeInput.setEnabled(true);
            registerButton.reset();
            QDToast.show(activity, msg, false);
        }

        @Override
        public void onPwdLimitReached() {

        }

        @Override
        public void showValidateView() {

        }

        @Override
        public void onValidateDismissed() {

        }

        // The success animation plays whatever the outcome. Only success sets RESULT_OK and
        // finishes the activity; on failure the view stays with input re-enabled.
        @Override
        public void onLoginStatus(final boolean success) {
            validateCodeInput.setEnabled(true);
            registerButton.setButtonSuccess(new AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    if (success) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
            });

        }
    };

    /**
     * The timer is created once and reused. Its duration is reset and the timer rebuilt only after
     * the previous run has finished, so a call during a running countdown only rebinds the text
     * view and finish listener without restarting it.
     */
    public void startCountdown() {
        infoTextView.setVisibility(VISIBLE);
        if (countdown == null) {
            countdown = new SendCodeTimer();
        }
        if (countdown.finished) {
            countdown.setDuration(60, 1);
            countdown.createTimer();
        }
        countdown.setTextView(secondTextView);
        countdown.setListener(new CountDownListener() {
            @Override
            public void onCountDownFinished() {
                secondTextView.setClickable(true);
            }
        });
        if (countdown.finished) {
            countdown.start();
        }
    }
}
