/*
 * Shows one status-bar notification per download task, keyed by the task id. showNotification
 * reuses a per-task builder and custom layout, works out a percentage, and maps the numeric status
 * to a label plus ongoing and auto-cancel flags. It then posts the notification under the task id,
 * so later calls replace the same entry. When no logo is cached, it starts a background fetch.
 * That fetch stores the decoded bitmap, or the default logo if decoding gives null, then posts a
 * message to messageHandler; handleMessage calls showNotification again to redraw the entry with
 * the icon.
 */
package com.jaltelio.QDReader.component.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.DrawableIds;
import com.jaltelio.QDReader.component.LayoutIds;
import com.jaltelio.QDReader.component.ResStrings;
import com.jaltelio.QDReader.component.ViewIds;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 通知栏消息
 */
public class GameNotificationManager implements Handler.Callback {
    /**
     * Lazily created singleton. It is volatile so that the double-checked lock in getInstance
     * never hands another thread a half-built instance.
     */
    private static volatile GameNotificationManager instance;
    //保存掌游的logo
    SparseArray<Bitmap> logoCache = new SparseArray<>();
    //builder
    private SparseArray<NotificationCompat.Builder> builders = new SparseArray<NotificationCompat.Builder>();
    /**
     * Per-task custom layouts, kept next to the builders so each update changes the same
     * RemoteViews. The logo cache above is guarded by synchronizing on it, because loadIcon writes
     * to it from worker threads.
     */
    private SparseArray<RemoteViews> remoteViews = new SparseArray<RemoteViews>();
    private NotificationManager notificationManager;
    //消息类型
    int messageWhat = 10001;
    /**
     * Status labels read from resources once by initStrings during construction; only the
     * downloading label is formatted per call.
     */
    private String initText;
    private String pauseText;
    private String failedText;
    private String successText;
    private String waitText;

