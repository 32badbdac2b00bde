/*
 * Dialog for verifying a phone number by SMS code. Tapping the get-code button asks the server to
 * send a code, saves the returned session id in QDConfig, registers smsReceiver and starts
 * DailyWorksService, whose broadcasts drive the countdown on the button. The user then types the
 * code, and submit checks it together with the stored session id. On success a toast is shown, the
 * dialog is dismissed and the receiver is unregistered, while a rejected code reveals the error
 * text. The receiverRegistered flag keeps registering and unregistering paired across these paths.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.DiscussAreaApi;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.service.DailyWorksService;

import org.json.JSONObject;

public class SmsValidateDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Context used for resources, toasts, receiver registration and starting the service;
     * registerReceiver and unregisterReceiver must be called on this same context.
     */
    Context dialogContext;
    ///////////////////////////////////////////////////////////////////////////
    // UI
    ///////////////////////////////////////////////////////////////////////////
    private TextView phoneView;

    TextView submitView;
    EditText codeInput;
    TextView errorView;

    private TextView getCodeView;

    private FrameLayout closeLayout;
    private ImageView closeIcon;

    ///////////////////////////////////////////////////////////////////////////
    // Data
    ///////////////////////////////////////////////////////////////////////////

    String phone;
    /**
     * Passed to DailyWorksService together with the phone number when the SMS flow starts.
     */
    private long riskLogId;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public SmsValidateDialog(Context context, String phone, long riskLogId) {
        super(context);
        this.dialogContext = context;
        this.phone = phone;
        this.riskLogId = riskLogId;
    }

    /**
     * Centers the dialog at a fixed 270dp width and blocks closing by touching outside, so the
     * user leaves only through the close button, the back key or a successful check.
     */
    @Override public void showCentered() {
        setCanceledOnTouchOutside(false);
        setGravity(Gravity.CENTER);
        setWidth(DensityUtil.dp2px(270f));
        setStyle(1);
        setAnimation(android.R.style.Animation_Dialog);
        showAt(0, 0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override protected View createView() {
        View view = inflater.inflate(R.layout.dialog_sms_validate, null);
        submitView = (TextView) view.findViewById(R.id.tv_submit);
        errorView = (TextView) view.findViewById(R.id.tv_error);
        codeInput = (EditText) view.findViewById(R.id.et_validate_code);
        getCodeView = (TextView) view.findViewById(R.id.tv_get_validate_code);
        phoneView = (TextView) view.findViewById(R.id.tv_phone);
        closeIcon = (ImageView) view.findViewById(R.id.iv_close);
        closeLayout = (FrameLayout) view.findViewById(R.id.close_layout);

        phoneView.setText(phone);
        showGetCodeButton();
        getCodeView.setOnClickListener(this);

        // Submit starts disabled and faded, and the text watcher below decides its state from then
        // on.
        submitView.setEnabled(codeInput.getText().length() > 6);
        submitView.setBackgroundDrawable(
                dialogContext.getResources().getDrawable(R.drawable.bg_color_7fd43c33_radius_26));
        submitView.setOnClickListener(this);

        closeLayout.setOnClickListener(this);
        // The back key cancels the dialog; it is closed as by the close button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                onClick(closeLayout);
            }
        });

        codeInput.requestFocus();
        // Showing the keyboard is posted so that it runs once the view is attached and laid out.
        codeInput.post(new Runnable() {
            @Override public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) (codeInput.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE));
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(codeInput, 0);
                }
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count,
                    int after) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Example: five characters keep submit disabled and faded, the sixth enables it
                // with the solid background, and deleting back to five disables it again.
                if (charSequence.length() >= 6) {
                    submitView.setEnabled(true);
                    submitView.setBackgroundDrawable(
                            dialogContext.getResources().getDrawable(R.drawable.bg_color_d43c33_radius_26));
                } else {
                    submitView.setEnabled(false);
                    submitView.setBackgroundDrawable(
                            dialogContext.getResources().getDrawable(R.drawable.bg_color_7fd43c33_radius_26));
                }
            }

            @Override public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Network
    ///////////////////////////////////////////////////////////////////////////

    private void requestSmsCode(final Context context) {
        // Any earlier wrong-code message is hidden when a new code is requested.
        errorView.setVisibility(View.GONE);

        DiscussAreaApi.fetchByUrl(context, Urls.getSmsVerifyUrl(),
                new HttpCallback() {
                    @Override public void onSuccess(QDHttpResp resp) {
                        try {
                            JSONObject jsonObject = resp.getJson();
                            Logger.e("json:", String.valueOf(jsonObject));
                            if (jsonObject != null) {
                                // Result 0 means the server sent the code, and Data holds the
                                // session id that the submit check reads back from QDConfig.
                                int result = jsonObject.optInt("Result");
                                if (result == 0) {
                                    QDConfig.getInstance()
                                            .SetSetting("SettingSmsValidateSessionId",
                                                    jsonObject.optString("Data"));
                                    // This guard keeps the receiver from being registered twice
                                    // when the user taps resend. It also tells onValidateSuccess
                                    // and the close button whether there is anything to unregister.
                                    if (!receiverRegistered) {
                                        IntentFilter filter = new IntentFilter();
                                        filter.addAction(
                                                "com.jaltelio.QDReader.DailyWorksService.ACTION_HONGBAO_SMS");
                                        dialogContext.registerReceiver(smsReceiver, filter);
                                        receiverRegistered = true;
                                    }
                                    // On a resend the service is started again, reusing the intent
                                    // built the first time.
                                    startSmsService();
                                } else {
                                    // On refusal the server message is toasted and the button
                                    // switches to resend so the user can try again.
                                    QDToast.show(dialogContext, jsonObject.optString("Message"), Toast.LENGTH_SHORT);
                                    showResendButton();
                                }
                            }
                        } catch (Exception e) {
                            Logger.exception(e);
                            // A parse or runtime error is handled like a network failure and shows
                            // the response's error message.
                            onFailure(resp);
                        }
                    }

                    @Override public void onFailure(QDHttpResp resp) {
                        QDToast.show(dialogContext, resp.getErrorMessage(), false);
                    }
                });
    }

    final void startSmsService() {
        // The intent is built once per dialog with the phone number and riskLogId, and later calls
        // start the service with the same extras.
        if (serviceIntent == null) {
            serviceIntent = new Intent(dialogContext, DailyWorksService.class);
            serviceIntent.setAction("COMMAND_HONGBAO_SMS");

            Bundle bundle = new Bundle();
            bundle.putString("UserPhone", phone);
            bundle.putLong("RiskLogID", riskLogId);
            serviceIntent.putExtras(bundle);
        }
        dialogContext.startService(serviceIntent);
    }

    /**
     * Shown while the service counts down: the button turns grey, shows the remaining seconds and
     * ignores taps, so no second request can start.
     */
    private void showCountdown(String count) {
        getCodeView.setText(String.format(dialogContext.getString(R.string.sms_has_send), count));
        getCodeView.setTextColor(dialogContext.getResources().getColor(R.color.color_9b9b9b));
        getCodeView.setBackgroundDrawable(
                dialogContext.getResources().getDrawable(R.drawable.bg_f2f2f2_solid_2_radius));
        getCodeView.setClickable(false);
    }

    /**
     * Restores a clickable red button labelled for sending again, used when the countdown ends or
     * the server refuses.
     */
    final void showResendButton() {
        getCodeView.setText(dialogContext.getString(R.string.hongbao_sms_send_again));
        getCodeView.setTextColor(dialogContext.getResources().getColor(R.color.color_d43c33));
        getCodeView.setBackgroundDrawable(
                dialogContext.getResources().getDrawable(R.drawable.bg_d43c33_solid_white_1px_stroke));
        getCodeView.setClickable(true);
    }

    private void showGetCodeButton() {
        getCodeView.setText(dialogContext.getString(R.string.hongbao_sms_get_txt));
        getCodeView.setTextColor(dialogContext.getResources().getColor(R.color.color_d43c33));
        getCodeView.setBackgroundDrawable(
                dialogContext.getResources().getDrawable(R.drawable.bg_d43c33_solid_white_1px_stroke));
        getCodeView.setClickable(true);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Actions
    ///////////////////////////////////////////////////////////////////////////

    private Intent serviceIntent;
    boolean receiverRegistered = false;
    /**
     * Updates the button from the service's broadcasts, ignoring any broadcast sent while the
     * service holds a phone number other than this dialog's.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String mobilePhone = DailyWorksService.getUserPhone();
            if (phone.equals(mobilePhone)) {
                // Example: a Time of 42 shows a 42-second countdown, while a Time of 0, or a
                // missing value that getInt reads as 0, brings back the resend button.
                countdownSeconds = bundle.getInt("Time");
                if (countdownSeconds > 0) {
                    showCountdown(String.valueOf(countdownSeconds));
                } else {
                    showResendButton();
                }
            }
        }
    };
    /**
     * Last remaining-time value from the service, used only to fill the countdown label.
     */
    int countdownSeconds;

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_validate_code:
                requestSmsCode(dialogContext);
                break;
            case R.id.tv_submit:
                // The session id that requestSmsCode stored in QDConfig; if none is stored, the
                // default is sent.
                String sessionId = QDConfig.getInstance()
                        .GetSetting("SettingSmsValidateSessionId", "");
                DiscussAreaApi.checkSmsCode(dialogContext, codeInput.getText().toString(), sessionId,
                        new HttpCallback() {
                            @Override public void onSuccess(QDHttpResp resp) {
                                try {
                                    JSONObject jsonObject = resp.getJson();
                                    Logger.e("json:", String.valueOf(jsonObject));
                                    if (jsonObject != null) {
                                        int result = jsonObject.optInt("Result");
                                        // Result 0 means the code matched; any other result keeps
                                        // the dialog open and shows the error text until a new
                                        // code is requested.
                                        if (result == 0) {
                                            onValidateSuccess();
                                        } else {
                                            errorView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.exception(e);
                                    // A parse or runtime error falls back to the failure path and
                                    // toasts the response's error message.
                                    onFailure(resp);
                                }
                            }

                            @Override public void onFailure(QDHttpResp resp) {
                                QDToast.show(dialogContext, resp.getErrorMessage(), false);
                            }
                        });
                break;

            case R.id.close_layout:
                // Closing dismisses first, then unregisters only if the receiver is registered and
                // clears the flag, so a later code request registers it again.
                this.dismiss();
                if (receiverRegistered) {
                    dialogContext.unregisterReceiver(smsReceiver);
                    receiverRegistered = false;
                }
                break;
        }
    }

    public void onValidateSuccess() {
        QDToast.show(dialogContext, dialogContext.getResources().getString(R.string.sms_validate_success),
                Toast.LENGTH_SHORT);
        // The receiver is unregistered here after a successful validation (the close button and
        // back key do so too), and only if it was registered. Unregistering a receiver that was
        // never registered throws, hence the guard and catch.
        this.dismiss();
        if (receiverRegistered) {
            try {
                dialogContext.unregisterReceiver(smsReceiver);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }
}
