/*
 * Background task from promptInstallAsync that fetches and loads update info. Only for a newer
 * version does it act: it reports a ready APK, or downloads one on Wi-Fi with the force flag so
 * that completion is only reported, or otherwise reports the version name.
 */
package com.jaltelio.QDReader.component.app;

import android.content.Context;

import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;

final class UpdateInstallTask implements Runnable {
    final UpdateListener listener;

    final Context context;

    UpdateInstallTask(UpdateListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {
        //网络请求更新信息
        boolean requestResult = UpdateManager.requestUpdateInfo();
        // A failed request or a version that is not newer ends silently, with no callback.
        if (!requestResult) {
            return;
        }
        // 读取保存的更新信息
        UpdateManager.loadUpdateInfo();

        boolean isNewerVersion = UpdateManager.isNewerVersion(
                UpdateManager.versionCode,
                AppConfig.getInstance().getVersionCode());
        if (!isNewerVersion) {
            return;
        }

        // The listener is called without a null check, so callers must pass one.
        if (UpdateManager.isDownloadedApkNewer()) {
            listener.onDownloadComplete(UpdateManager.versionName);
        } else {
            // 当前网络是在WIFI环境下回掉下载方法
            if (NetworkUtils.isWifi()) {
                UpdateManager.downloadApk(context, this.listener, true);
            } else {
                listener.onVersionInfo(UpdateManager.versionName);
            }
        }
    }
}
