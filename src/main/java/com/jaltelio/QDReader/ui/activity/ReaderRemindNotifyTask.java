/*
 * Checks two reminder flags in QDConfig. For each flag that is not in its target state, it stores
 * that state and sends notify actions through the activity. The two checks are independent and run
 * in order. Each creates the activity's RemoteNotifyHelp if it is still null.
 */
package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.helper.RemoteNotifyHelp;
import com.jaltelio.QDReader.core.config.QDConfig;

class ReaderRemindNotifyTask implements Runnable {
    final QDReaderActivity activity;

    ReaderRemindNotifyTask(QDReaderActivity activity) {
        this.activity = activity;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // Runs only while SettingNewuserReadNotify is not "1", and a missing value reads as "0".
        // Storing "1" first makes later runs skip this block.
        if (!QDConfig.getInstance().GetSetting("SettingNewuserReadNotify", "0").equals("1")) {
            QDConfig.getInstance().SetSetting("SettingNewuserReadNotify", "1");
            // Created lazily and kept on the activity, so the second block reuses it.
            if (activity.remoteNotifyHelp == null) {
                activity.remoteNotifyHelp = new RemoteNotifyHelp(activity);
            }
            activity.sendRemoteNotifyText(RemoteNotifyHelp.RemoteNotify.TYPE_NEWUSER_NO_READ_SEVENTH.getNotifyAction());
            activity.sendRemoteNotifyText(RemoteNotifyHelp.RemoteNotify.TYPE_NEWUSER_NO_READ_WEEK_REPEAT.getNotifyAction());
        }
        // Runs when SettingNoReadNotify is anything but "0", then stores "0", so it fires once
        // each time the flag is set to another value.
        if (!QDConfig.getInstance().GetSetting("SettingNoReadNotify", "0").equals("0")) {
            QDConfig.getInstance().SetSetting("SettingNoReadNotify", "0");
            if (activity.remoteNotifyHelp == null) {
                activity.remoteNotifyHelp = new RemoteNotifyHelp(activity);
            }
            activity.sendRemoteNotifyText(RemoteNotifyHelp.RemoteNotify.TYPE_NO_READ_SEVENTH.getNotifyAction());
        }
    }
}
