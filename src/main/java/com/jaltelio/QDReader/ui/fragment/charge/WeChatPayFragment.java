/*
 * Lets the user pick a charge amount on the "newcharge_wechatpay" channel and pays through an
 * IChargeProcess that is given the order json. onCreate seeds the static appId from CloudConfig
 * and builds the ChargeProductView. loadData may replace appId with the server's detail.title and
 * then stores it in AppIdRecord, which startPay reads for its install and version checks. startPay
 * requests an order, handleChargeResponse may confirm a promotion message in a dialog, and pay
 * passes the order to the process. Most ends of the flow reset the view with initView.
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
import com.jaltelio.QDReader.component.recharge.ChargeProcessFactory;
import com.jaltelio.QDReader.component.recharge.process.IChargeProcess;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.other.AppIdRecord;
import com.jaltelio.QDReader.ui.activity.ChargeDetailActivity;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.ChargeListener;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.ChargeProductView;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.OtherChargeWayListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class WeChatPayFragment extends BaseChargeFragment implements SwipeRefreshLayout.OnRefreshListener, ChargeListener, OtherChargeWayListener {

    /**
     * Static, so all instances share it and it outlives the fragment. onCreate and each successful
     * load overwrite it.
     */
    public static String appId;
    /**
     * Created lazily in startPay and kept for later payments; pay relies on it being set by then.
     */
    private IChargeProcess chargeProcess;
    private final String payChannel = "newcharge_wechatpay";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("onCreate");
        loadArguments();
        chargeInfo = new ChargeInfo3();
        // This config value stays in use until a load returns a non-empty detail.title.
        appId = CloudConfig.getInstance().getExternalAppConfig("WX").AppId;
        chargeView = new ChargeProductView(getContext(), payChannel);
        chargeView.setIconAndTitle(name, getResources().getDrawable(R.drawable.payicon_wechat));
        setListeners();
    }

    /**
     * Returns the view built in onCreate and starts a load each time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadData();
        return chargeView;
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

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume");
        chargeView.updateEmptyView();
    }

    /**
     * On success the spinner stops, promotion data is parsed, and detail.extra (cast to an
     * ArrayList of RechargeItem) goes to the view with the json and money. On error the view shows
     * the text ErrorCode gives for the code.
     */
    public void loadData() {
        try {
            chargeView.setRefreshing(true);
            RechargeApi.requestRechargeCenter(getActivity(), new ChargeCallback() {
                @Override
                public void onSuccess(BaseDetail detail) {
                    chargeView.setRefreshing(false);
                    parsePromotion(detail.json);
                    ArrayList<RechargeItem> infos = (ArrayList<RechargeItem>) detail.extra;
                    // the server value replaces the configured app id only when it is present
                    if (!TextUtils.isEmpty(detail.title)) {
                        appId = detail.title;
                    }
                    // Written even when the title was empty, so after such a load AppIdRecord
                    // holds the config value from onCreate.
                    AppIdRecord.getInstance().setAppId(appId);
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
     * Checks run in order: empty amount, then app not installed, then version unsupported. Each
     * failure shows a toast and resets the view before any order is requested. Both app checks use
     * the id in AppIdRecord, so they see the server id only after a load has succeeded.
     */
    public void startPay() {
        if (chargeInfo.getAmount() == null
                || "".equals(chargeInfo.getAmount())) {
            QDToast.show(getActivity(), getString(R.string.xuanzhe_chongzhi_jiner), 1);
            chargeView.initView();
            return;
        }

        if (chargeProcess == null) {
            // The factory is asked only while no process exists; later calls reuse the first
            // non-null result.
            chargeProcess = ChargeProcessFactory.createProcess(3);
        }

        if (chargeProcess != null) {
            //通过第三方验证是否安装/版本支持
            if (!chargeProcess.isInstalled(getActivity(), AppIdRecord.getInstance().getAppId())) {
                QDToast.show(getActivity(), getString(R.string.tishi_anzhuang_weixin), false);
                chargeView.initView();
                return;
            }

            if (!chargeProcess.isVersionSupported(getActivity(), AppIdRecord.getInstance().getAppId())) {
                QDToast.show(getActivity(), getString(R.string.tishi_shengji_weixin), false);
                chargeView.initView();
                return;
            }
        } else {
            // When the factory returns null, startPay ends with no toast and no view reset.
            return;
        }

        // The tracking key is "qd_H_" followed by the pinyin form of the two joined strings.
        StatsReporter.track("qd_H_" + PinyinUtil.toPinyinCompat(getString(R.string.charge_weixin) + getString(R.string.queding)), false);
        //先拿订单ID
        RechargeApi.requestAlipayOrder(getActivity(), new ChargeCallback() {
            @Override
            public void onSuccess(BaseDetail detail) {
                // Only type 0 leads to payment; other types do nothing, and the view is not reset.
                if (detail.type == 0) {
                    JSONObject json = (JSONObject) detail.extra;
                    handleChargeResponse(json);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Code -9 gets a fixed failure text. Other codes show the message with the code
                // appended, so "busy" with 3 gives "busy(3)".
                if(code==-9){
                    QDToast.show(getActivity(), getString(R.string.pay_result_fail), false);
                }else{
                    QDToast.show(getActivity(), message+"("+code+")", false);
                }
                chargeView.initView();
            }
        }, Double.parseDouble(chargeInfo.getAmount()));
    }

    public void handleChargeResponse(final Object jsonObject) {
        // Final so the dialog handlers below can pass this same order object to pay.
        final JSONObject json = (JSONObject) jsonObject;
        try {
            // A missing Promotion object makes c null; the three fields then fall back to their
            // empty defaults.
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
        if (!TextUtils.isEmpty(message) && isShow == 1) {
            AlertDialogBuilder sb = new AlertDialogBuilder(getActivity());
            sb.setTitle(getString(R.string.tishi));
            sb.setDesc(message);
            // Both known values start payment from the sure button. On 1, cancel also refreshes
            // the empty view. Any other value adds no buttons.
            switch (isRemainder) {
                case 0:
                    sb.setSureButton(getString(R.string.jixu_chongzhi), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pay(json);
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
                            pay(json);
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
            // Set after showCentered, and resets the product view whenever the dialog closes.
            sb.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    chargeView.initView();
                }
            });
        } else {
            // With no promotion message, or when isShow is not 1, payment starts at once.
            pay(json);
        }
    }

    //微信支付跳转
    public void pay(Object pJson) {
        // The argument must be a JSONObject, and its string form is what the process receives.
        JSONObject payJson = (JSONObject) pJson;
        // Without a process, the only result is a failure toast; the view is not reset.
        if(chargeProcess==null){
            QDToast.show(getActivity(), R.string.pay_result_fail, 0);
        }else{
            chargeProcess.pay(getActivity(), payJson.toString(), new IChargeProcess.CallBack() {
                @Override
                public void onResult(String result) {
                    // The match ignores case. Any result other than "sendReq" is shown to the user
                    // as a toast. Both paths reset the view.
                    if(result.equalsIgnoreCase("sendReq")){//微信
                        QDConfig.getInstance().SetSetting("WXTemp", chargeInfo.getAmount());//保存价格
                    }else{
                        QDToast.show(getActivity(), result, true);
                    }
                    chargeView.initView();
                }
            });
        }
    }


    /**
     * Public entry that only resets the product view; nothing in this class calls it.
     */
    public void resetPayState() {
        chargeView.initView();
    }
}
