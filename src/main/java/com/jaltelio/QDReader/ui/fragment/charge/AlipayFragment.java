/*
 * Shows Alipay recharge products and carries a chosen product through to a payment result.
 * onCreate reads arguments and builds one ChargeProductView, registering this fragment for
 * refresh, selection and other-way clicks; onCreateView and pull-to-refresh request the product
 * list, which AlipayLoadCallback loads into the view and the promotion fields. Selecting a product
 * calls submitPayment, and AlipaySubmitCallback passes the order reply to handleChargeResponse,
 * which either pays at once or first shows a notice dialog whose buttons may call pay. pay hands
 * the URL to a charge process whose result returns through AlipayPayCallback as a message on
 * handler, read by AlipayMessageHandler.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.api.RechargeApi;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo3;
import com.jaltelio.QDReader.component.entity.book2.ExtraInfo;
import com.jaltelio.QDReader.component.recharge.ChargeProcessFactory;
import com.jaltelio.QDReader.component.recharge.process.IChargeProcess;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.ChargeDetailActivity;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.ChargeListener;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.ChargeProductView;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.OtherChargeWayListener;

import org.json.JSONObject;

public class AlipayFragment extends BaseChargeFragment implements
        SwipeRefreshLayout.OnRefreshListener, ChargeListener, OtherChargeWayListener {

    /**
     * Package-private so the dialog listeners and callbacks in this package can reset and refresh
     * it; created in onCreate and returned as the fragment's view.
     */
    ChargeProductView productView;
    private final String chargeKey = "newcharge_alipay";
    private int chargeType = 1;// 支付宝 支付方式
    /**
     * Created on the first pay call and reused for every later payment from this fragment.
     */
    private IChargeProcess chargeProcess;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("onCreate");
        // Arguments are read first because name is used as the view's title just below.
        loadArguments();
        // Gives chargeInfo a value before any product is chosen, so submitPayment can read it.
        chargeInfo = new ChargeInfo3();
        productView = new ChargeProductView(getContext(), chargeKey);
        productView.setIconAndTitle(name,
                getResources().getDrawable(R.drawable.payicon_alipay));
        bindListeners();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        Logger.d("onCreateView");
        // Each view creation requests the product list again and returns the same productView
        // built in onCreate.
        loadCharges();
        return productView;
    }

    /** “其他充值途径”点击事件 */
    @Override
    public void onOtherChargeWayClick() {
        // The host must be a ChargeDetailActivity; the cast throws otherwise.
        ChargeDetailActivity chargeDetailActivity = (ChargeDetailActivity) getActivity();
        chargeDetailActivity.backToCharge();
    }

    public void loadCharges() {
        try {
            // The spinner is turned off by AlipayLoadCallback when a BookDetail arrives.
            productView.setRefreshing(true);
            RechargeApi.requestChargeType(getActivity(),
                    new AlipayLoadCallback(this), this.chargeType);

        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private void bindListeners() {
        productView.setOnRefreshListener(this);
        productView.setChargeListener(this);
        productView.setOtherChargeWayListener(this);
    }

    @Override
    public void onRefresh() {
        loadCharges();
    }

    /**
     * ui数据返回的监听
     */
    @Override
    public void onChargeSelected(ChargeInfo3 info) {
        Logger.d("products------" + info.toString());
        // Selecting a product submits the order at once; unlike the card flow there is no confirm
        // step.
        chargeInfo = info;
        submitPayment();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume");
        this.productView.updateEmptyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d("onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("onDestroy");
        // Drops any queued payment result so AlipayMessageHandler does not run for a destroyed
        // fragment.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d("onDetach");
    }

    public void submitPayment() {
        // A missing or empty amount stops here with a toast and a view reset, so no order is sent.
        if (chargeInfo.getAmount() == null || "".equals(chargeInfo.getAmount())) {

            String msg = getString(R.string.xuanzhe_chongzhi_jiner);
            QDToast.show(getActivity(), msg, 1);
            productView.initView();

        } else {

            StatsReporter.track(PinyinUtil.toPinyinCompat("qd_H_" + getString(R.string.charge_alipay)
                    + getString(R.string.queding)), false);
            RechargeApi.submitPaymentOrder(
                    getActivity(), new AlipaySubmitCallback(this),
                    chargeInfo);

        }
    }

    /**
     * Built without a Looper argument, so it uses the looper of the thread that creates the
     * fragment; AlipayPayCallback posts results here.
     */
    Handler handler = new Handler(new AlipayMessageHandler(this));

    public void handleChargeResponse(Object object) {

        // The object must be an ExtraInfo. A null extra is treated as an empty JSON object, so
        // isRemainder and messageType become 0 and message becomes "".
        ExtraInfo exInf = (ExtraInfo) object;

        try {

            JSONObject extra = exInf.extra;
            if (extra == null) {
                extra = new JSONObject();
            }

            isRemainder = extra.optInt("IsRemainder");
            messageType = extra.optInt("MessageType");
            message = extra.optString("Message");

        } catch (Exception e) {
            Logger.exception(e);
        }

        // The dialog appears only when the reply carries a message and the last product list set
        // isShow to 1; otherwise payment starts straight away with the reply's URL.
        if (!TextUtils.isEmpty(message) && isShow == 1) {

            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(
                    getActivity());
            String title = getString(R.string.tishi);
            String desc = message;
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setDesc(desc);

            // isRemainder 0 offers continue (pay) and close, 1 offers recharge (pay) and cancel;
            // any other value adds no buttons here.
            switch (isRemainder) {
                case 0:
                    alertDialogBuilder.setSureButton(getString(R.string.jixu_chongzhi),
                            new AlipayContinueListener(this));
                    alertDialogBuilder.setCancelButton(getString(R.string.wozhidaole),
                            new AlipayCloseListener(this));
                    break;

                case 1:
                    alertDialogBuilder.setSureButton(getString(R.string.chongzhi),
                            new AlipayRechargeListener(this));
                    alertDialogBuilder.setCancelButton(getString(R.string.quxiao),
                            new AlipayCancelListener(this));
                    break;

            }

            alertDialogBuilder.showCentered();
            // AlipayDismissListener resets the product view whenever the dialog closes.
            alertDialogBuilder
                    .setOnDismissListener(new AlipayDismissListener(this));
        } else {
            // These repeat the values AlipaySubmitCallback already stored before calling this
            // method.
            payName = exInf.name;
            payIndex = exInf.index;
            payUrl = exInf.url;
            pay(payUrl);
        }
    }

    String payName;
    int payIndex;
    /**
     * Read by AlipayContinueListener and AlipayRechargeListener when the user chooses to pay from
     * the notice dialog.
     */
    String payUrl;

    public void pay(Object object) {
        // Expects a String URL; the payment result arrives later through AlipayPayCallback.
        String url = (String) object;
        Logger.e(url);
        if (chargeProcess == null) {
            chargeProcess = ChargeProcessFactory.createProcess(1);
        }
        try {
            chargeProcess.pay(getActivity(), url, new AlipayPayCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
