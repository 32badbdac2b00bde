/*
 * Runs one update check off the UI thread and routes every listener call back through the given
 * Handler. Offline, it can only re-announce an already downloaded APK using the saved update info.
 * Online, it fetches fresh info into the update file, reloads UpdateManager's static fields and
 * compares versionCode with the installed one. Announcements are held back while
 * "SettingUpdateVersionNotifyTime" lies in the future, unless the check is forced or the update is
 * mandatory; in that quiet case a newer APK is still fetched on Wi-Fi.
 */
package com.jaltelio.QDReader.component.app;

import android.app.Activity;
import android.os.Handler;

import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;

import java.io.File;

final class UpdateCheckTask implements Runnable {
    /**
     * True for user-started checks: it bypasses the notify-time delay and enables the failure and
     * no-update callbacks.
     */
    final boolean forceCheck;

    final Handler handler; // 用于回到UI线程

    final Activity activity;

    final UpdateListener listener; // 监听者

    UpdateCheckTask(boolean forceCheck, Handler handler, UpdateListener listener, Activity activity) {
        this.forceCheck = forceCheck;
        this.handler = handler;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        // 如果网络出现异常情况
        if (!NetworkUtils.isNetworkAvailable()) {
            // 本地已下载新版本且读取到更新信息时,在需要提示的情况下通知更新
            if (UpdateManager.isDownloadedApkNewer() && UpdateManager.loadUpdateInfo()
                    && (forceCheck || UpdateManager.forceUpdate || Long.valueOf(QDConfig.getInstance()
                    .GetSetting("SettingUpdateVersionNotifyTime", "0")) <= System
                    .currentTimeMillis())) {
                UpdateManager.notifyUpdateAvailable(this.handler, this.listener);
            }

            return;
        }

        // Writes the server response to the update info file; loadUpdateInfo below parses that
        // file into UpdateManager's fields.
        boolean requestUpdate = UpdateManager.requestUpdateInfo();
        //如果更新不成功,因为这个回掉方法是同步操作,所以需要异步回复UI操作
        if (!requestUpdate) {
            if (this.listener != null && this.forceCheck) {
                this.handler.post(new UpdateCheckNoUpdateTask(this));
            }

            return;
        }

        UpdateManager.loadUpdateInfo();
        boolean isNewerVersion = UpdateManager.isNewerVersion(
                UpdateManager.versionCode,
                AppConfig.getInstance().getVersionCode());
        if (isNewerVersion) {
            // Example: with the notify time one hour ahead, an unforced check and an optional
            // update, nothing is shown and the APK is downloaded only on Wi-Fi.
            if (!forceCheck && !UpdateManager.forceUpdate
                    && Long.valueOf(QDConfig.getInstance().GetSetting(
                            "SettingUpdateVersionNotifyTime", "0")) > System
                    .currentTimeMillis()) {
                if (NetworkUtils.isWifi()) {
                    UpdateManager.downloadApk(activity, listener, false);
                }
            } else {
                if (UpdateManager.isDownloadedApkNewer()) {
                    UpdateManager.notifyUpdateAvailable(handler, listener);
                } else {
                    if (this.listener != null) {
                        this.handler.post(new UpdateCheckShowTask(this));
                    }
                    if (NetworkUtils.isWifi()) {
                        UpdateManager.downloadApk(activity, listener, false);
                    }
                }
            }
        }else {
            // There is no newer version, so any previously downloaded APK is stale and is removed.
            File file = new File(PathConfig.getApkPath());
            file.delete();

            if (this.listener != null && this.forceCheck) {
                this.handler.post(new UpdateCheckFailedTask(this));
            }
        }
    }
}
