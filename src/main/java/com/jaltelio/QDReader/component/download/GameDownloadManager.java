/*
 * Single entry point that starts, pauses and reports game APK downloads. It keeps one DownloadInfo
 * per package name and one DownloadTask per URL. enqueue acts as a toggle: it schedules a new or
 * stopped download, and pauses one that is running. Scheduling checks the network, sets a queued
 * status and hands the task to ThreadPool. The task calls back into this class as its
 * GameDownloadListener; these callbacks update the maps and forward events to the observers in
 * listeners. Status queries combine the in-memory info, the APK file on disk, the length persisted
 * by DownloadTask and the installed-package list into JSON.
 */
package com.jaltelio.QDReader.component.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaltelio.QDReader.component.ResStrings;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.core.config.PathConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameDownloadManager implements GameDownloadListener {

    /**
     * Each notify method iterates while holding this list's lock.
     */
    private List<DownloadObserver> listeners = new ArrayList<>();

    private OkHttpClient httpClient;

    private static volatile GameDownloadManager instance;

    /**
     * Starts true and is cleared by the first scheduling that happens off Wi-Fi, so only that one
     * request is held back with a message.
     */
    private boolean wifiTipShown = true;

    /**
     * Keyed by package name. Entries survive errors and pauses, so their status can still be
     * reported and resumed; they are removed only in onFinish.
     */
    private HashMap<String, DownloadInfo> downloadInfos = new HashMap<>();
    /**
     * Keyed by URL and holds the tasks that are scheduled or running; its size drives the queue
     * limit in queueTask.
     */
    private HashMap<String, DownloadTask> tasks = new HashMap<>();

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static GameDownloadManager getInstance() {
        if (instance == null) {
            synchronized (GameDownloadManager.class) {
                if (instance == null) {
                    instance = new GameDownloadManager();
                }
            }
        }
        return instance;
    }

    private GameDownloadManager() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * 添加到下载队列，开始下载
     */
    public void enqueue(int taskId, String title, String packageName, String url, String category, String iconUrl){
        // A fresh DownloadInfo is built on every call, but startTask ignores it when the package
        // is already tracked and acts on the existing entry instead.
        DownloadInfo downloadInfo = new DownloadInfo(taskId, title, packageName, url, category, iconUrl);
        startTask(downloadInfo);
    }

    /**
     * 获取游戏下载状态
     *
     * @param packageName 包名
     * @return jsonObject
     */
    public JSONObject getPackageStatus(String packageName) {
        // The installed check wins. After that the result depends on the APK file: a non-empty
        // file uses the in-memory info if present, otherwise the persisted length. An empty file
        // or a missing one reports only in-memory info. Any case not matched gives status -1 with
        // progress 0. For example, a 5,000,000-byte file with a persisted total of 10,000,000 and
        // no in-memory info gives status 1 with progress 50.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packagename", packageName);

            // -1 means no regular file, or a name that escapes the download directory; 0 means an
            // empty file, and larger values are the file size. The branches below rely on these
            // three ranges.
            long apkLength = getApkLength(packageName);
            DownloadInfo downloadInfo = downloadInfos.get(packageName);

            //1.已经安装过
            if (isInstalled(packageName)) {
                int progress = -1;
                if (downloadInfo != null && downloadInfo.getTotalLength() > 0) {
                    // Uses the file size against the in-memory total and stays -1 when no total is
                    // known.
                    progress = (int) (apkLength * 100 / downloadInfo.getTotalLength());
                }
                jsonObject.put("status", 5);//已经安装
                jsonObject.put("progress", progress);
            } else {
                //2.如果没安装过
                //2.1 检查文件是否存在
                if (apkLength > 0) {
                    int progress = -1;
                    if (downloadInfo != null) {
                        if (downloadInfo.getTotalLength() != 0) {
                            progress = (int) (downloadInfo.getDownloadedLength() * 100 / downloadInfo.getTotalLength());
                        }

                        //1、已下载但未安装 4
                        //2、暂停状态 1
                        //3、正在下载中 2
                        //4、下载失败 3
                        if (downloadInfo.status == 2 ||  downloadInfo.status == 1 || downloadInfo.status == 3 ||downloadInfo.status == 4 ||
                                downloadInfo.status == 6 || downloadInfo.status == 7) {

                            jsonObject.put("id", downloadInfo.getTaskId());
                            jsonObject.put("status", downloadInfo.status);
                            jsonObject.put("progress", progress);
                            return jsonObject;
                        }
                    } else {
                        SharedPreferences mPrefs = AppHolder.getApplication().getSharedPreferences("GameDownLoadInfo", Context.MODE_APPEND);
                        // With no in-memory info, the length that DownloadTask persisted is the
                        // only total available; 0 if none was stored.
                        long totalLength = mPrefs.getLong(packageName, 0);

                        if (totalLength > 0) {
                            progress = (int) (apkLength * 100 / totalLength);
                        }
                        //判断是否存在文件
                        if (hasApkFile(packageName)) {
                            //判断是否下载完成
                            if (totalLength > 0 && totalLength == apkLength) {
                                jsonObject.put("status", 4);
                            } else {
                                jsonObject.put("status", 1);
                            }
                            jsonObject.put("progress", progress);
                            return jsonObject;
                        }
                    }
                } else if (apkLength == 0) {
                    if (downloadInfo != null) {
                        if (downloadInfo.status == 0 || downloadInfo.status == 7 || downloadInfo.status == 1 || downloadInfo.status == 3 || downloadInfo.status == 2) {
                            jsonObject.put("id", downloadInfo.getTaskId());
                            jsonObject.put("status", downloadInfo.status);
                            jsonObject.put("progress", downloadInfo.getTotalLength() != 0 ? (int) (downloadInfo.getDownloadedLength() * 100 / downloadInfo.getTotalLength()) : 0);
                            return jsonObject;
                        }
                    }
                } else {
                    //存在下载任务
                    if (downloadInfo != null) {
                        jsonObject.put("status", downloadInfo.status);
                        jsonObject.put("progress", downloadInfo.getTotalLength() != 0 ? (int) (downloadInfo.getDownloadedLength() * 100 / downloadInfo.getTotalLength()) : -1);
                        return jsonObject;
                    }
                }
                // Reached when nothing above returned, for example when there is no file and no
                // info.
                jsonObject.put("status", -1);
                jsonObject.put("progress", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Each package name in the array gets its own status object. An entry that throws is logged
     * and skipped, so the others are still returned under "states".
     */
    public JSONObject getStatuses(JSONArray jsonArray) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray downLoadArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); ++i) {
                try {
                    downLoadArray.put(getPackageStatus(jsonArray.optString(i)));
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            jsonObject.put("states", downLoadArray);
        } catch(Exception e) {
            Logger.exception(e);
        }

        return jsonObject;
    }

    /**
     * 获取游戏是否已安装
     *
     * @param packageName 包名
     * @return jsonObject
     */
    public JSONObject getInstallState(String packageName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packagename", packageName);
            jsonObject.put("isInstalled", isInstalled(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 安装应用
     *
     * @param packageName 包名
     */
    public JSONObject installPackage(String packageName) {
        // Reports state 6 even if installApk returned early or failed, because installApk swallows
        // its own errors.
        JSONObject jsonObject = new JSONObject();
        try {
            DownloadUtils.installApk(packageName + ".apk");
            jsonObject.put("state", 6);
            jsonObject.put("packagename", packageName);
            jsonObject.put("action", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取当前应用版本号
     *
     * @return jsonObject
     */
    public JSONObject getVersionInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Reads the host app's own package info, not a game's.
            PackageManager info = AppHolder.getApplication().getPackageManager();
            PackageInfo pi = info.getPackageInfo(AppHolder.getApplication().getPackageName(), 0);

            jsonObject.put("versionCode", pi.versionCode);
            jsonObject.put("versionName", pi.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }



    public void notifyUpdate(DownloadInfo downloadInfo) {
        // Holding the list's lock keeps code that also locks it from changing the list during
        // iteration.
        synchronized (listeners) {
            for (DownloadObserver downloadListener : listeners) {
                downloadListener.onUpdate(downloadInfo);
            }
        }
    }

    private void notifyStart(DownloadInfo downloadInfo) {
        synchronized (listeners) {
            for (DownloadObserver downloadListener : listeners) {
                downloadListener.onStart(downloadInfo);
            }
        }
    }

    public void notifyDownloaded(DownloadInfo downloadInfo) {
        synchronized (listeners) {
            for (DownloadObserver downloadListener : listeners) {
                downloadListener.onDownloaded(downloadInfo);
            }
        }
    }

    public void notifyFinish(DownloadInfo downloadInfo) {
        synchronized (listeners) {
            for (DownloadObserver downloadListener : listeners) {
                downloadListener.onFinish(downloadInfo);
            }
        }
    }

    public void notifyError(DownloadInfo downloadInfo) {
        synchronized (listeners) {
            for (DownloadObserver downloadListener : listeners) {
                downloadListener.onError(downloadInfo);
            }
        }
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        // DownloadTask calls these listener methods from inside run(), which scheduleTask hands to
        // ThreadPool.
        notifyStart(downloadInfo);
    }

    @Override
    public void onUpdate(DownloadInfo downloadInfo) {
        notifyUpdate(downloadInfo);
    }

    @Override
    public void onDownloaded(DownloadInfo downloadInfo) {
        notifyDownloaded(downloadInfo);
    }

    @Override
    public void onFinish(DownloadInfo downloadInfo) {
        // Drops both map entries so that a later enqueue for this package starts from scratch; the
        // task's cancel also sets its status to 1 if a call was made.
        DownloadTask task = tasks.get(downloadInfo.getUrl());
        if (task != null) {
            task.cancel();
        }

        tasks.remove(downloadInfo.getUrl());
        downloadInfos.remove(downloadInfo.getPackageName());

        notifyFinish(downloadInfo);
    }

    @Override
    public void onError(DownloadInfo downloadInfo) {
        // Keeps the info entry at status 3, so the next enqueue for the package reschedules it.
        tasks.remove(downloadInfo.getUrl());
        notifyError(downloadInfo);
    }

    @Override
    public void onPause(DownloadInfo downloadInfo) {
        // Keeps the info entry at status 1 and reports it to observers as an update.
        tasks.remove(downloadInfo.getUrl());
        notifyUpdate(downloadInfo);
    }

    /**
     * 判断游戏是否已经安装。
     *
     * @param packageName 包名
     * @return 安装返回true，相反返回false
     */
    private boolean isInstalled(String packageName) {
        // A NameNotFoundException leaves packageInfo null, which is reported as not installed.
        boolean isInstalled = false;
        try {
            PackageInfo packageInfo = null;
            try {
                packageInfo = AppHolder.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.d( packageName + " install check exception");
                e.printStackTrace();
            }
            if (packageInfo == null) {
                Logger.d( packageName + " not installed");
            } else {
                isInstalled = true;
                Logger.d( packageName + " is installed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInstalled;
    }

    /**
     * 判断本地是否存在下载文件
     *
     * @param packageName 包名
     * @return 存在返回 true，反之返回false
     */
    private boolean hasApkFile(String packageName) {
        // Also returns false for names that would resolve outside the download directory.
        String currentFileName = packageName + ".apk";
        if (!isInDownloadDir(PathConfig.getDownloadDir(), currentFileName)) {
            return false;
        }
        File file = new File(PathConfig.getDownloadDir() + "/" + currentFileName);
        return file.exists();
    }

    /**
     * 获取本地apk文件长度
     *
     * @param packageName 包名
     * @return 长度
     */
    private long getApkLength(String packageName) {
        // Returns -1 both for a missing file and for a path that is not a regular file.
        String currentFileName = packageName + ".apk";
        if (!isInDownloadDir(PathConfig.getDownloadDir(), currentFileName)) {
            return -1;
        }
        File file = new File(PathConfig.getDownloadDir() + "/" + currentFileName);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return -1;
    }

    /**
     * Same containment check as in DownloadTask and DownloadUtils: "../x.apk" fails because its
     * canonical parent is not the directory.
     */
    private static boolean isInDownloadDir(String dirPath, String fileName) {
        try {
            File dir = new File(dirPath + "/").getCanonicalFile();
            File file = new File(dirPath + "/" + fileName).getCanonicalFile();
            return dir.equals(file.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 添加下载任务
     */
    private void startTask(DownloadInfo downloadInfo) {
        // Toggles per package. The first call schedules the download; a second call while it is at
        // status 2 pauses it; a third call, now at status 1, schedules it again to resume.
        if (!downloadInfos.containsKey(downloadInfo.getPackageName())) {
            downloadInfos.put(downloadInfo.getPackageName(), downloadInfo);
            scheduleTask(downloadInfo);
            Logger.d("下载信息:startDownInfo");
        } else {
            DownloadInfo oldDownloadInfo = downloadInfos.get(downloadInfo.getPackageName());
            // Any positive status other than 1 or 3 (for example 2, 4 or 7) pauses. Status 0, 1 or
            // 3 reschedules.
            if (oldDownloadInfo.status != 1 && oldDownloadInfo.status != 3 && oldDownloadInfo.status > 0) {
                Logger.d("下载信息:pauseTask");
                pauseTask(oldDownloadInfo);
            } else {
                Logger.d("下载信息:else-startDownInfo");
                scheduleTask(oldDownloadInfo);
            }
        }
    }

    private void scheduleTask(DownloadInfo downloadInfo) {
        // A new task object is created on every scheduling. It is stored only if no task is
        // registered for the URL, but it is still executed below.
        DownloadTask downloadTask = new DownloadTask(downloadInfo, this, getHttpClient());
        if (!tasks.containsKey(downloadInfo.getUrl())) {
            tasks.put(downloadInfo.getUrl(), downloadTask);
        } else {
            downloadTask.cancel();
        }

        // Off Wi-Fi, the first request only broadcasts a warning and is left paused at status 1
        // without running. Every later request starts normally.
        if (!NetworkUtils.isWifi()) {
            if (wifiTipShown) {
                wifiTipShown = false;
                Intent intent = new Intent();
                intent.setAction("com.jaltelio.QDReader.ACTION_DOWNLOAD_GAME_MESSAGE");
                intent.putExtra("message", AppHolder.getApplication().getString(ResStrings.game_download_unwifi));
                AppHolder.getApplication().sendBroadcast(intent);
                tasks.remove(downloadInfo.getUrl());
                downloadInfo.status = 1;
                GameNotificationManager.getInstance().showNotification(downloadInfo);
            } else {
                queueTask(downloadInfo);
                ThreadPool.getInstance(5).execute(downloadTask);
            }
        } else {
            queueTask(downloadInfo);
            ThreadPool.getInstance(5).execute(downloadTask);
        }
    }

    private void queueTask(DownloadInfo downloadInfo) {
        // The size includes the task just registered. For example, with two running tasks the
        // third gives size 3 and is marked 7 with a broadcast message, yet it is still executed.
        if (tasks.size() > 2) {
            Intent intent = new Intent();
            intent.setAction("com.jaltelio.QDReader.ACTION_DOWNLOAD_GAME_MESSAGE");
            intent.putExtra("message", AppHolder.getApplication().getString(ResStrings.game_download_join));
            AppHolder.getApplication().sendBroadcast(intent);
            downloadInfo.status = 7;
            GameNotificationManager.getInstance().showNotification(downloadInfo);
        } else {
            downloadInfo.status = 0;
            GameNotificationManager.getInstance().showNotification(downloadInfo);
        }
    }

    /**
     * 暂停下载任务
     */
    private void pauseTask(DownloadInfo downloadInfo) {
        if (downloadInfo.getPackageName() != null) {
            String url = downloadInfo.getUrl();
            DownloadTask task = tasks.get(url);
            if (task != null) {
                // Setting status 1 before cancelling ensures the worker's catch block reports a
                // pause, not an error. Nothing happens if no task is registered for the URL.
                downloadInfo.status = 1;
                task.cancel();
                tasks.remove(url);
            }
        }
    }

    public OkHttpClient getHttpClient() {
        // The constructor already builds a client, so this branch runs only if the field was
        // cleared.
        if (httpClient == null) {
            this.httpClient = new OkHttpClient.Builder()
                    .connectTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .build();
        }
        return httpClient;
    }
}
