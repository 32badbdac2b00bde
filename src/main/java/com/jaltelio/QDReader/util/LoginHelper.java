package com.jaltelio.QDReader.util;

import android.app.Activity;

import com.jaltelio.QDReader.ui.activity.BaseActivity;

/** Runs a task that needs a signed-in user: at once when signed in, else the login screen opens instead. */
public class LoginHelper {

    /** The work to do once the user is signed in. */
    public interface ILoginNextTask {
        void run(Activity activity);
    }

    private LoginHelper() {
    }

    /** actionType names the action that wants the login (e.g. 2 for writing a comment); it is not checked here. */
    public static void checkLogin(BaseActivity activity, int actionType, ILoginNextTask task) {
        if (activity.isLoggedIn()) {
            task.run(activity);
        } else {
            activity.startLoginActivity();
        }
    }
}
