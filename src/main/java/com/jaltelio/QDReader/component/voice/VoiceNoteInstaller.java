/*
 * Downloads the speech-service APK into the app's download folder and opens the system installer
 * for it, through one shared instance. startDownload first reuses an archive already on disk if
 * the package manager can parse it, and otherwise deletes that file and fetches the URL. The async
 * callbacks clear the downloading flag and report progress, errors or completion to the one
 * registered VoiceDownloadListener. An archive that fails validation sends control back into
 * startDownload, and retryCount caps that loop.
 */
package com.jaltelio.QDReader.component.voice;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.io.File;

public class VoiceNoteInstaller {

    private static VoiceNoteInstaller instance;
    /**
     * Resolved once from XunFeiTtsManager.getServiceUrl when the single instance is built, so
     * later cloud-setting changes do not reach it.
     */
    private String downloadUrl = XunFeiTtsManager.getServiceUrl();
    VoiceDownloadListener listener;
    QDHttpClient httpClient;
    /**
     * While true, startDownload does nothing; onFailure and onSuccess clear it.
     */
    boolean downloading;
    int retryCount;

    private VoiceNoteInstaller() {
    }

    public static VoiceNoteInstaller getInstance(){
        if (instance == null)
            instance = new VoiceNoteInstaller();
        return instance;
    }

    public void setListener(VoiceDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * The listener hears of the stop even when no client has been built yet.
     */
    public void cancel() {
        Logger.d("停止下载");

        if (listener != null)
            listener.onError("Stoping");
        if (httpClient != null)
            httpClient.cancelDownload();

    }

    public void startDownload() {
        Logger.d("开始下载");

        if (!downloading) {
            downloading = true;

            try {
                final String filePath = PathConfig.getDownloadPath() + "VoiceNote.apk";
                File file = new File(filePath);
                if (file.exists()) {
                    if (isValidPackage(filePath)) {
                        downloading = false;
                        if (listener != null)
                            listener.onComplete();

                        installPackage(filePath);
                        return;
                    } else {
                        file.delete();
                        // Example: a bad download makes onSuccess call startDownload, this branch
                        // deletes the file and the count becomes 1; two more bad downloads make it
                        // 2, then 3, and at 3 the loop ends with listener.onError("Stoping").
                        if (++retryCount > 2) {
                            retryCount = 0;
                            downloading = false;
                            cancel();
                            return;
                        }
                    }
                }
                httpClient = new HttpClientBuilder()
                        .setDebug(false)
                        .build();
                // The application's toString serves as the request tag.
                httpClient.downloadAsync(AppHolder.getApplication().toString(), downloadUrl, null, filePath, false, new HttpCallback() {

                    @Override
                    public void onFailure(QDHttpResp resp) {
                        Logger.d("onError : " + resp.getErrorMessage());
                        downloading = false;
                        if (listener != null) {
                            // These two codes reach the listener with an empty message; any other
                            // failure passes the response's own error text.
                            if (resp.getCode() == -10013 || resp.getCode() == -10012)
                                listener.onError("");
                            else
                                listener.onError(resp.getErrorMessage());
                        }
                    }

                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        Logger.d("下载完毕，检测包是否正确");

                        downloading = false;

                        // An archive that does not parse goes back through startDownload, whose
                        // on-disk check deletes it and counts a retry.
                        if (isValidPackage(filePath)) {
                            retryCount = 0;
                            if (listener != null)
                                listener.onComplete();

                            installPackage(filePath);
                        } else
                            startDownload();
                    }

                    @Override
                    public void onProgress(long total, long current) {

                        // Multiplying before dividing keeps integer precision: 512 of 2048 bytes
                        // gives 51200 / 2048 = 25, shown as "25%".
                        int progress = (int) (current * 100 / total);
                        String progressStr = progress + "%";
                        if (!httpClient.isCancelled() && listener != null)
                            listener.onProgress(progressStr);
                    }
                });
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    private boolean isValidPackage(String filePath) {
        try {
            PackageManager pm = AppHolder.getApplication().getPackageManager();
            // getPackageArchiveInfo returns null for an archive it cannot parse, and any exception
            // also counts as invalid.
            PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            return info != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks the archive again before launching: if it no longer parses, the file is deleted and a
     * parse error is reported, and a missing file does nothing.
     */
    final void installPackage(String filePath) {

        File apkFile = new File(filePath);
        if (apkFile.exists()) {

            if (!isValidPackage(filePath)) {
                apkFile.delete();

                if (listener != null)
                    listener.onError("包解析出错");

            } else {

                StatsReporter.track("qd_F69", false);
                Intent intent = new Intent();
                // NEW_TASK is required because the activity is started from the application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = FileProvider.getUriForFile(AppHolder.getApplication(), "com.jaltelio.QDReader.provider", apkFile);

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile),
                            "application/vnd.android.package-archive");
                }
                AppHolder.getApplication().startActivity(intent);

            }

        }

    }


    public boolean isDownloading() {
        return downloading;
    }

    public void clearListener() {
        this.listener = null;
    }
}
