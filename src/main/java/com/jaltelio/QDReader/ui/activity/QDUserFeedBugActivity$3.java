package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ResultCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import org.json.JSONObject;

class QDUserFeedBugActivity$3 implements ResultCallback {
    final QDUserFeedBugActivity outerActivity;

    QDUserFeedBugActivity$3(QDUserFeedBugActivity activity) {
        outerActivity = activity;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onFailure(String code) {
        // Failure and success both finish with RESULT_OK. Failure only adds an error toast first.
        Logger.d("Request Exp failed!" + code);

        QDToast.show(outerActivity.getApplicationContext(), outerActivity.getString(R.string.experror), 1);
        outerActivity.finishWithResult();
    }

    @Override
    public void onSuccess(String result, JSONObject oResult) {
        outerActivity.finishWithResult();
    }
}
