/*
 * Shows the notice that follows email registration, inside a RegisterActivity that the
 * constructors cast the context to. That activity supplies the registered email and password as a
 * NamePair from getRegisterInfo. updateEmailInfo fills in the email text and, for recognised mail
 * suffixes, a link to the provider's web mail. The buttons open that web mail, return the
 * credentials to the caller, go back a screen, or open a dialog that resends the validation email
 * through YwLoginSdk; validateCallback reports the outcome as a toast.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.NamePair;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.EmailHelper;
import com.jaltelio.QDReader.ui.activity.RegisterActivity;
import com.ixlefen.ywlogin.YwLoginSdk;
import com.ixlefen.ywlogin.api.LoginApi;
import com.ixlefen.ywlogin.api.LoginCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterEmailValidateNotifyView extends RelativeLayout implements View.OnClickListener{

    RegisterActivity activity;
    private TextView emailText;//邮箱字段
    private TextView qqWebText;//qq云邮箱字段
    private TextView titleText;

    /**
     * Only onError and onStringResult act; the other SDK callbacks are ignored.
     */
    private LoginCallback validateCallback = new LoginCallback() {
        @Override
        public void onObjectResult(JSONObject jsonObject) {

        }

        @Override
        public void onError(int code, String msg) {
            // Shows the message with its code appended in parentheses, as a long toast.
            QDToast.show(activity, msg + "(" + code + ")", Toast.LENGTH_LONG);
        }

        @Override
        public void onStringPairResult(String key, String value) {

        }

        @Override
        public void onVerifyRequired(LoginApi loginapi, String key, String value) {

        }

        @Override
        public void onStringFlagResult(String key, String value, boolean flag) {

        }

        @Override
        public void onUserInfo(String key, String value) {

        }

        @Override
        public void onBooleanResult(boolean value) {

        }

        @Override
        public void onArrayResult(JSONArray jsonArray) {

        }

        @Override
        public void onStringResult(String value) {
            // An empty result is ignored; otherwise the returned string becomes the activity's
            // user name and a success toast is shown.
            if (!TextUtils.isEmpty(value)) {
                activity.setUserName(value);
                QDToast.show(activity, activity.getString(R.string.send_email_success), Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onErrorWithData(int errorCode, String desc, JSONObject extraInfo) {

        }
    };

    public RegisterEmailValidateNotifyView(Context context) {
        super(context);
        activity = (RegisterActivity) context;
        initViews();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public RegisterEmailValidateNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (RegisterActivity) context;
        initViews();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public RegisterEmailValidateNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (RegisterActivity) context;
        initViews();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initViews() {
        // Attaching to this view lets the findViewById calls below search the inflated children.
        LayoutInflater.from(activity).inflate(R.layout.register_email_validatenotify_view, this, true);
        emailText = (TextView) findViewById(R.id.mEmailEditText);
        qqWebText = (TextView) findViewById(R.id.mQQWebTextView);
        titleText = (TextView) findViewById(R.id.title);
        // Each tappable element sends its taps to onClick, which tells them apart by view id.
        this.findViewById(R.id.mQQWebTextView).setOnClickListener(this);
        this.findViewById(R.id.mBackToLoginTextView).setOnClickListener(this);
        this.findViewById(R.id.mNotReciverEmailTextView).setOnClickListener(this);
        this.findViewById(R.id.btnBack).setOnClickListener(this);
        titleText.setText(R.string.email_register_title);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mQQWebTextView) {
            // Every action reads the stored pair from getRegisterInfo and does nothing when it
            // is null. content is used as the email address.
            NamePair info = activity.getRegisterInfo();
            if (info != null) {
                activity.openDeepLink(EmailHelper.getMailWebsite(activity, info.content));
            }
        } else if (view.getId() == R.id.mBackToLoginTextView) {
            // Returns the email as UserName and the stored title as PassWord with RESULT_OK, then
            // closes the activity.
            NamePair info = activity.getRegisterInfo();
            if(info != null){
                Intent data = new Intent();
                data.putExtra("UserName", info.content);
                data.putExtra("PassWord", info.title);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        } else if (view.getId() == R.id.mNotReciverEmailTextView) {
            showResendDialog();
        } else if (view.getId() == R.id.btnBack){
            activity.notifyEmailScreen(0);
        }
    }

    private void showResendDialog() {
        // dialog is final so that the delayed runnable inside the click listener can close it.
        final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.register_resend_email_dialog, null);
        view.findViewById(R.id.mReSendEmailTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.mReSendEmailTextView) {
                    // The dialog closes two seconds after the tap, on a Handler bound to the
                    // looper of the tapping thread; the isShowing check skips a dialog the user
                    // has already closed.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                        }
                    },2000);
                    // The ticket comes from getTicket(), and the result arrives in
                    // validateCallback.
                    sendValidateEmail(activity.getTicket());
                }
            }
        });
        dialog.setCustomView(view);
        dialog.show();
    }

    /**
     * Has no effect when getRegisterInfo returns null, so it must run after the activity holds the
     * registration info.
     */
    public void updateEmailInfo() {
        NamePair info = activity.getRegisterInfo();
        if (info != null) {
            emailText.setText(info.content);

            boolean isQQ = EmailHelper.isKnownEmailSuffix(activity, info.content);
            String domainName = EmailHelper.getEmailDomain(info.content);
            // The web-mail link shows only when the suffix is recognised and a domain could be
            // extracted; the domain is formatted into the link text, and otherwise the link is
            // hidden.
            if (!isQQ){
                qqWebText.setVisibility(View.GONE);
            }
            else if (!TextUtils.isEmpty(domainName)){
                qqWebText.setText(String.format(getResources().getString(R.string.qq_email_web_version), domainName));
                qqWebText.setVisibility(View.VISIBLE);
            }
            else {
                qqWebText.setVisibility(View.GONE);
            }
        }
    }

    final void sendValidateEmail(final String Ticket){
        YwLoginSdk.sendValidateEmail(Ticket, validateCallback);
    }
}
