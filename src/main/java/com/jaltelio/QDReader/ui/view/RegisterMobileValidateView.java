/*
 * Runs the mobile-number registration step of RegisterActivity as a vertical layout with a
 * verification-code field, a password field with a show/hide toggle, a resend control driven by a
 * countdown, and a submit button. Clicks go through onClick either to YwLoginSdk.sendPhoneCode or
 * to submitRegister, and every SDK call here reports back through the single loginCallback. That
 * callback uses sendType to decide where an error is shown. State is split between this view
 * (sendType, captchaSession, the captcha dialog, the timer) and the activity, which holds the
 * register info, verify code, password value and ticket that later calls read back. When the SDK
 * asks for a captcha, showImageValidate opens a dialog whose confirm button stores the ticket and
 * sends it through captchaSession.
 */
package com.jaltelio.QDReader.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.entity.NamePair;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.progressbutton.CircularProgressButton;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.helper.EditTextHelper;
import com.jaltelio.QDReader.helper.PasswordValidator;
import com.jaltelio.QDReader.ui.activity.RegisterActivity;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.ywlogin.YwLoginSdk;
import com.ixlefen.ywlogin.api.LoginApi;
import com.ixlefen.ywlogin.api.LoginCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterMobileValidateView extends LinearLayout implements View.OnClickListener {

    /**
     * Filled from the activity's register info in restoreMobileInfo: codeTextView gets
     * NamePair.title and mobileEditText gets NamePair.content.
     */
    private TextView titleTextView, codeTextView;
    private EditText mobileEditText;
    TextView sendCodeTextView;
    EditText validateCodeEditText;
    CircularProgressButton registerButton;
    TextView infosTextView;
    EditText pwdEditText;
    TextView showPwdTextView;
    /**
     * Tracks whether the password is shown as plain text; togglePwdVisibility flips it and the
     * password watcher reads it to pick the matching icon.
     */
    boolean pwdVisible = false;
    RegisterActivity activity;
    InputMethodManager inputMethodManager;
    /**
     * Created lazily by startCountDown and kept across calls, so a running countdown is not
     * restarted by a second call.
     */
    SendCodeTimer countDown;
    /**
     * Reused across captcha rounds; onVerifyRequired checks whether it is showing to decide
     * between opening a new dialog and only reloading the image.
     */
    AlertDialogBuilder imageValidateDialog;
    WebView imageValidateWebView;
    /**
     * Session handed over by onVerifyRequired; the captcha dialog's touch and confirm handlers use
     * it and do nothing while it is still null.
     */
    LoginApi captchaSession;
    /**
     * Set to 0 before submitRegister and to 1 before sendPhoneCode, so onError knows which request
     * failed; it stays at its last value until the next click.
     */
    int sendType = 0;
    /**
     * Shared by sendPhoneCode, registerByPhone, requestAuth and requestLogin, so each handler must
     * cope with replies to any of these requests.
     */
    LoginCallback loginCallback = new LoginCallback() {

        @Override
        public void onBooleanResult(boolean result) {

        }

        @Override
        public void onStringPairResult(String result, String spLabel) {

        }

        @Override
        public void onErrorWithData(int errorCode, String errorMessage, JSONObject data) {

        }

        @Override
        public void onStringFlagResult(String result, String spLabel, boolean aBoolean) {

        }

        @Override
        public void onArrayResult(JSONArray jsonArray) {

        }

        @Override
        public void onObjectResult(JSONObject object) {
            // A null object is ignored; any non-null object is treated as the number already
            // having an account, and the prompt uses the user_center_mobile_chongfu_login text.
            if (object != null) {
                NamePair mNamePair = activity.getRegisterInfo();
                showExistingAccountDialog(mNamePair, activity.getString(R.string.user_center_mobile_chongfu_login));
            }
        }

        @Override
        public void onStringResult(String result) {

        }

        @Override
        public void onError(int code, String error) {
            // The info line is hidden on every error before routing it.
            infosTextView.setVisibility(View.GONE);
            // The existing-account dialog opens for code -11001, or when the message equals the
            // register_message_account_existed string, whatever the code and whatever sendType is.
            if (code == -11001 || activity.getString(R.string.register_message_account_existed).equals(error)) {
                NamePair mNamePair = activity.getRegisterInfo();
                showExistingAccountDialog(mNamePair, activity.getString(R.string.user_center_mobile_chongfu));
            } else if (sendType == 1) {
                // For a failed send-code request the code is appended to the message, e.g. "busy"
                // with code 3 becomes "busy(3)", and the activity shows it instead of a toast.
                error = error + "(" + code + ")";
                activity.notifyLoginAccount(error);
            } else {
                // For a failed register request the same "message(code)" text is toasted and the
                // button leaves its loading state, so the user can submit again.
                error = error + "(" + code + ")";
                QDToast.show(activity, error, Toast.LENGTH_LONG);
                registerButton.reset();
            }
        }

        @Override
        public void onUserInfo(String cookie, String username) {
            // The two values are stored on the activity under these names; submitRegister later
            // passes getVerifyCode() and getPassword() to registerByPhone.
            activity.setPassword(username);
            activity.setVerifyCode(cookie);
            setValidateInfosTextView(activity.getResources().getString(R.string.register_mobile_validate_infos));
            // Starts the resend countdown only after a successful reply, so a failed send leaves
            // the resend control as it was.
            startCountDown();
        }

        @Override
        public void onVerifyRequired(LoginApi captchaSession, String imgSrcUrl, String sessionKey) {
            RegisterMobileValidateView.this.captchaSession = captchaSession;
            // The session key overwrites the activity's password value, which requestLogin and
            // registerByPhone later read through getPassword().
            activity.setPassword(sessionKey);
            Logger.d("RegisterMobileValidateView: doValidate  Method-----------imgSrcUrl=" + imgSrcUrl);
            // An empty image URL leaves the dialog state untouched.
            if (!TextUtils.isEmpty(imgSrcUrl)) {
                // Open the captcha dialog, or only reload its image while it is showing
                if (imageValidateDialog == null || (imageValidateDialog != null && !imageValidateDialog.isShowing())) {
                    showImageValidate(imgSrcUrl);
                } else {
                    if (imageValidateWebView != null) {
                        imageValidateWebView.loadUrl(imgSrcUrl);
                    }
                }
            }
        }
    };

    public RegisterMobileValidateView(Context context) {
        super(context);
        // The context must be a RegisterActivity, or this cast throws ClassCastException; every
        // constructor depends on that.
        activity = (RegisterActivity) context;
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
    }

    public RegisterMobileValidateView(Context context, AttributeSet attr) {
        super(context, attr);
        activity = (RegisterActivity) context;
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RegisterMobileValidateView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        activity = (RegisterActivity) context;
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with this view as parent and attached, so the findViewById calls below search
        // the inflated children.
        LayoutInflater.from(activity).inflate(R.layout.register_mobile_validate_view, this, true);
        sendCodeTextView = (TextView) findViewById(R.id.mSecondTextView);
        codeTextView = (TextView) findViewById(R.id.mCodeTextView);
        mobileEditText = (EditText) findViewById(R.id.mMobileValidateInputEditText);
        validateCodeEditText = (EditText) findViewById(R.id.mValidateCodeEditText);
        registerButton = (CircularProgressButton) findViewById(R.id.mRegisterValidataTextView);
        infosTextView = (TextView) findViewById(R.id.mValidateInfosTextView);
        pwdEditText = (EditText) findViewById(R.id.mPwdEditText);
        showPwdTextView = (TextView) findViewById(R.id.mShowPwdTextView);
        titleTextView = (TextView) findViewById(R.id.title);
        findViewById(R.id.mRegisterValidataTextView).setOnClickListener(this);
        findViewById(R.id.mShowPwdTextView).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        // Resend is meant to stay off until a countdown finishes; the countdown listener makes it
        // clickable again.
        sendCodeTextView.setClickable(false);
        sendCodeTextView.setOnClickListener(this);
        bindValidateCodeListeners();
        bindPwdListeners();
        // Submit starts disabled; only the code and password watchers enable it once both inputs
        // meet their rules.
        registerButton.setEnabled(false);
        infosTextView.setVisibility(View.GONE);
        titleTextView.setText(R.string.mobile_register_title);
    }

    /**
     * Called when the screen is shown again; it rebuilds the number fields from the activity
     * rather than from this view's own state.
     */
    public void restoreMobileInfo() {
        NamePair mNamePair = activity.getRegisterInfo();
        if (mNamePair != null) {
            codeTextView.setText(mNamePair.title);
            mobileEditText.setText(mNamePair.content);
        }
        findViewById(R.id.mValidateInfosTextView).setVisibility(View.VISIBLE);
        // A non-empty verify code means a send-code request already succeeded, so the countdown is
        // resumed; if it is still running, startCountDown leaves it alone.
        if (!TextUtils.isEmpty(activity.getVerifyCode())) {
            startCountDown();
        }
    }

    private void bindValidateCodeListeners() {
        validateCodeEditText.requestFocus();
        validateCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button state depends on both fields: for example code "1234" with password
                // "abcde" (5 characters) stays disabled, while "abcdef" enables it. Here the
                // password length is measured after trimming.
                int points = pwdEditText.getText().toString().trim().length();
                if (s.length() > 0 && points >= 6 && points <= 18) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        validateCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent e) {
                boolean handled = false;
                // NEXT only drops focus and DONE hides the keyboard; returning true for either
                // stops the default editor action.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    validateCodeEditText.clearFocus();
                    handled = true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager ims = (InputMethodManager) tv.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    ims.hideSoftInputFromWindow(tv.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        validateCodeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    private void bindPwdListeners() {
        pwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher measures the raw password length without trimming, and an empty
                // password always hides the toggle icon and disables submit.
                if (s != null && s.length() > 0) {
                    showPwdTextView.setVisibility(View.VISIBLE);
                    // The icon follows pwdVisible, so typing keeps it consistent with the current
                    // input type.
                    if (pwdVisible) {
                        showPwdTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_show_pwd_icon));
                    } else {
                        showPwdTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_hide_pwd_icon));
                    }
                    if (validateCodeEditText.getText().toString().trim().length() > 0 && s.length() >= 6 && s.length() <= 18) {
                        registerButton.setEnabled(true);
                    } else {
                        registerButton.setEnabled(false);
                    }
                } else {
                    showPwdTextView.setVisibility(View.GONE);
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
        pwdEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Recolours the hint on focus only when a hint is set.
                if (hasFocus && pwdEditText.getHint().toString().length() > 0) {
                    pwdEditText.setHintTextColor(getResources().getColor(R.color.text_nine_color));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            activity.notifyLoginScreen(0);
        } else if (v.getId() == R.id.mRegisterValidataTextView) {
            sendType = 0;
            submitRegister();
            activity.logEvent("qd_O02", false);
        } else if (v.getId() == R.id.mSecondTextView) {
            sendType = 1;
            // With no register info the empty string is sent as the number.
            String mobile = "";
            if (activity.getRegisterInfo() != null) {
                // Overseas numbers are prefixed with the country code from NamePair.title, e.g.
                // title "44" and content "7700" give "447700".
                if (!activity.isOverseasCountry()) {
                    mobile = activity.getRegisterInfo().content;
                } else {
                    mobile = activity.getRegisterInfo().title + activity.getRegisterInfo().content;
                }
            }
            // The reply arrives through loginCallback: onUserInfo starts the countdown, and
            // onError goes to notifyLoginAccount because sendType is 1.
            YwLoginSdk.sendPhoneCode(mobile, 0, loginCallback);
        } else if (v.getId() == R.id.mShowPwdTextView) {
            togglePwdVisibility();
        }
    }

    public void startCountDown() {
        findViewById(R.id.mValidateInfosTextView).setVisibility(View.VISIBLE);
        // The timer is only rearmed for 60 with step 1 and started when it reports finished, so
        // repeated calls during a countdown only rebind the text view and listener.
        if (countDown == null) {
            countDown = new SendCodeTimer();
        }
        if (countDown.finished) {
            countDown.setDuration(60, 1);
            countDown.createTimer();
        }
        countDown.setTextView(sendCodeTextView);
        // The listener is replaced on each call; when the countdown ends it makes the resend
        // control clickable.
        countDown.setListener(new CountDownListener() {
            @Override
            public void onCountDownFinished() {
                sendCodeTextView.setClickable(true);
            }
        });
        if (countDown.finished) {
            countDown.start();
        }
    }

    private void togglePwdVisibility() {
        if (!pwdVisible) {
            // Switching the input type changes how the text is displayed; setSection then puts the
            // cursor after the last character so typing continues at the end.
            pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            pwdVisible = true;
            showPwdTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_show_pwd_icon));
        } else if (pwdVisible) {
            pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            pwdVisible = false;
            showPwdTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_hide_pwd_icon));
        }
        setSection(pwdEditText);
    }

    private void setSection(EditText editText) {
        CharSequence text = editText.getText();
        // The cursor is moved only when the text is Spannable; otherwise nothing changes.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    private void submitRegister() {
        // Progress starts before validation and is reset when nothing is sent.
        registerButton.showLoading(R.string.tijiaozhong);
        String validateCode = validateCodeEditText.getText().toString().trim();
        String password = pwdEditText.getText().toString().trim();
        // Failing PasswordValidator stops here with a toast, even though the watchers already
        // allowed the button for 6 to 18 characters.
        if (!PasswordValidator.isValid(password)) {
            QDToast.show(activity, activity.getString(R.string.login_username_password_error_04), Toast.LENGTH_LONG);
            registerButton.reset();
            return;
        }
        NamePair mNamePair = activity.getRegisterInfo();
        if (mNamePair != null) {
            String mobile = mNamePair.content;
            // Same number rule as the send-code path: the country code is prefixed only for
            // overseas countries.
            if (activity.isOverseasCountry()) {
                mobile = mNamePair.title + mNamePair.content;
            }
            // Passes the typed password and code together with the verify code, password value and
            // ticket the activity stored from earlier callbacks; the outcome comes back through
            // loginCallback.
            YwLoginSdk.registerByPhone(mobile, 101, password, validateCode,
                    activity.getVerifyCode(), activity.getPassword(), activity.getTicket(), loginCallback);
        } else {
            registerButton.reset();
        }
    }

    public void showImageValidate(String imgSrcUrl) {
        // Nothing is shown once the activity is finishing.
        if (!activity.isFinishing()) {
            // A new content view is inflated on every call and put into the reused builder, so
            // imageValidateWebView always points at the dialog's current WebView.
            View cv = LayoutInflater.from(activity).inflate(
                    R.layout.login_image_validate_view, null);
            final EditText codeEditText = (EditText) cv
                    .findViewById(R.id.image_validate_edittext);
            imageValidateWebView = (WebView) cv.findViewById(R.id.mValidateCodeWebView);
            TextView okButton = (TextView) cv.findViewById(R.id.ok);
            TextView cancelButton = (TextView) cv.findViewById(R.id.cancel);
            if (imageValidateDialog == null) {
                imageValidateDialog = new AlertDialogBuilder(activity);
            }
            imageValidateDialog.setCustomViewWithoutMargins(cv);
            imageValidateDialog.getDialog().setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });

            imageValidateDialog.show();
            // OK stays disabled until the code field has at least one character, as the watcher
            // below enforces.
            okButton.setEnabled(false);
            imageValidateWebView.loadUrl(imgSrcUrl);

            imageValidateWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only a finger lift asks the session for a new image; the reply returns to
                    // onVerifyRequired, which reloads the WebView while the dialog is showing.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_UP:
                            if (captchaSession != null) {
                                captchaSession.requestAuth(loginCallback);
                            }
                            break;
                        default:
                            break;
                    }
                    codeEditText.setFocusable(true);
                    codeEditText.setFocusableInTouchMode(true);
                    codeEditText.requestFocus();
                    // Returning false leaves the touch to the WebView's own handling after the
                    // code field takes focus.
                    return false;
                }
            });
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ticket = codeEditText.getText().toString().trim();
                    // The ticket is stored on the activity before the request, so a later
                    // submitRegister sends the same ticket through getTicket().
                    activity.setTicket(ticket);
                    if (captchaSession != null) {
                        // Confirms the captcha with the session key held in the activity's
                        // password value; the dialog closes whether or not a session exists.
                        captchaSession.requestLogin(activity.getPassword(), ticket, loginCallback);
                    }
                    if (imageValidateDialog.isShowing()) {
                        imageValidateDialog.dismiss();
                    }
                }
            });

            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageValidateDialog.isShowing()) {
                        imageValidateDialog.dismiss();
                    }
                }
            });
            codeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        okButton.setEnabled(true);
                    } else {
                        okButton.setEnabled(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView tv, int actionId, KeyEvent e) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        codeEditText.clearFocus();
                        handled = true;
                    } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Uses the input manager obtained in the constructor rather than looking
                        // it up from the text view.
                        inputMethodManager.hideSoftInputFromWindow(tv.getWindowToken(),
                                0);
                        handled = true;
                    }
                    return handled;
                }
            });
            codeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus change the dialog window is told to keep the soft keyboard visible.
                    if (imageValidateDialog != null) {
                        imageValidateDialog.getDialog().getWindow()
                                .setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });

            EditTextHelper.moveCursorToEnd(codeEditText);
        }
    }

    public void setValidateInfosTextView(String infos) {
        infosTextView.setVisibility(View.VISIBLE);
        infosTextView.setText(infos);
    }

    /**
     * Confirming hands the number and country code to the activity, sets screenIndex to 2 and
     * calls showCurrentScreen; cancelling finishes the activity.
     */
    final void showExistingAccountDialog(final NamePair mNamePair, String errorMessage) {
        DialogHelper.showTwoButtonDialog(activity, activity.getString(R.string.user_center_wenxintishi)
                , errorMessage
                , activity.getString(R.string.queding)
                , activity.getString(R.string.quxiao),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads mNamePair directly, so callers must pass non-null register info.
                        activity.setCaptcha(mNamePair.content);
                        activity.countryCode = mNamePair.title;
                        activity.screenIndex = 2;
                        activity.showCurrentScreen();
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling closes the whole registration activity, not just the dialog.
                        activity.finish();
                    }
                }
        );
    }

}
