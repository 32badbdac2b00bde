/*
 * Receives the result of the APK download started by UpdateManager.downloadApk. Every outcome
 * first clears the static downloading flag and client, so a later downloadApk call can start a new
 * request. It then reports to UpdateManager.downloadListener, which may have been replaced since
 * the download began.
 */
package com.jaltelio.QDReader.component.app;

import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.io.File;

final class UpdateDownloadCallback extends HttpCallback {
        final boolean force;

        UpdateDownloadCallback(boolean force) {
            this.force = force;
        }

        @Override
        public void onSuccess(QDHttpResp resp) {
            UpdateManager.downloading = false;
            UpdateManager.downloadClient = null;
            // force为true时只通知下载完成,否则按监听者的结果决定是否安装
            if (force && UpdateManager.downloadListener != null) {
                UpdateManager.downloadListener.onDownloadComplete(UpdateManager.versionName);
            } else {
                // Per the listener's contract, a true isDownloadCancelled means install now; the
                // listener is dropped afterwards whether or not installation ran.
                if (UpdateManager.downloadListener != null && UpdateManager.downloadListener.isDownloadCancelled()) {
                    File file = new File(PathConfig.getApkPath());
                    UpdateManager.installApk(UpdateManager.downloadListener, file);
                }
                UpdateManager.downloadListener = null;
            }
        }

        @Override
        public void onFailure(QDHttpResp resp) {
            UpdateManager.downloading = false;
            UpdateManager.downloadClient = null;
            if (UpdateManager.downloadListener != null) {
                UpdateManager.downloadListener.onDownloadError(resp.getCode(), resp.getErrorMessage());
            }

            UpdateManager.downloadListener = null;
        }

        @Override
        public void onProgress(long current, long total) {
            super.onProgress(current, total);
            if (UpdateManager.downloadListener != null) {
                UpdateManager.downloadListener.onDownloadProgress(current, total);
            }

        }
    }
