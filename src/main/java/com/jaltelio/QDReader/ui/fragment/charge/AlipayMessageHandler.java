/*
 * Processes Alipay payment results that AlipayPayCallback posts to the fragment's handler. The
 * result string is parsed into a PayResult; status "9000" records the charged amount, clears the
 * first-pay flag, resets the view, may save the channel as last used, reports a stats event and
 * tells ChargeDetailActivity the result. Any other status shows the result message, if there is
 * one, and resets the view.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.entity.book2.PayResult;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.ChargeDetailActivity;

class AlipayMessageHandler implements Handler.Callback {

    final AlipayFragment fragment;

    AlipayMessageHandler(AlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 723:

                if (msg.obj != null) {

                    PayResult payResult = new PayResult((String) msg.obj);

                    /** 处理交易结果 **/
                    String resultStatus = payResult.resultStatus;

                    if (!TextUtils.isEmpty(resultStatus)
                            && resultStatus.equals("9000")) {

                        // Parses the selected product's amount string; the same stored value is
                        // read back below for the stats event.
                        ChargeInfoSetManager.getIntence().setAlipayLastPay(Double.parseDouble(fragment.chargeInfo.getAmount()));
                        QDReaderUserSetting.getInstance().setSettingIsFirstPay(false);
                        fragment.productView.initView();
                        // Last-charge settings are written only when the key argument equals the
                        // Alipay channel string, so a fragment opened under another key leaves
                        // them untouched.
                        if (!TextUtils.isEmpty(fragment.key) && fragment.key.equals(fragment.getString(R.string.charge_channel_alipay))) {
                            QDConfig.getInstance().SetSetting("SettingLastCharge1", fragment.name);
                            QDConfig.getInstance().SetSetting("SettingLastChargeUrl1", fragment.url);
                            QDConfig.getInstance().SetSetting("SettingLastChargeKey1", fragment.key);
                        }
                        double charged = ChargeInfoSetManager.getIntence().getAlipayLastPay();
                        // The amount is scaled by 100 and sent as text: a last pay of 6.0 gives
                        // "600.0".
                        ParamEntry entry = new ParamEntry(20161036, String.valueOf(charged * 100D));
                        StatsReporter.track(PinyinUtil.toPinyinCompat("qd_H_" + fragment.getString(R.string.charge_alipay) + "_Success"), false, entry);
                        // The activity is null if the fragment is detached when the message
                        // arrives, so the result call is skipped then; otherwise the host must be
                        // a ChargeDetailActivity.
                        if (fragment.getActivity() != null) {
                            ((ChargeDetailActivity) fragment.getActivity()).onChargeResult(0);
                        }
                    } else {
                        // Empty strings and the literal text "null" are both treated as no
                        // message.
                        if (payResult.message != null
                                && !payResult.message.equals("")
                                && !payResult.message.equals("null")) {
                            QDToast.show(fragment.getActivity(), payResult.message, false);
                        }

                        fragment.productView.initView();
                    }
                }
                break;

            default:
                break;
        }

        // Returning false lets Handler.handleMessage run too; the plain Handler used here does
        // nothing there.
        return false;
    }
}
