/*
 * Shows the PayPal recharge products and opens a browser payment page for the product the user
 * picks. onCreate builds a ChargeProductView and registers this fragment for refresh, selection
 * and other-way clicks. onCreateView and onRefresh call loadCharges, whose PayPalLoadCallback
 * fills the view. A selection is stored in chargeInfo and submitted as an order, and
 * PayPalPayCallback passes the response to handlePayResponse. That method reads the Promotion
 * block and either asks first in a dialog or opens the returned page map straight away; the dialog
 * listeners reset the same shared chargeView.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.RechargeApi;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo3;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.ChargeDetailActivity;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.ChargeListener;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.ChargeProductView;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.OtherChargeWayListener;

import org.json.JSONObject;

public class PayPalChargeFragment extends BaseChargeFragment implements SwipeRefreshLayout.OnRefreshListener, ChargeListener, OtherChargeWayListener {
    /**
     * Key passed to ChargeProductView to tell this route's product list apart from others, such as
     * "newcharge_qqpay".
     */
    private final String chargeKey = "newcharge_paypalpay";

    public PayPalChargeFragment() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns the view built in onCreate instead of inflating one, and starts a fresh balance
     * request each time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadCharges();
        return chargeView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("onCreate");
        // Arguments are loaded before the view is built, because the name they supply becomes the
        // view's title two lines below.
        loadArguments();
        // Starts as an empty ChargeInfo3 and is replaced by the product passed to
        // onChargeSelected.
        chargeInfo = new ChargeInfo3();
        chargeView = new ChargeProductView(getContext(), chargeKey, false);
        chargeView.setSupportEdit(false);
        chargeView.setIconAndTitle(name, getResources().getDrawable(R.drawable.payicon_paypal));
        bindListeners();

    }

    private void bindListeners() {
        chargeView.setOnRefreshListener(this);
        chargeView.setChargeListener(this);
        chargeView.setOtherChargeWayListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume");
        chargeView.updateEmptyView();
    }

    public void loadCharges() {
        try {
            // The spinner is switched on here and switched off in PayPalLoadCallback.onSuccess; an
            // exception thrown while starting the request is only logged.
            chargeView.setRefreshing(true);
            RechargeApi.requestRechargeBalance(getActivity(), new PayPalLoadCallback(this));
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void submitPayment() {
        // The tracking key is "qd_H_" followed by the pinyin form of the two resource strings
        // joined together. The order is then sent with the payment info of the current chargeInfo.
        StatsReporter.track("qd_H_" + PinyinUtil.toPinyinCompat(getStringIfAttached(R.string.charge_paypal) + getStringIfAttached(R.string.queding)), false);
        RechargeApi.submitPaymentOrder(getActivity(), new PayPalPayCallback(this), chargeInfo.getPaymentInfo());
    }

    /**
     * Expects a BaseDetail whose extra is the payment page map as a String and whose json holds
     * the order response. The Promotion values are written to fields shared with the base fragment
     * before the branch below reads them.
     */
    public void handlePayResponse(Object result) {
        BaseDetail baseDetail = (BaseDetail) result;
        String paypalPagemap = (String) baseDetail.extra;
        JSONObject jContent = baseDetail.json;

        try {
            // If "Promotion" is absent, an empty object stands in, so isRemainder, messageType and
            // message take their default values for this order.
            JSONObject pmJsonObj = jContent.optJSONObject("Promotion");
            if (pmJsonObj == null) {
                pmJsonObj = new JSONObject();
            }
            isRemainder = pmJsonObj.optInt("IsRemainder");
            messageType = pmJsonObj.optInt("MessageType");
            message = pmJsonObj.optString("Message");
        } catch (Exception e) {
            Logger.exception(e);
        }
        // A dialog appears only when promotionType is 1 and message is non-empty; otherwise the
        // page map opens at once. If promotionType is 1 and isRemainder is neither 0 nor 1, no
        // branch runs and nothing is shown.
        if (promotionType == 1) {
            if (isRemainder == 1) {
                if (!TextUtils.isEmpty(message)) {
                    // The confirm button opens the page map through PayPalRechargeListener, and
                    // the cancel button resets the view through PayPalCancelListener.
                    DialogHelper.showTwoButtonDialog(getActivity(), getResources().getString(R.string.tishi), message, getResources().getString(R.string.chongzhi), getResources().getString(R.string.quxiao), new PayPalRechargeListener(this, paypalPagemap), new PayPalCancelListener(this));
                } else {
                    showMessage(paypalPagemap);
                }
            } else if (isRemainder == 0) {
                if (!TextUtils.isEmpty(message)) {
                    // The continue button opens the page map through PayPalContinueListener, and
                    // the acknowledge button refreshes and resets the view through
                    // PayPalResetListener.
                    DialogHelper.showTwoButtonDialog(getActivity(), getResources().getString(R.string.tishi), message, getResources().getString(R.string.jixu_chongzhi), getResources().getString(R.string.wozhidaole), new PayPalContinueListener(this, paypalPagemap), new PayPalResetListener(this));
                } else {
                    showMessage(paypalPagemap);
                }
            }
        } else {
            showMessage(paypalPagemap);
        }
    }

    /**
     * extra must be the page map String. The host activity must be a BaseActivity, because the
     * cast throws ClassCastException otherwise.
     */
    public void showMessage(Object extra) {
        String payPagemap = (String) extra;
        ((BaseActivity) getActivity()).openBrowser(payPagemap);
    }

    @Override
    public void onRefresh() {
        loadCharges();
    }

    @Override
    public void onChargeSelected(ChargeInfo3 chargeInfo3) {
        Logger.d("products------" + chargeInfo3.toString());
        // The selected product replaces chargeInfo before submitPayment reads its payment info.
        chargeInfo = chargeInfo3;
        submitPayment();
    }

    @Override
    public void onOtherChargeWayClick() {
        ((ChargeDetailActivity) getActivity()).backToCharge();
    }
}
