/*
 * Lets the user pick a charge amount on the "newcharge_tencentpay" channel and finish payment on a
 * web page. onCreate builds the ChargeProductView and registers this fragment as its refresh,
 * charge and other-way listener. loadData fills the view, and choosing a product runs startPay to
 * request an order. handleChargeResponse may first confirm a promotion message in a dialog, then
 * showChargeError opens the returned Url. Each end of the flow calls chargeView.initView to reset
 * the product view.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.api.RechargeApi;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo3;
import com.jaltelio.QDReader.component.entity.book2.RechargeItem;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.ChargeDetailActivity;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.ChargeListener;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.ChargeProductView;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.OtherChargeWayListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class QQPayFragment extends BaseChargeFragment implements SwipeRefreshLayout.OnRefreshListener, ChargeListener, OtherChargeWayListener {
    /**
     * Channel key passed to ChargeProductView when onCreate builds it.
     */
    private final String payChannel = "newcharge_tencentpay";

    /**
     * loadArguments runs before name is read for the title. chargeInfo starts as an empty
     * ChargeInfo3, so startPay has an object to check before any product is chosen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("onCreate");
        loadArguments();
        chargeInfo = new ChargeInfo3();
        chargeView = new ChargeProductView(getContext(), payChannel);
        chargeView.setIconAndTitle(name, getResources().getDrawable(R.drawable.payicon_caifutong));
        setListeners();
    }

    /**
     * Returns the view built in onCreate instead of inflating a layout, and starts a load each
     * time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("onCreateView");
        loadData();
        return chargeView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume");
        chargeView.updateEmptyView();
    }

    private void setListeners() {
        chargeView.setOnRefreshListener(this);
        chargeView.setChargeListener(this);
        chargeView.setOtherChargeWayListener(this);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onChargeSelected(ChargeInfo3 chargeInfo) {
        this.chargeInfo = chargeInfo;
        startPay();
    }

    /**
     * The host activity must be a ChargeDetailActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onOtherChargeWayClick() {
        ((ChargeDetailActivity) getActivity()).backToCharge();
    }

    /**
     * On success the spinner stops, promotion data is parsed from the raw json, and detail.extra
     * (cast to an ArrayList of RechargeItem) goes to the view with the json and money. On error
     * the view shows the text ErrorCode maps the code to.
     */
    public void loadData() {
        try {
            chargeView.setRefreshing(true);
            RechargeApi.requestCouponList(getActivity(), new ChargeCallback() {
                @Override
                public void onSuccess(BaseDetail detail) {
                    chargeView.setRefreshing(false);
                    parsePromotion(detail.json);
                    ArrayList<RechargeItem> infos = (ArrayList<RechargeItem>) detail.extra;
                    chargeView.setChargeData(infos, detail.json, money);
                }

                @Override
                public void onError(int code, String message) {
                    Logger.e("message");
                    chargeView.setLoadingError(ErrorCode.getResultMessage(code));
                }
            });
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * A null or empty amount means nothing payable was chosen, so the user gets a toast and a
     * reset view before any request. A non-numeric amount makes parseDouble below throw
     * NumberFormatException.
     */
    public void startPay() {
        if (chargeInfo.getAmount() == null
                || "".equals(chargeInfo.getAmount())) {
            QDToast.show(getActivity(), getString(R.string.xuanzhe_chongzhi_jiner), 1);
            chargeView.initView();
            return;
        }

        // The tracking key is "qd_H_" followed by the pinyin form of the two joined strings.
        StatsReporter.track("qd_H_" + PinyinUtil.toPinyinCompat(getString(R.string.charge_qqpay) + getString(R.string.queding)), false);
        RechargeApi.requestWxOrder(getActivity(), new ChargeCallback() {
            @Override
            public void onSuccess(BaseDetail detail) {
                // Only type 0 continues; any other type does nothing, and the view is not reset.
                if (detail.type == 0) {
                    JSONObject json = (JSONObject) detail.extra;
                    handleChargeResponse(json);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Code -9 shows a fixed failure text. Any other code shows the message with the
                // code in parentheses, so "busy" with 3 gives "busy(3)".
                if(code!=-9){
                    QDToast.show(getActivity(), message+"("+code+")", false);
                }else{
                    QDToast.show(getActivity(), getString(R.string.pay_result_fail), false);
                }
                chargeView.initView();
            }
        }, Double.parseDouble(chargeInfo.getAmount()));
    }

    public void handleChargeResponse(Object jsonObject) {
        JSONObject json = (JSONObject) jsonObject;
        // optString returns "" when Url is absent, so a blank address reaches the browser call.
        String url = json.optString("Url");
        try {
            // optJSONObject returns null when Promotion is missing; the three fields then fall back
            // to their empty defaults.
            JSONObject c = json.optJSONObject("Promotion");
            if (c == null) {
                c = new JSONObject();
            }
            isRemainder = c.optInt("IsRemainder");
            messageType = c.optInt("MessageType");
            message = c.optString("Message");
        } catch (Exception e) {
            Logger.exception(e);
        }
        // a promotion message is confirmed in a dialog before the payment page opens
        if (!TextUtils.isEmpty(message) && isShow == 1) {
            AlertDialogBuilder sb = new AlertDialogBuilder(getActivity());
            sb.setTitle(getString(R.string.tishi));
            sb.setDesc(message);
            // Both known values send the sure button to the Url. On 1, cancel also refreshes the
            // empty view. Any other value adds no buttons.
            switch (isRemainder) {
                case 0:
                    sb.setSureButton(getString(R.string.jixu_chongzhi), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showChargeError(url);
                            dialog.dismiss();
                        }
                    });
                    sb.setCancelButton(getString(R.string.wozhidaole), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            chargeView.initView();
                            dialog.dismiss();
                        }
                    });
                    break;
                case 1:
                    sb.setSureButton(getString(R.string.chongzhi), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showChargeError(url);
                            dialog.dismiss();
                        }
                    });
                    sb.setCancelButton(getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            chargeView.initView();
                            chargeView.updateEmptyView();
                            dialog.dismiss();
                        }
                    });
                    break;
            }
            sb.showCentered();
            // Registered after showCentered, and resets the product view whenever the dialog is
            // dismissed.
            sb.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    chargeView.initView();
                }
            });


        } else {
            // With no message, or isShow not 1, the page opens at once.
            showChargeError(url);
        }
    }


    /**
     * pUrl must be a String and the host a BaseActivity. The view is reset after the page is
     * opened.
     */
    public void showChargeError(Object pUrl) {
        String url = (String) pUrl;
        ((BaseActivity) getActivity()).openBrowser(url);

        chargeView.initView();
    }
}
