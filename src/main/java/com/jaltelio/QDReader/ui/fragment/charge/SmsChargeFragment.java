/*
 * Shows the SMS charge panel and runs the pay steps for the charge the user picks. onCreate builds
 * a ChargeListView and binds this fragment as its refresh, charge and other-way listener, and
 * onCreateView starts the config load that fills the list. Picking a charge stores it in
 * chargeInfo, and submitPayment routes it by type and pay mode to one of four server requests.
 * Each request is answered by a callback class that reads this fragment's fields and clears its
 * list's loading state. Those callbacks open the dialogs here, and a finished pay sets RESULT_OK
 * and finishes the host.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.RechargeApi;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo3;
import com.jaltelio.QDReader.component.entity.book2.ExtraInfo;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.progressbutton.CircularProgressButton;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.ChargeDetailActivity;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.ChargeListView;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.ChargeListener;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.OtherChargeWayListener;
import com.jaltelio.QDReader.cps.R;

public class SmsChargeFragment extends BaseChargeFragment implements SwipeRefreshLayout.OnRefreshListener, ChargeListener, OtherChargeWayListener {

    /**
     * Pay type key handed to the ChargeListView constructor.
     */
    private final String payType = "newcharge_msgpay";
    /**
     * Created in onCreate and returned by onCreateView; every callback and dialog listener uses it
     * to stop the refresh or clear the loading state.
     */
    ChargeListView chargeListView;
    /** Verification state of the SMS pay; shown by the list when set. */
    ExtraInfo verifyInfo;
    /** Panel title: the channel name from the arguments. */
    String messageTitle;
    /**
     * Destination and text of the SMS; PhoneInfoCallback sets them before the confirm dialog
     * opens, and sendSms reads them.
     */
    String                smsAddress;
    String                smsBody;
    /**
     * Millisecond time stamped by queryPayResult; SmsContentObserver only reads inbox messages
     * dated after it.
     */
    long                  requestTime;
    private final String  productId      = "9165";

    private final String otherProductId = "9966";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initViews reads the arguments so messageTitle is set before it titles
        // the list, and the list must exist before bindListeners attaches to it.
        initViews();
        chargeListView = new ChargeListView(getHostActivity(), 0, payType);
        chargeListView.setIconAndTitle(messageTitle, getResources().getDrawable(R.drawable.payicon_message));
        bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each time a view is built, a fresh config load starts and the same list view made in
        // onCreate is returned.
        loadCharges();
        return chargeListView;
    }

    /**
     * Reads the arguments; the channel name titles the panel.
     */
    private void initViews() {
        loadArguments();
        messageTitle = name;
    }

    /**
     * The charge screen hosting this fragment.
     */
    Activity getHostActivity() {
        // Like getActivity, this returns null while the fragment is detached; SmsContentObserver
        // checks for that before querying.
        return getActivity();
    }

    /**
     * Alias of getStringIfAttached, used by the callback and listener classes.
     */
    String getLocalizedString(int resId) {
        return getStringIfAttached(resId);
    }

    private void bindListeners() {
        chargeListView.setOnRefreshListener(this);
        chargeListView.setChargeListener(this);
        chargeListView.setOtherChargeWayListener(this);
    }

    public void loadCharges() {
        try {
            // The spinner is turned on before the request, and ChargeListCallback turns it off on
            // success.
            chargeListView.setRefreshing(true);
            RechargeApi.requestPayConfig(getHostActivity(), new ChargeListCallback(this));
        } catch (Exception e) {
            // A failure while starting the request is only logged, and the spinner stays on.
            Logger.exception(e);
        }
    }

    /**
     * Routes the selected chargeInfo. Charge type 0 goes by pay mode: 0 asks for a pay URL, 1
     * starts SMS verification, and -1 or any other mode does nothing. Type 1 queries the pay
     * result, type 2 asks for the SMS service info, and other types do nothing. Each routed branch
     * first reports the same tracking event, built from two localized strings converted to pinyin.
     */
    public void submitPayment() {
        if (chargeInfo.getChargeType() == 0) {
            if (chargeInfo.getPayMode() != -1) {
                if (chargeInfo.getPayMode() == 0) {
                    StatsReporter.track("qd_H_" + PinyinUtil.toPinyinCompat(getStringIfAttached(R.string.charge_mobilemessage) + getStringIfAttached(R.string.queding)), false);
                    paySendSms();
                } else if (chargeInfo.getPayMode() == 1) {
                    StatsReporter.track("qd_H_" + PinyinUtil.toPinyinCompat(getStringIfAttached(R.string.charge_mobilemessage) + getStringIfAttached(R.string.queding)), false);
                    payByMessage();
                }
            }
        } else {
            if (chargeInfo.getChargeType() == 1) {
                StatsReporter.track("qd_H_" + PinyinUtil.toPinyinCompat(getStringIfAttached(R.string.charge_mobilemessage) + getStringIfAttached(R.string.queding)), false);
                queryPayResult();
            } else if (chargeInfo.getChargeType() == 2) {
                StatsReporter.track("qd_H_" + PinyinUtil.toPinyinCompat(getStringIfAttached(R.string.charge_mobilemessage) + getStringIfAttached(R.string.queding)), false);
                requestPayCode();
            }
        }
    }

    private void paySendSms() {
        // Asks the server for a pay page URL for the selected charge; OtherPayCallback opens it in
        // the browser.
        RechargeApi.requestPayUrl(getHostActivity(), new OtherPayCallback(this), "c", chargeInfo.getChargeId(), chargeInfo.getChargeValue());
    }

    private void payByMessage() {
        // Requests the goods detail for the selected charge; SmsVerifyCallback opens the
        // verify-code dialog when the reply asks for SMS verification.
        RechargeApi.requestGoodsDetail(getHostActivity(), new SmsVerifyCallback(this), chargeInfo.getChargeId(), "c", chargeInfo.getChargeValue());
    }

    /**
     * Builds a dialog holding one EditText limited to 8 characters. The sure button passes the
     * typed code and payCode to submitVerifyCode through VerifyCodeClickListener, and cancelling
     * or dismissing clears the loading state.
     */
    void showVerifyCodeDialog(final String payCode) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getHostActivity());
        RelativeLayout relativeLayout = new RelativeLayout(getHostActivity());

        final EditText et = new EditText(getHostActivity());
        InputFilter[] filters = {new InputFilter.LengthFilter(8)};
        et.setFilters(filters);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        et.setLayoutParams(layoutParams);
        relativeLayout.addView(et);
        et.setHint(getHostActivity().getString(R.string.qingshuruyanzhengma));
        builder.setCustomView(relativeLayout);
        DialogInterface.OnClickListener sureListener = new VerifyCodeClickListener(this, et, payCode);
        builder.setSureButton(getLocalizedString(R.string.queding), sureListener);
        builder.setCancelButton(getLocalizedString(R.string.quxiao), new VerifyCancelClickListener(this));
        builder.setOnDismissListener(new VerifyDismissListener(this));
        // Not cancelable, so back presses and outside taps do not close the dialog.
        builder.setCancelable(false);
        builder.showCentered();
    }

    /**
     * 提交验证码
     */
    void submitVerifyCode(String buynowToken, String code) {
        // buynowToken is the payCode the verify dialog was opened with; RechargeResultCallback
        // finishes the host on success.
        RechargeApi.submitVerifyCode(getHostActivity(), new RechargeResultCallback(this), buynowToken, code, null);
    }

    private void queryPayResult() {
        // Stamped before the request so the SMS observer later set up in showOtherMoneyDialog only
        // picks up messages that arrive after this point.
        requestTime = System.currentTimeMillis();
        RechargeApi.submitPaymentUser(getHostActivity(), new ChargeQueryCallback(this), chargeInfo.getChargeValue(), chargeInfo.getChargeId());
    }

    /**
     * Reuses the other-amount popup layout as a code-entry dialog: the agreement and info views
     * are hidden, the title and button are relabelled and the field takes plain text.
     * InputTextWatcher enables the button only while the field holds text.
     */
    @SuppressLint("InflateParams")
    void showOtherMoneyDialog(final String payCode) {
        LayoutInflater layoutInflater = LayoutInflater.from(getHostActivity());
        View popview = layoutInflater.inflate(R.layout.charge_othermoney_popwindow_layout, null);
        popview.findViewById(R.id.chargeInfoText).setVisibility(View.GONE);
        popview.findViewById(R.id.agreeCheckBox).setVisibility(View.GONE);
        popview.findViewById(R.id.agree_txt).setVisibility(View.GONE);
        popview.findViewById(R.id.end).setVisibility(View.GONE);
        popview.findViewById(R.id.tongyi).setVisibility(View.GONE);
        TextView title = (TextView) popview.findViewById(R.id.title);
        title.setText(getLocalizedString(R.string.shuruyanzhengma));
        final EditText payNum = (EditText) popview.findViewById(R.id.chargeOther);
        payNum.setInputType(InputType.TYPE_CLASS_TEXT);
        payNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_bg));
        CircularProgressButton submitbt = (CircularProgressButton) popview.findViewById(R.id.startChargeBtn);

        submitbt.setText(getLocalizedString(R.string.queding));
        ImageView close = (ImageView) popview.findViewById(R.id.close_icon);
        payNum.addTextChangedListener(new InputTextWatcher(this, submitbt));
        final AlertDialog dialog = new AlertDialog.Builder(getHostActivity()).create();
        dialog.show();
        Window popWindow = dialog.getWindow();
        // The content view is set after show(), once the AlertDialog has built its own content, so
        // the custom view replaces it.
        popWindow.setContentView(popview);
        // AlertDialog sets these flags when it finds no editable view at creation; clearing them
        // lets the soft keyboard open for payNum.
        popWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        payNum.requestFocus();
        Handler handler = new SmsHandler(this);
        // The observer runs its callbacks on this handler and fills payNum from a matching
        // incoming SMS while the dialog is showing.
        ContentObserver smsContentObserver = new SmsContentObserver(this, handler, dialog, payNum);

        // Registered for the sms URI and its descendants; ObserverDismissListener unregisters it
        // on any dismiss of this dialog.
        getHostActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsContentObserver);
        dialog.setOnDismissListener(new ObserverDismissListener(this, smsContentObserver));
        submitbt.setOnClickListener(new SubmitClickListener(this, dialog, payNum, payCode));
        close.setOnClickListener(new DialogCancelClickListener(this, dialog));
    }

    private void requestPayCode() {
        // The reply goes to PhoneInfoCallback, which stores the SMS address and body and then
        // opens showConfirmDialog.
        RechargeApi.requestServiceInfo(getHostActivity(), new PhoneInfoCallback(this), "9165", chargeInfo.getChargeId(), "c");
    }

    /**
     * Closing the dialog by any path clears loading through ConfirmDismissListener; only the
     * confirm button goes on to sendSms.
     */
    public void showConfirmDialog(String title, String message, int flag) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getHostActivity());
        builder.setTitle(title);
        builder.setDesc(message);
        builder.setSureButton(getStringIfAttached(R.string.queren), new ConfirmSendClickListener(this));
        builder.setCancelButton(getStringIfAttached(R.string.quxiao), new SendCancelClickListener(this));
        builder.setOnDismissListener(new ConfirmDismissListener(this));
        builder.showCentered();
    }

    /**
     * A device reporting no phone type gets a toast and stays on the screen. Otherwise the SMS app
     * is opened with the address and body prefilled, and the host finishes with RESULT_OK whether
     * or not the user sends the message.
     */
    final void sendSms() {
        TelephonyManager telephonyManager = (TelephonyManager) getHostActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (TelephonyManager.PHONE_TYPE_NONE == telephonyManager.getPhoneType()) {
            QDToast.show(getHostActivity(), getStringIfAttached(R.string.gaishebei_buneng_faduanxin), Toast.LENGTH_SHORT);
            chargeListView.hideLoading();
        } else {
            chargeListView.hideLoading();
            try {
                Intent it = new Intent();
                it.setAction(Intent.ACTION_SENDTO);
                it.setData(Uri.parse("smsto: " + smsAddress));
                it.putExtra("sms_body", smsBody);
                startActivity(it);
            } catch (Exception e) {
                Logger.exception(e);
            }
            // Reached even when starting the SMS app threw, so the host finishes in either case.
            getHostActivity().setResult(Activity.RESULT_OK);
            getHostActivity().finish();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the config the same way onCreateView does.
        loadCharges();
    }

    @Override
    public void onChargeSelected(ChargeInfo3 charge) {
        // Stored first, because submitPayment and every request method it calls read chargeInfo.
        this.chargeInfo = charge;
        submitPayment();
    }

    /**
     * The host must be a ChargeDetailActivity, or this cast throws.
     */
    @Override
    public void onOtherChargeWayClick() {
        ((ChargeDetailActivity) getHostActivity()).backToCharge();
    }
}