    /**
     * Private, so getInstance is the only way to get a manager; the notification service and
     * labels are fetched once here.
     */
    private GameNotificationManager() {
        notificationManager = (NotificationManager) AppHolder.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        initStrings();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Double-checked locking: the unsynchronized first test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from each building one.
     */
    public static GameNotificationManager getInstance() {
        if (instance == null) {
            synchronized (GameNotificationManager.class) {
                if (instance == null) {
                    instance = new GameNotificationManager();
                }
            }
        }
        return instance;
    }

    public void showNotification(DownloadInfo downloadInfo) {
        Bitmap logo;
        synchronized (logoCache) {
            // Read under the cache lock because the loader thread may be writing the same map at
            // the same time.
            logo = logoCache.get(downloadInfo.getTaskId());
        }
        // A missing logo starts an async fetch while this call goes on with the default logo.
        // Every call made before a fetch stores its result finds the cache still empty and starts
        // another fetch.
        if (logo == null) {
            loadIcon(downloadInfo);
        }
        // The builder is reused across calls, so flags set by an earlier status stay on it unless
        // a later case overwrites them.
        NotificationCompat.Builder builder = builders.get(downloadInfo.getTaskId());
        if (builder == null) {
            builder = new NotificationCompat.Builder(AppHolder.getApplication());
            builders.put(downloadInfo.getTaskId(), builder);
        }
        RemoteViews notification = remoteViews.get(downloadInfo.getTaskId());
        if (notification == null) {
            notification = new RemoteViews(AppHolder.getApplication().getPackageName(), LayoutIds.notification_userdefine_layout);
            remoteViews.put(downloadInfo.getTaskId(), notification);
        }

        Intent intent = new Intent();
        intent.setAction("com.jaltelio.QDReader.ACTION_DOWNLOAD_GAME_TO_DETAIL");
        intent.putExtra("name", downloadInfo.getTitle());
        intent.putExtra("url", downloadInfo.getIconUrl());
        // Using the task id as the request code gives each task its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same code.
        PendingIntent PendingIntent = android.app.PendingIntent.getBroadcast(AppHolder.getApplication(), downloadInfo.getTaskId(), intent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);

        String status;
        // Stays 0 when the total length is 0, which avoids dividing by zero. Example: 250 of 1000
        // gives 25000 / 1000 = 25; integer division truncates, so 999 of 1000 shows 99.
        int percent = 0;
        if (downloadInfo.getTotalLength() != 0) {
            percent = (int) (downloadInfo.getDownloadedLength() * 100 / downloadInfo.getTotalLength());
        }
        // Statuses 0, 1, 2 and 7 make the entry ongoing and not auto-cancelled. Statuses 3 and 4
        // let the user swipe it away and clear it on tap. Any other value gets an empty label and
        // keeps whatever flags the reused builder last had.
        switch (downloadInfo.status) {
            case 0: //未启动
                status = initText;
                builder.setAutoCancel(false);
                builder.setOngoing(true);
                break;
            case 1: //暂停
                status = pauseText;
                builder.setAutoCancel(false);
                builder.setOngoing(true);
                break;
            case 2: //下载中
                // The downloading label is a format string filled with the percentage, for example
                // 25.
                status = String.format(AppHolder.getApplication().getString(ResStrings.game_download_downloading), percent);
                builder.setAutoCancel(false);
                builder.setOngoing(true);
                break;
            case 3: //失败
                status = failedText;
                builder.setAutoCancel(true);
                builder.setOngoing(false);
                break;
            case 4: //成功
                status = successText;
                builder.setAutoCancel(true);
                builder.setOngoing(false);
                break;
            case 7: //等待
                status = waitText;
                builder.setAutoCancel(false);
                builder.setOngoing(true);
                break;
            default:
                status = "";
                break;
        }
        // Any exception while filling the views or building is logged, and nothing is posted for
        // this call.
        try {
            notification.setTextViewText(ViewIds.tag_tv, downloadInfo.getTitle());
            notification.setImageViewBitmap(ViewIds.icon_iv, logo != null ? logo : getDefaultLogo());
            notification.setProgressBar(ViewIds.progress, 100, percent, false);
            notification.setTextViewText(ViewIds.content_tv, status);
            builder.setSmallIcon(DrawableIds.ic_launcher);//设置小图标
            builder.setContent(notification);
            builder.setContentIntent(PendingIntent);
            builder.setContentTitle(downloadInfo.getTitle());
            builder.setContentText(status);
            builder.setProgress(100, percent, false);
            Notification ntf = builder.build();

            // Posting under the task id replaces this task's earlier notification instead of
            // adding a new one.
            notificationManager.notify(downloadInfo.getTaskId(), ntf);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private void initStrings() {
        initText = AppHolder.getApplication().getString(ResStrings.game_download_init);
        pauseText = AppHolder.getApplication().getString(ResStrings.game_download_pause);
        failedText = AppHolder.getApplication().getString(ResStrings.game_download_failed);
        successText = AppHolder.getApplication().getString(ResStrings.game_download_success);
        waitText = AppHolder.getApplication().getString(ResStrings.game_download_wait);
    }

    /**
     * Decodes the bundled default logo from resources on every call; the result is only kept when
     * loadIcon stores it in the cache.
     */
    final Bitmap getDefaultLogo() {
        //默认logo
        return BitmapFactory.decodeResource(AppHolder.getApplication().getResources(), DrawableIds.game_default_logo);
    }

    /**
     * Fetches the logo on a new thread from the URL returned by getCategory(). On any exception or
     * OutOfMemoryError it only logs: nothing is cached and no redraw is posted, so the next
     * showNotification tries again.
     */
    private void loadIcon(final DownloadInfo info) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d("GameNotificationManager-----获取图标 " + info.getTitle());
                    Request request = new Request.Builder()
                            .url(info.getCategory())
                            .build();
                    OkHttpClient mOkHttpClient = DownloadUtils.createHttpClient();
                    Call call = mOkHttpClient.newCall(request);
                    byte[] data = DownloadUtils.readStream(call.execute().body().byteStream());
                    Bitmap logo = BitmapFactory.decodeByteArray(data, 0, data.length);
                    synchronized (logoCache) {
                        if (logo != null) {
                            logoCache.put(info.getTaskId(), logo);
                        } else {
                            // A body that does not decode caches the default logo, so this task is
                            // not fetched again.
                            logoCache.put(info.getTaskId(), getDefaultLogo());
                        }
                    }
                    Message message = new Message();
                    message.what = messageWhat;
                    message.obj = info;
                    // The redraw goes through messageHandler instead of calling showNotification
                    // directly from this worker thread.
                    messageHandler.sendMessage(message);
                } catch (Exception e) {
                    Logger.d("GameNotificationManager-----获取图标 DownLoad exception1");
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    Logger.d("GameNotificationManager-----获取图标 DownLoad OutOfMemoryError");
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Built with this manager as its callback; its messages are meant for handleMessage below.
     */
    WeakCallbackHandler messageHandler = new WeakCallbackHandler(this);

    @Override
    public boolean handleMessage(Message msg) {
        Logger.d("handleMessage");
        // Only messages tagged with messageWhat trigger a redraw. Returning false reports the
        // message as not consumed.
        if (msg.what == messageWhat) {
            showNotification((DownloadInfo) msg.obj);
        }
        return false;
    }
}
