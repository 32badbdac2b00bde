/*
 * Receives the outcome of a check-in call for a CheckInHelper and reads its resources and toasts
 * through the owner's activity. An error shows its message as a toast. A success JSON whose result
 * is 0 passes its ActionUrl, or "" when absent, to the owner's handleCheckInResult. Any other
 * result toasts the server message and clears the owner's activity reference.
 */
package com.jaltelio.QDReader.helper;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.CheckInActionCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import org.json.JSONObject;

class CheckInCallback implements CheckInActionCallback {

    final CheckInHelper owner;

    CheckInCallback(CheckInHelper owner) {
        this.owner = owner;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onError(String errorMsg) {
        QDToast.show(owner.activity, errorMsg, false, ToastHelper.getToastTag(owner.activity));
    }

    @Override
    public void onSuccess(JSONObject json) {
        // A null JSON is ignored: no toast and no release.
        if (json != null) {
            // JSON keys come from string resources rather than literals. optInt gives 0 for a
            // missing key, so a response without the result field takes the success branch.
            int result = json.optInt(owner.activity.getString(R.string.Result));
            String message = json.optString(owner.activity.getString(R.string.Message));
            if (result == 0) {
                int rewardCount = json.optInt(owner.activity.getString(R.string.RewardCount));
                int expValue = json.optInt(owner.activity.getString(R.string.ExpierenceValue));
                String url = json.optString("ActionUrl", "");
                owner.handleCheckInResult(url);
            } else {
                QDToast.show(owner.activity, message, 0, ToastHelper.getToastTag(owner.activity));
                // Drops the helper's activity reference once the failed attempt has been shown.
                owner.releaseActivity();
            }
        }
    }
}
