/*
 * Runnable that carries out one action string for a DailyWorksService. The hourly action runs the
 * service's day task and then re-arms the hourly alarm. The delay action moves the stored client
 * time forward. Every other action, null included, is shown as a remote notification.
 */
package com.jaltelio.QDReader.service;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.helper.RemoteNotifyHelp;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;

class DailyWorksTask implements Runnable {
    final DailyWorksService worksService;
    private String action;

    // 构造函数
    public DailyWorksTask(DailyWorksService wordService, String action) {
        this.worksService = wordService;
        this.action = action;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    // 线程执行的操作，响应ACTION
    public void run() {
        // The literal is on the left of equals, so a null action matches neither named branch and
        // falls through to showRemoteNotify.
        if ("com.jaltelio.QDReader.DailyWorksService.ACTION_ONE_HOUR"
                .equals(action)) {
            this.worksService.dayTask();
            // The alarm is re-armed after the day task so that the hourly cycle keeps going.
            this.worksService.initOneHourAlarm();

        } else if ("com.jaltelio.QDReader.DailyWorksService.ACTION_DELAY"
                .equals(action)) {
            String decryptStr1 = QDConfig.getInstance()
                    .GetSetting("SettingClientTime", "");
            // 600000 ms is ten minutes, added to the decrypted stored time. The sum is encrypted
            // with the device id and written back under the same setting key.
            long tempTimes1 = 600000l + this.worksService.decryptTimestamp(decryptStr1);
            String encryptStr1 = this.worksService.encryptTimestamp(AppConfig.getInstance()
                    .getDeviceId(), tempTimes1);
            QDConfig.getInstance().SetSetting("SettingClientTime", encryptStr1);
        }  else {
            // The helper is created on first use and kept on the service, so later tasks reuse it.
            if (this.worksService.remoteNotifyHelp == null) {
                this.worksService.remoteNotifyHelp = new RemoteNotifyHelp(
                        this.worksService);
            }
            this.worksService.remoteNotifyHelp.showRemoteNotify(action);
        }

    }
}
