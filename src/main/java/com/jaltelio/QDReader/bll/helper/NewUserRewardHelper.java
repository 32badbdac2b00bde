/*
 * Entry point for claiming new-user rewards. claimReward checks login (skipped when from is 1),
 * then eligibility through CloudConfig.isFreeReadingUser, then dispatches on type. Type 1 claims
 * the training reward over HTTP, type 2 opens a category picker, and type 3 opens book selection.
 * Users who are not eligible get a toast and onDone. Users who are not logged in get the login
 * dialog without onDone.
 */
package com.jaltelio.QDReader.bll.helper;

import android.content.Intent;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.popup.BenefitDialog;
import com.jaltelio.QDReader.component.api.TrainingApi;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BookSelectionActivity;
import com.jaltelio.QDReader.ui.dialog.CategoryPickerDialog;

public class NewUserRewardHelper {

    public NewUserRewardHelper() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Example: from=0 while logged out opens the login dialog and never calls the callback. A type
     * other than 1 to 3 does nothing and also never calls onDone.
     */
    public static void claimReward(final BaseActivity act, final long type, final int from, final RewardCallback callback) {
        if (from == 1 || act.checkLogin(false)){
            if (CloudConfig.getInstance().isFreeReadingUser()) {
                if (type == 1)
                    claimWelfare(act, callback);
                else if (type == 2)
                    chooseBookReward(act, callback);
                else if (type == 3)
                    openBookSelection(act);
            } else {
                QDToast.show(act, act.getString(R.string.bumanzuxinshou), Toast.LENGTH_LONG);
                if (callback != null) {
                    callback.onDone();
                }
            }
        }else {
            act.startLoginDialog();
        }
    }

    private static void claimWelfare(BaseActivity act, RewardCallback callback) {
        // The result is handled by NewUserRewardCallback, which reports to callback.
        TrainingApi.acquireWholeTraining(act, new NewUserRewardCallback(act, callback));
    }

    private static void chooseBookReward(BaseActivity act, RewardCallback callback) {
        // The picker loads its own data. Its request result goes to NewUserRewardApiCallback.
        new CategoryPickerDialog(act, new NewUserRewardApiCallback(callback, act), BenefitDialog.TYPE_SECOND).loadData();
    }

    /**
     * Login is checked again because claimReward skips the check when from is 1. The callback is
     * not passed on, so this branch never calls onDone.
     */
    private static void openBookSelection(BaseActivity mContext) {
        if (!mContext.checkLogin(false)) {
            mContext.startLoginDialog();
            return;
        }
        Intent intent = new Intent(mContext, BookSelectionActivity.class);
        intent.putExtra("Source", "QDBrowserActivity");
        // The result comes back to the activity's onActivityResult under request code 6001.
        mContext.startActivityForResult(intent, 6001);
    }

}
