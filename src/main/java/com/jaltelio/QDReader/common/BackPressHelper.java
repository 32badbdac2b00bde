package com.jaltelio.QDReader.common;

import android.app.Activity;
import android.content.Intent;

import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

/**
 * Back from a screen: a screen that is the last of its task (opened from outside, e.g. a link or
 * a notification) goes to the main screen instead of leaving the app.
 */
public class BackPressHelper {

    private BackPressHelper() {
    }

    public static void onBack(Activity activity) {
        if (activity.isTaskRoot()) {
            Intent intent = new Intent(activity, MainGroupActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
