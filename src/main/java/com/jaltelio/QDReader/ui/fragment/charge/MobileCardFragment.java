/*
 * Mobile recharge-card payment screen. onCreate reads arguments and builds a MobileCardChargeView,
 * registering this fragment as its refresh, selection and other-way listener; onCreateView and
 * pull-to-refresh fetch the card config through CardConfigCallback. Picking a card stores it in
 * chargeInfo and opens a confirm dialog; only the confirm button calls submitPayment, whose
 * CardPayCallback finishes the activity on success.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.api.RechargeApi;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo3;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.activity.ChargeDetailActivity;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.ChargeListener;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.MobileCardChargeView;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.OtherChargeWayListener;

/** 手机充值卡 */
public class MobileCardFragment extends BaseChargeFragment implements SwipeRefreshLayout.OnRefreshListener, ChargeListener, OtherChargeWayListener {

    private final String chargeKey = "newcharge_cardpay";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Each view creation starts a fresh config request before returning the view built in
        // onCreate.
        loadCharges();
        return chargeView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be loaded before the view is built because name is used as its title.
        loadArguments();
        chargeView = new MobileCardChargeView(getActivity(), 1, chargeKey);
        chargeView.setIconAndTitle(name, getResources().getDrawable(R.drawable.payicon_phone));
        bindListeners();
    }

    private void bindListeners() {
        chargeView.setOnRefreshListener(this);
        chargeView.setChargeListener(this);
        chargeView.setOtherChargeWayListener(this);
    }

    private void showConfirmDialog() {
        // The amount is wrapped in a colored font tag and parsed with Html.fromHtml, then the
        // confirmation text is appended to form the dialog body.
        String msg = getString(R.string.check_chongzhika) + "<font color='#cb0b3e'>"
                + chargeInfo.getAmount() + "</font>" + getString(R.string.yuan_one);
        DialogHelper.showTwoButtonDialog(getActivity(), getString(R.string.wenxin_tishi), Html.fromHtml(msg) + getString(R.string.sure_chognzhika_num), getResources().getString(R.string.queren), getResources().getString(R.string.quxiao), new CardConfirmListener(this),
                new CardCancelListener(this));
    }

    public void loadCharges() {
        // The spinner is turned off by CardConfigCallback on success.
        chargeView.setRefreshing(true);
        RechargeApi.requestRechargeConfig(getActivity(), new CardConfigCallback(this));
    }

    public void submitPayment() {
        // Unlike AlipayFragment.submitPayment, no amount check runs before the card is sent; the
        // fields come from the ChargeInfo3 passed to onChargeSelected.
        StatsReporter.track("qd_H_" + PinyinUtil.toPinyinCompat(getString(R.string.charge_mobilecard) + getString(R.string.queding)), false);
        // Sends the selected product with the card type (radiomtype), card number (sn) and password
        // (psd), in the order submitRechargeCard takes them.
        RechargeApi.submitRechargeCard(getActivity(), new CardPayCallback(this), "c",
                chargeInfo.getProductId(), chargeInfo.getCardType(), chargeInfo.getCardNumber(), chargeInfo.getCardPassword());
    }

    /** 下拉刷新监听 */
    @Override
    public void onRefresh() {
        loadCharges();
    }

    /** ui数据返回的监听 */
    @Override
    public void onChargeSelected(ChargeInfo3 info) {
        // Selection only opens the confirm dialog; payment waits for CardConfirmListener.
        chargeInfo = info;
        showConfirmDialog();
    }

    @Override
    public void onOtherChargeWayClick() {
        // The host must be a ChargeDetailActivity or the cast throws.
        ChargeDetailActivity chargeDetailActivity = (ChargeDetailActivity) getActivity();
        chargeDetailActivity.backToCharge();
    }
}
