/*
 * Validates the two inputs on a register tap, stores them on the host activity, then sends one
 * registration request and reacts to its callback. The register button is disabled from the
 * request until any callback returns, then enabled again. An error shows its text in a toast; a
 * verify request opens the given URL in a browser. Every other result switches the activity to the
 * email screen 1.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.ywlogin.YwLoginSdk;
import com.ixlefen.ywlogin.api.LoginApi;
import com.ixlefen.ywlogin.api.LoginCallback;
import com.jaltelio.QDReader.component.entity.NamePair;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.RegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Email step of registration (page 0 of RegisterEmailFragment). The address and password are
 * kept as the activity's register info (content = email, title = password), the account is
 * registered, and on success the validation notice (page 1) is shown.
 */
public class RegisterEmailInputView extends LinearLayout implements View.OnClickListener {
    /**
     * The constructor's context cast to RegisterActivity; it is used for toasts, finishing,
     * storing the register info, opening the browser and switching the email screen.
     */
    private final RegisterActivity activity;
    private EditText emailInput;
    private EditText passwordInput;
    private TextView registerButton;

    public RegisterEmailInputView(Context context) {
        super(context);
        // The context must be a RegisterActivity, or this cast throws.
        activity = (RegisterActivity) context;
        setOrientation(VERTICAL);
        // Passing true attaches the inflated children to this layout, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.register_email_input_view, this, true);
        ((TextView) findViewById(R.id.title)).setText(R.string.email_register_title);
        emailInput = (EditText) findViewById(R.id.mEmailEditText);
        passwordInput = (EditText) findViewById(R.id.mPwdEditText);
        registerButton = (TextView) findViewById(R.id.mRegisterTextView);
        findViewById(R.id.btnBack).setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            activity.finish();
        } else if (v.getId() == R.id.mRegisterTextView) {
            submit();
        }
    }

    private void submit() {
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // An empty email fails this pattern too, so it gets the illegal-email toast rather than an
        // empty-field message.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            QDToast.show(activity, activity.getString(R.string.email_illegal), Toast.LENGTH_SHORT);
            return;
        }
        // A password of only spaces is not empty here and passes, since it was not trimmed.
        if (TextUtils.isEmpty(password)) {
            QDToast.show(activity, activity.getString(R.string.password_empty), Toast.LENGTH_SHORT);
            return;
        }
        NamePair info = new NamePair();
        info.content = email;
        info.title = password;
        // The info is stored before the request, so the activity still holds it when the request
        // fails.
        activity.setRegisterInfo(info);
        // Disabled until the server answers, so one tap sends one request.
        registerButton.setEnabled(false);
        // The email address is passed as the first argument of this SDK call.
        YwLoginSdk.registerByPhone(email, password, new RegisterCallback());
    }

    /**
     * Any result other than an error means the account was created and the email was sent.
     */
    private class RegisterCallback implements LoginCallback {
        /**
         * Shared by every non-error result, so a new success callback should call it too.
         */
        private void done() {
            registerButton.setEnabled(true);
            activity.notifyEmailScreen(1);
        }

        @Override
        public void onStringResult(String value) {
            done();
        }

        @Override
        public void onStringPairResult(String key, String val) {
            done();
        }

        @Override
        public void onStringFlagResult(String key, String val, boolean flag) {
            done();
        }

        @Override
        public void onArrayResult(JSONArray val) {
            done();
        }

        @Override
        public void onObjectResult(JSONObject val) {
            done();
        }

        @Override
        public void onBooleanResult(boolean value) {
            done();
        }

        @Override
        public void onErrorWithData(int errorCode, String desc, JSONObject extraInfo) {
            // The extra data is dropped and the error is handled exactly as a plain error.
            onError(errorCode, desc);
        }

        @Override
        public void onError(int errorCode, String desc) {
            // Enabling the button again lets the user fix the input and resubmit; desc is shown as
            // the server gave it.
            registerButton.setEnabled(true);
            QDToast.show(activity, desc, Toast.LENGTH_SHORT);
        }

        @Override
        public void onUserInfo(String name, String id) {
            done();
        }

        @Override
        public void onVerifyRequired(LoginApi api, String verifyurl, String loginuin) {
            // The screen is not switched here; the user stays on this step after the browser is
            // opened.
            registerButton.setEnabled(true);
            activity.openBrowser(verifyurl);
        }
    }
}
