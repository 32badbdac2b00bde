/*
 * Runs the daily check-in from an activity. checkIn sends logged-out users to the check-in web
 * page. It opens the check-in browser when today's check-in is not yet recorded. Otherwise it
 * toasts that check-in is done and drops the activity reference. The CheckInCallback built at
 * construction reads the same activity field and calls back into handleCheckInResult or
 * releaseActivity.
 */
package com.jaltelio.QDReader.helper;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.CheckInActionCallback;
import com.jaltelio.QDReader.component.api.UserCheckInApi;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

public class CheckInHelper {
    /**
     * Package-visible so CheckInCallback can read it. releaseActivity sets it to null, after which
     * checkIn and handleCheckInResult must not be called on this helper.
     */
    BaseActivity activity;
    private CheckInActionCallback callback;
    private boolean checkedIn = false;

    public CheckInHelper(BaseActivity activity) {
        this.activity = activity;
        initCallback();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initCallback() {
        callback = new CheckInCallback(this);
    }


    /**
     * Returns false on every path, including when the check-in browser is opened.
     */
    public boolean checkIn() {
        if (!activity.isLoggedIn()) {
            activity.openBrowserWithRefresh(Urls.getUserCheckInUrl(), false, false, false);
            return false;
        }
        // The state comes from UserCheckInApi's record for today and is kept in the field.
        checkedIn = UserCheckInApi.getInstance().isTodayCheckIn();
        if (!checkedIn) {
            activity.openBrowserCheckIn(true, Urls.getUserCheckInUrl(),false,false,false);
        }else{
            QDToast.show(activity, activity.getString(R.string.usercheck_has_checked),0, ToastHelper.getToastTag(activity));
            releaseActivity();
        }
        return false;
    }


    /**
     * A non-empty URL opens in the refreshing browser; an empty one shows the success toast
     * instead.
     */
    public void handleCheckInResult(String source) {
        if (!StringUtil.isEmpty(source)) {
            activity.openBrowserWithRefresh(source, false, false, false);
        } else {
            QDToast.show(activity, activity.getString(R.string.qiandao_chenggong), 0, ToastHelper.getToastTag(activity));
        }
    }

    public void releaseActivity() {
        activity = null;
    }
}
