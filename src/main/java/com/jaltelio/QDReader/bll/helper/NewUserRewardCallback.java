/*
 * Handles the whole-training claim that NewUserRewardHelper.claimWelfare sends. Success sets the
 * bookshelf training flag, shows the benefit dialog of the second type and calls onDone. When the
 * base class asks about retrying after login, it opens the login dialog. A failure whose body has
 * Result -1004 shows the not-eligible message and ends the flow. Other failures only show a toast,
 * skipped for 401, and do not call onDone.
 */
package com.jaltelio.QDReader.bll.helper;

import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.popup.BenefitDialog;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.view.bookshelfview.BookShelfNewUserTrainingView;

import org.json.JSONObject;

final class NewUserRewardCallback extends JsonHttpCallback {
    final BaseActivity activity;
    final RewardCallback callback;

    NewUserRewardCallback(BaseActivity activity, RewardCallback callback) {
        this.activity = activity;
        this.callback = callback;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onJsonSuccess(JSONObject response, String msg, int code) {
        BookShelfNewUserTrainingView.autoShowTraining = true;
        // Shows the benefit dialog with a fixed 1L and an empty string argument.
        BenefitDialog.showBenefitDialog(activity, 1L, "", BenefitDialog.TYPE_SECOND);
        if (callback != null) {
            callback.onDone();
        }
    }

    @Override
    protected boolean shouldRetryOnLogin() {
        // Opens the login dialog every time the base class asks and always answers true.
        activity.startLoginDialog();
        return true;
    }

    @Override
    public void onFailure(QDHttpResp resp, String errMsg) {
        if(resp != null) {
            JSONObject json = resp.getJson();
            if (json != null) {
                // Defaults to -1 when Result is missing. Example: body {"Result":-1004} shows the
                // not-eligible toast, calls onDone and returns, so the generic toast below does
                // not also appear.
                int result = json.optInt("Result", -1);
                if (result == -1004) {
                    QDToast.show(activity, activity.getString(R.string.bumanzuxinshou), Toast.LENGTH_LONG);
                    if (callback != null) {
                        callback.onDone();
                    }
                    return;
                }
            }
        }
        // Unlike the -1004 path, these failures never call onDone, so the caller's flow stays
        // open.
        if (resp==null || resp.getCode() != 401) {
            if (!StringUtil.isEmpty(errMsg)) {
                QDToast.show(activity, errMsg, Toast.LENGTH_LONG);
            } else {
                QDToast.show(activity, activity.getString(R.string.lingqu_shibai), Toast.LENGTH_LONG);
            }
        }
    }
}
