/*
 * Runs the QQ wallet recharge route: it lists products, checks that the QQ wallet app is installed
 * and recent enough, orders the chosen amount, and hands the order JSON to a pay process. The app
 * id comes first from CloudConfig, may be replaced by QQLoadCallback, and is kept in AppIdRecord
 * for the checks in submitPayment. A selection runs submitPayment, and its QQPayCallback passes
 * the order to handlePayResponse. That method either shows a promotion dialog or calls
 * showMessage, which runs payProcess.pay and reports the result through QQPayResultCallback.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.RechargeApi;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo3;
import com.jaltelio.QDReader.component.recharge.ChargeProcessFactory;
import com.jaltelio.QDReader.component.recharge.process.IChargeProcess;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.other.AppIdRecord;
import com.jaltelio.QDReader.ui.activity.ChargeDetailActivity;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.ChargeListener;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.ChargeProductView;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.OtherChargeWayListener;

import org.json.JSONObject;

public class QQPayChargeFragment extends BaseChargeFragment implements SwipeRefreshLayout.OnRefreshListener, ChargeListener, OtherChargeWayListener {
    /**
     * qq 钱包appid
     */
    String appId;

    /**
     * Key passed to ChargeProductView to tell this route's product list apart from others, such as
     * "newcharge_paypalpay".
     */
    private final String chargeKey = "newcharge_qqpay";
    /**
     * Created by the first submitPayment call that passes the amount check, then reused.
     * showMessage relies on it being set.
     */
    private IChargeProcess payProcess;

    public QQPayChargeFragment() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("onCreate");
        // Default app id taken from cloud config; QQLoadCallback may overwrite it with the value
        // the server returns.
        appId = CloudConfig.getInstance().getExternalAppConfig("QQ").AppId;
        chargeInfo = new ChargeInfo3();
        // Arguments are loaded before the view is built, because the name they supply becomes the
        // view's title.
        loadArguments();
        chargeView = new ChargeProductView(getContext(), chargeKey);
        chargeView.setIconAndTitle(name, getResources().getDrawable(R.drawable.payicon_qq));
        bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("onCreateView");
        // The view is built once in onCreate. Each onCreateView returns that view and requests the
        // product list again.
        loadCharges();
        return chargeView;
    }

    public void loadCharges() {
        try {
            // The spinner is switched on here and switched off in QQLoadCallback.onSuccess; an
            // exception thrown while starting the request is only logged.
            chargeView.setRefreshing(true);
            RechargeApi.requestVipInfo(getActivity(), new QQLoadCallback(this));
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private void bindListeners() {
        chargeView.setOnRefreshListener(this);
        chargeView.setChargeListener(this);
        chargeView.setOtherChargeWayListener(this);
    }

    @Override
    public void onRefresh() {
        loadCharges();
    }

    @Override
    public void onChargeSelected(ChargeInfo3 chargeInfo3) {
        chargeInfo = chargeInfo3;
        submitPayment();
    }

    @Override
    public void onOtherChargeWayClick() {
        ((ChargeDetailActivity) getActivity()).backToCharge();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        chargeView.updateEmptyView();
    }

    public void submitPayment() {
        // A null or empty amount stops here, with the view reset and a toast shown, before any pay
        // process is created.
        if (chargeInfo.getAmount() == null || "".equals(chargeInfo.getAmount())) {
            chargeView.initView();
            QDToast.show(getActivity(), getStringIfAttached(R.string.xuanzhe_chongzhi_jiner), Toast.LENGTH_LONG);
            return;
        }
        if (payProcess == null) {
            // The factory is asked for process type 2. The result is cached, so later calls and
            // showMessage use the same instance.
            payProcess = ChargeProcessFactory.createProcess(2);
        }
        // If the factory gives no process, the method returns without a toast or a view reset.
        if (payProcess == null) {
            return;
        }
        // Both device checks use the id stored in AppIdRecord, which QQLoadCallback writes after a
        // successful load.
        if (!payProcess.isInstalled(getActivity(), AppIdRecord.getInstance().getQQWalletAppId())) {
            chargeView.initView();
            QDToast.show(getActivity(), getString(R.string.tishi_anzhuang_QQ), Toast.LENGTH_SHORT);
            return;
        }
        if (!payProcess.isVersionSupported(getActivity(), AppIdRecord.getInstance().getQQWalletAppId())) {
            chargeView.initView();
            QDToast.show(getActivity(), getString(R.string.tishi_shengji_QQ), Toast.LENGTH_SHORT);
            return;
        }
        StatsReporter.track("qd_H_" + PinyinUtil.toPinyinCompat(getStringIfAttached(R.string.charge_qqwallet) + getStringIfAttached(R.string.queding)), false);
        // The amount string is parsed as a double, so "30" is sent as 30.0. A non-numeric amount
        // throws NumberFormatException here.
        RechargeApi.requestQqOrder(getActivity(), new QQPayCallback(this), Double.parseDouble(chargeInfo.getAmount()));
    }

    public void handlePayResponse(Object result) {
        // result must be the order JSONObject. The Promotion values go into fields shared with the
        // base fragment.
        JSONObject jContent = (JSONObject) result;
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
        // An empty message skips the dialog whatever isRemainder is, and payment starts at once
        // through showMessage.
        if (!TextUtils.isEmpty(message) && promotionType == 1) {
            AlertDialogBuilder dlg = new AlertDialogBuilder(getActivity());
            dlg.setTitle(getString(R.string.tishi));
            dlg.setDesc(message);
            // isRemainder 0 gives continue and acknowledge buttons, and 1 gives recharge and
            // cancel buttons. Any other value adds no buttons here. Both confirm listeners pay
            // with the same jContent.
            switch (isRemainder) {
                case 0:
                    dlg.setSureButton(getString(R.string.jixu_chongzhi), new QQPromoContinueListener(this, jContent));
                    dlg.setCancelButton(getString(R.string.wozhidaole), new QQPromoCancelListener(this));
                    break;
                case 1:
                    dlg.setSureButton(getString(R.string.chongzhi), new QQPromoRechargeListener(this, jContent));
                    dlg.setCancelButton(getString(R.string.quxiao), new QQPromoCloseListener(this));
            }
            dlg.showCentered();
            // Resets the charge view through QQDismissListener when the dialog is dismissed.
            dlg.setOnDismissListener(new QQDismissListener(this));
        } else {
            showMessage(jContent);
        }
    }

    public void showMessage(Object extra) {
        // extra must be the order JSONObject, and its string form is passed to payProcess.pay.
        // payProcess is null only if submitPayment never created one, in which case only a failure
        // toast is shown.
        JSONObject json = (JSONObject) extra;
        if (payProcess == null) {
            QDToast.show(getActivity(), R.string.pay_result_fail, Toast.LENGTH_SHORT);
            return;
        }
        payProcess.pay(getActivity(), json.toString(), new QQPayResultCallback(this));
    }

    public void hideLoading() {
        chargeView.initView();
    }
}
