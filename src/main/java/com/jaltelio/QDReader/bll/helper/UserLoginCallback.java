/*
 * Receives the app-level loginAccount outcome for a LoginHelper. onError doubles as the completion
 * report: code 0 is success, and other codes and messages are failures. onSuccess records whether
 * a notice dialog was shown, which shapes the later onLoginStatus value. onResult hands the final
 * outcome to LoginResultRunnable on the main thread.
 */
package com.jaltelio.QDReader.bll.helper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.PlainLoginCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.helper.NoticeHelper;

class UserLoginCallback implements PlainLoginCallback {
    /**
     * Set by onSuccess. onError passes its negation to onLoginStatus, so a shown notice yields
     * false.
     */
    private boolean noticeSuc;
    final LoginHelper loginHelper;

    UserLoginCallback(LoginHelper loginHelper) {
        this.loginHelper = loginHelper;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onError(int code, String errMsg) {
        // Saving the account and tracking stats happen only when a listener is set. The charge
        // name, counter reset, live sync and broadcast always run.
        if (code == 0) {
            if (null != this.loginHelper.listener) {
                loginHelper.listener.onLoginStatus(!noticeSuc);
                this.loginHelper.saveAccount(this.loginHelper.userName);
                StatsReporter.track("qd_D53", false);
            }

            if (!"".equals(this.loginHelper.userName))
                ChargeInfoSetManager.getIntence().setUserName(this.loginHelper.userName);
            this.loginHelper.pwdErrorCount = 0;
            LiveShowManager.getInstance().syncUserInfo();
            Intent intent = new Intent("com.reader.live.login.success");
            AppHolder.getApplication().getApplicationContext().sendBroadcast(intent);

        } else if (loginHelper.activity.getString(R.string.account_pwd_error).equals(errMsg)) {
            // Password errors are recognised by comparing the message with the account_pwd_error
            // string. The check runs before the increment, so errors one to five are each shown
            // and raise the count to 5, and the sixth fires onPwdLimitReached and resets to 0
            // without showError.
            if (this.loginHelper.pwdErrorCount == 5) {
                if (null != loginHelper.listener) this.loginHelper.listener.onPwdLimitReached();
                this.loginHelper.pwdErrorCount = 0;
            } else {
                loginHelper.pwdErrorCount = this.loginHelper.pwdErrorCount + 1;
                if (null != loginHelper.listener) this.loginHelper.listener.showError(errMsg);
            }
        } else if (code == 1003) {
            // Code 1003 is treated as a wait state and shows the waiting text through showLoading
            // instead of an error.
            if (null != loginHelper.listener)
                this.loginHelper.listener.showLoading(this.loginHelper.activity.getString(R.string.login_waitting_txt));
        } else {
            if (null != loginHelper.listener) this.loginHelper.listener.showError(errMsg);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String notice) {
        noticeSuc = NoticeHelper.showNotice(loginHelper.activity, notice, true);
    }

    @Override
    public void onResult(boolean isSuccess) {
        try {
            // A main-looper Handler makes the EventBus post run on the UI thread. A failure to
            // post is only logged.
            new Handler(Looper.getMainLooper()).post(new LoginResultRunnable(this, isSuccess));
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
}
