/*
 * Coordinates app self-update through static state shared by the task, callback and runnable
 * classes. requestUpdateInfo posts to the update endpoint and saves the reply to the update info
 * file. loadUpdateInfo parses that file into versionCode, apkName, description, forceUpdate and
 * versionName, which later steps read, so it must run before those fields mean anything.
 * downloadApk fetches the APK to the APK path, and installApk launches the system installer only
 * after the file's package name and signing certificates match the running app.
 */
package com.jaltelio.QDReader.component.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class UpdateManager {

    /**
     * Set from "ForceUpdate" == 1; it pushes prompts past the notify-time delay and adds a toast
     * after the install is launched.
     */
    public static boolean forceUpdate;
    public static String versionName;
    /**
     * Read by the posted runnables when they run, so a later loadUpdateInfo can change what they
     * report.
     */
    public static String description;
    // 版本号
    static int versionCode;
    // 更新信息中的Apk字段,用于下载
    private static String apkName;
    // 下载监听者
    static UpdateListener downloadListener;
    // 下载状态
    static boolean downloading;
    // 下载请求客户端
    static QDHttpClient downloadClient;

    static {
        forceUpdate = false;
    }


    /**
     * The callback flag becomes the task's forceCheck.
     */
    public static void checkUpdateAsync(Activity activity, UpdateListener listener, Handler handler, boolean callback) {
        UpdateCheckTask updateCheckTask = new UpdateCheckTask(callback, handler, listener, activity);
        ThreadPool.getInstance(0).submit(updateCheckTask);
    }

    public static void promptInstallAsync(Context context, UpdateListener listener) {
        UpdateInstallTask task = new UpdateInstallTask(listener, context);
        ThreadPool.getInstance(0).submit(task);
    }

    /**
     * Cancels only when a download client exists and the device is not on Wi-Fi, so Wi-Fi
     * downloads keep running.
     */
    public static void cancelDownload() {
        if (!NetworkUtils.isWifi() && (downloadClient != null)) {
            downloadClient.cancelDownload();
        }
    }

    /**
     * Example: an update file with VersionCode 120 against installed 118 returns true, while a
     * missing file or equal codes return false. The load result is not checked, so a failed load
     * compares the previously held versionCode.
     */
    public static boolean hasPendingUpdate() {
        try {
            File file = new File(PathConfig.getUpdateInfoPath());
            if (file.exists()) {
                loadUpdateInfo();
                return isNewerVersion(versionCode, AppConfig.getInstance().getVersionCode());
            }
            return false;
        } catch (Exception exp) {
            Logger.exception(exp);
        }
        return false;
    }

    /**
     * True only for an archive with this app's package name, a higher versionCode and matching
     * signatures. An archive that parses but fails a check is deleted, while an unparseable file
     * is left in place.
     */
    public static boolean isDownloadedApkNewer() {
        try {
            Context context = AppHolder.getApplication();
            String apkPath = PathConfig.getApkPath();
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                String str = info.applicationInfo.packageName;
                int iVsCode = info.versionCode;
                if (context.getPackageName().equals(str) && isNewerVersion(iVsCode, AppConfig.getInstance().getVersionCode())
                        && hasInstalledAppSignature(context, apkPath)) {
                    return true;
                }
                new File(PathConfig.getApkPath()).delete();
                return false;
            }
            return false;
        } catch (Exception exp) {
            Logger.exception(exp);
        }
        return false;
    }

    // 安装下载到本地的应用
    public static boolean installDownloadedApk(UpdateListener listener) {
        // False when no file exists; otherwise installApk's result, which also deletes an invalid
        // file.
        String apkPath = PathConfig.getApkPath();
        File file = new File(apkPath);
        if (!file.exists()) {
            return false;
        }
        return installApk(listener, file);
    }

    public static void checkUpdate(Context context, UpdateListener listener) {
        handleUpdateResult(context, listener, true, "", "", null);
    }

    /**
     * With isSubmit true, a valid cached APK is installed at once; otherwise the listener gets
     * onCheckResult(forceUpdate) and the version loaded earlier is compared. With isSubmit false,
     * strK is parsed as the new versionCode (non-numeric text throws) and apkName replaces the
     * download name.
     */
    public static void handleUpdateResult(Context context, UpdateListener listener,
                                          boolean isSubmit, String strK, String apkName, String description) {
        if (isSubmit) {
            if (isDownloadedApkNewer()) {
                installDownloadedApk(listener);
                return;
            }
            if (listener != null) {
                listener.onCheckResult(forceUpdate);
            }
        } else {
            versionCode = Integer.parseInt(strK);
            UpdateManager.apkName = apkName;
        }
        // Example: versionCode 120 against installed 118 starts a download; 118 against 118 stops,
        // and onUpdateCheckFailed is reported only for submitted checks.
        if (!isNewerVersion(versionCode, AppConfig.getInstance().getVersionCode())) {
            if ((listener != null) && isSubmit) {
                listener.onUpdateCheckFailed();
            }
            return;
        }
        downloadApk(context, listener, false);
    }

    // 是否新版本
    static boolean isNewerVersion(int newCode, int currentCode) {
        // The comparison is strictly greater, so an equal code is not an update.
        return newCode > currentCode;
    }

    // 安装包签名是否与当前应用一致
    private static boolean hasInstalledAppSignature(Context context, String apkPath) {
        // The sets ignore certificate order and duplicates; an archive without certificates, or
        // any lookup exception, yields false.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception exp) {
            Logger.exception(exp);
        }
        return false;
    }


    // 版本信息回调
    static void notifyUpdateAvailable(Handler handler, UpdateListener listener) {
        // Listener calls are posted so they run on the handler's thread; a null listener posts
        // nothing.
        if (listener != null) {
            handler.post(new UpdateNotifyTask(listener));
        }
    }

    /**
     * 下载更新APK
     */
    static synchronized void downloadApk(Context context, UpdateListener listener, boolean force) {
        // Synchronized so that only one request starts: a call during a running download only
        // swaps the listener, which redirects the callback's reports, and its force flag is
        // ignored.
        downloadListener = listener;
        if (!downloading) {
            downloading = true;
            HttpClientBuilder httpClientBuilder = new HttpClientBuilder();
            downloadClient = httpClientBuilder.build();
            downloadClient.downloadAsync(context.toString(),
                    apkName, null, PathConfig.getApkPath(), false, new UpdateDownloadCallback(force));
        }
    }

    // 安装APK
    static boolean installApk(UpdateListener listener, File file) {
        // Applies the same package-name and signature checks as isDownloadedApkNewer, but no
        // version check; a failing file is deleted and reported through onFileInvalid.
        Context app = AppHolder.getApplication();
        PackageInfo packageArchiveInfo = app.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (packageArchiveInfo == null
                || packageArchiveInfo.applicationInfo == null
                || !app.getPackageName().equals(packageArchiveInfo.applicationInfo.packageName)
                || !hasInstalledAppSignature(app, file.getAbsolutePath())) {
            file.delete();
            if (listener != null) {
                listener.onFileInvalid();
                return false;
            }
            return false;
        } else {
            // 安装应用
            Intent intent = new Intent();
            // NEW_TASK is needed because the activity is started from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // From Android N a file URI cannot be shared with the installer, so a FileProvider
            // content URI with read permission is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(AppHolder.getApplication(), "com.jaltelio.QDReader.provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            AppHolder.getApplication().startActivity(intent);
            // Both branches return true; a mandatory update also shows a toast.
            if (forceUpdate) {
                ToastHelper.show();
                return true;
            }
            return true;
        }
    }

    // 读取更新信息
    static boolean loadUpdateInfo() {
        // Starts true and turns false on any exception; fields assigned before the failure keep
        // their new values.
        boolean loaded = true;
        String updateInfoPath = PathConfig.getUpdateInfoPath();
        try {
            FileInputStream fileInputStream = new FileInputStream(updateInfoPath);
            byte[] bytes;
            try {
                bytes = new byte[fileInputStream.available()];
                fileInputStream.read(bytes);
            } finally {
                fileInputStream.close();
            }
            // A missing "Data" object makes data null, so the next line throws and the exception
            // is caught below; absent keys give 0 or "".
            JSONObject data = new JSONObject(new String(bytes, "UTF-8")).optJSONObject("Data");
            versionCode = data.optInt("VersionCode");
            apkName = data.optString("Apk");
            description = data.optString("Description");
            forceUpdate = data.optInt("ForceUpdate") == 1;
            versionName = data.optString("VersionName");
        } catch (Exception exp) {
            Logger.exception(exp);
            loaded = false;
        }

        return loaded;
    }

    /**
     * 获取应用更新信息
     */
    static boolean requestUpdateInfo() {
        // The reply is written to the update info file, and success means only that the request
        // succeeded, not that a newer version exists.
        ContentValues values = new ContentValues();
        values.put("IsAutoCheck", "1");
        HttpClientBuilder builder = new HttpClientBuilder();
        QDHttpResp resp = builder.build().postFileSync(Urls.getApkUpdateUrl(), values, PathConfig.getUpdateInfoPath(), true);
        return resp.isSuccess();
    }
}
