package com.qq.reader.liveshow.inject;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * What the hosting app puts into the live show besides account and pages: statistics and toast
 * sinks (null keeps the module's own), the default host icon, the "not started" page and the
 * gift dialogs. The dialogs here are plain ones; an app may give its own.
 */
public abstract class InjectConfigBase {

    /** The statistics sink, or null for none. */
    public IRDM getRDM() {
        return null;
    }

    /** The toast shown by the module, or null for the platform Toast. */
    public IToast getToast() {
        return null;
    }

    /** Icon of a host without an avatar. */
    public abstract String getHostDefaultIconUrl();

    /** The page shown while the live of roomNum has not started. */
    public abstract String getRoomNotStartUrl(int roomNum);

    /** Asks whether to buy and send giftName at once. */
    public Dialog getGiftDoubleClickDialog(Context context, DialogInterface.OnClickListener buy,
            DialogInterface.OnClickListener cancel, DialogInterface.OnCancelListener onCancel, String giftName) {
        return new AlertDialog.Builder(context)
                .setMessage("确定赠送" + giftName + "？")
                .setPositiveButton("赠送", buy)
                .setNegativeButton("算了", cancel)
                .setOnCancelListener(onCancel)
                .create();
    }

    /** Tells that the balance does not cover cost; recharge opens the charge page. */
    public Dialog getMoneyNotEnoughAlert(Context context, DialogInterface.OnClickListener recharge, String cost) {
        return new AlertDialog.Builder(context)
                .setTitle("余额不足")
                .setMessage(cost)
                .setPositiveButton("充值", recharge)
                .setNegativeButton("取消", null)
                .create();
    }
}
