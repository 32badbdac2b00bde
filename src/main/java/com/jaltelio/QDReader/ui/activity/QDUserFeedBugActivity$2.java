package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ResultCallback;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import org.json.JSONObject;

class QDUserFeedBugActivity$2 implements ResultCallback {
    final QDUserFeedBugActivity outerActivity;

    QDUserFeedBugActivity$2(QDUserFeedBugActivity activity) {
        outerActivity = activity;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onFailure(String code) {
        // Re-enables the submit button so the user can retry.
        QDToast.show(outerActivity.getApplicationContext(), outerActivity.getString(R.string.tijiaofail), 1);
        outerActivity.commitButton.setText(outerActivity.getString(R.string.tijiao));
        outerActivity.commitButton.setClickable(true);
        Logger.e("PostUserFeadBackException" + code);
    }

    @Override
    public void onSuccess(String result, JSONObject oResult) {
        StatsReporter.track("qd_O14", true);
        QDToast.show(outerActivity.getApplicationContext(), outerActivity.getString(R.string.tijiaosuccess), 1);
        outerActivity.commitButton.setText(outerActivity.getString(R.string.tijiao));
        outerActivity.commitButton.setClickable(true);
        // Clears the uploaded paths so they are not attached again.
        outerActivity.clearIconTags();

        // A crash report returns to the main screen and closes this activity. Otherwise the
        // activity finishes only after loadReview answers.
        if (outerActivity.isCrash) {
            Intent intent = new Intent();
            intent.setClass(outerActivity, MainGroupActivity.class);
            intent.putExtra("MainScreen", 0);
            outerActivity.startActivity(intent);

            outerActivity.setResult(Activity.RESULT_OK);
            outerActivity.finish();
        } else {
            // When not logged in, the activity stays open after a successful submit.
            if (QDUserManager.getInstance().isLoggedIn()) {
                outerActivity.registerRiskHandler();
            }
        }
    }
}
