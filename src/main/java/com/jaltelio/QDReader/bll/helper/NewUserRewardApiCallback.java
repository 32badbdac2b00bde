/*
 * Handles the reply to the category-picker reward request that
 * NewUserRewardHelper.chooseBookReward starts. On success it sets the flag that makes the
 * bookshelf training view show itself, then ends the flow through RewardCallback.onDone. An
 * unauthorized reply opens the login dialog. Other errors show the server message, or a fixed
 * fallback string when that is empty, and then end the flow.
 */
package com.jaltelio.QDReader.bll.helper;

import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.TrainingCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.view.bookshelfview.BookShelfNewUserTrainingView;

import org.json.JSONObject;

final class NewUserRewardApiCallback implements TrainingCallback {
    final RewardCallback callback;
    final BaseActivity activity;

    NewUserRewardApiCallback(RewardCallback callback, BaseActivity activity) {
        this.callback = callback;
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Static flag read by the bookshelf training view, set before onDone so that the caller's
        // follow-up sees it.
        BookShelfNewUserTrainingView.autoShowTraining = true;
        if (callback != null)
            callback.onDone();
    }

    @Override
    public void onUnauthorized() {
        activity.startLoginDialog();
    }

    @Override
    public void onError(QDHttpResp response, String errorMsg) {
        // A 401 response gets neither a toast nor onDone here. Only a null response or another
        // code ends the flow.
        if (response==null || response.getCode() != 401) {
            if (!StringUtil.isEmpty(errorMsg)) {
                QDToast.show(activity, errorMsg, Toast.LENGTH_LONG);
            } else {
                QDToast.show(activity, activity.getString(R.string.lingqu_shibai), Toast.LENGTH_LONG);
            }
            if (callback != null)
                callback.onDone();
        }
    }
}
