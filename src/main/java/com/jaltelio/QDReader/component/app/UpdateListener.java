/*
 * Callbacks through which the update check, download and install code report outcomes; the comment
 * above each method states the event it signals, and isDownloadCancelled returning true after a
 * download triggers installation.
 */
package com.jaltelio.QDReader.component.app;

import android.content.Context;

public interface UpdateListener {
    // 版本检测回调
    void onCheckResult(boolean isUpdate);

    // 新版本安装包已就绪
    void onDownloadComplete(String versionName);

    // 下载失败
    void onDownloadError(int errorObj, String trace);

    // 下载进度
    void onDownloadProgress(long current, long total);

    // 发现新版本,安装包尚未下载
    void onInstallStart(Context ctx, String description, boolean isUpdate);

    // 下载完成后返回true时安装APK
    boolean isDownloadCancelled();

    // 安装包无效
    void onFileInvalid();

    // 版本信息
    void onVersionInfo(String field);

    // 获取更新信息失败
    void onNoUpdate();

    // 有需要可升级的版本
    void onUpdateAvailable(String description, boolean isForceUpdate);

    // 没有新版本
    void onUpdateCheckFailed();
}
