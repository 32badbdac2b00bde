/*
 * Posted to the main looper by UserLoginCallback.onResult. It publishes the outcome on the app
 * EventBus as a WritePayload: 701 when login succeeded and 702 otherwise.
 */
package com.jaltelio.QDReader.bll.helper;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.payload.WritePayload;
import com.jaltelio.QDReader.framework.core.event.EventBus;

class LoginResultRunnable implements Runnable {
    final boolean loginSuccess;
    final UserLoginCallback outer;

    LoginResultRunnable(UserLoginCallback outer, boolean loginSuccess) {
        this.outer = outer;
        this.loginSuccess = loginSuccess;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // Subscribers therefore receive the event on the main thread, whatever thread the login
        // result came from.
        if (loginSuccess)
            EventBus.getInstance().post(new WritePayload(701));
        else
            EventBus.getInstance().post(new WritePayload(702));
    }
}
