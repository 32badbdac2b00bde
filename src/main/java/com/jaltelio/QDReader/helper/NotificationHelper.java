/*
 * Posts the audio-book notifications: a download progress bar, a download result, and a player
 * with play/pause, open and close actions. Each kind uses its own notification id (1 for the
 * player, 2 for download progress, 3 for the result), so posting again replaces the earlier one of
 * that kind. Posting a result also removes the progress notification. Buttons are wired through
 * PendingIntents to AudioReceiver, AudioPlayerService or AudioPlayActivity, and Glide later loads
 * the player's cover into the already posted notification.
 */
package com.jaltelio.QDReader.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.audiobook.constants.BroadcastActions;
import com.jaltelio.QDReader.audiobook.core.AudioPlayerService;
import com.jaltelio.QDReader.audiobook.util.AudioUtils;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.receiver.AudioReceiver;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;

public class NotificationHelper {
    /**
     * Shared across download progress updates, so repeated calls reconfigure one builder instead
     * of creating one per update; it is created lazily on the first call.
     */
    private static NotificationCompat.Builder sNotificationBuilder = null;

    public NotificationHelper() {
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * progress is a percentage for a bar whose maximum is 100. position and totalSize are byte
     * counts, formatted and passed in that order into the audio_downloading format. A null song
     * shows an empty chapter name.
     */
    public static void showDownloadProgress(Context context, SongInfo song, long totalSize, long position, int progress) {
        String pName = context.getApplicationContext().getPackageName();
        RemoteViews views = new RemoteViews(pName, R.layout.layout_audio_downloading_notification);
        views.setProgressBar(R.id.progress, 100, progress, false);
        views.setTextViewText(R.id.tv_chapter_name, song != null ? song.getSongName() : "");
        views.setTextViewText(R.id.tv_download_size, String.format(context.getString(R.string.audio_downloading), AudioUtils.formatFileSize(position), AudioUtils.formatFileSize(totalSize)));
        Intent closeIntent = new Intent(context, AudioReceiver.class);
        closeIntent.setAction("ACTION_CANCEL_DOWNLOAD_NOTIFICATION");
        // FLAG_CANCEL_CURRENT replaces the previous close intent on every update, so only the
        // latest one can fire.
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 0, closeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.iv_close, closePendingIntent);
        if (sNotificationBuilder == null) {
            sNotificationBuilder = new NotificationCompat.Builder(context);
        }

        // Ongoing, so the user cannot swipe the bar away while updates keep arriving under id 2.
        sNotificationBuilder.setContent(views).setPriority(Notification.PRIORITY_MIN).setOngoing(true).setAutoCancel(true).setSmallIcon(R.drawable.icon_notification);
        NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        manager.notify(2, sNotificationBuilder.build());
    }

    /**
     * Does nothing when song or context is null. Otherwise it shows the song name as the title and
     * a success or failure line as the text and ticker.
     */
    public static void showDownloadResult(Context context, SongInfo song, boolean isSuccess) {
        if (song != null && context != null) {
            String content = (isSuccess ? "下载完成" : "下载失败") + ":" + song.getSongName();
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(song.getSongName());
            builder.setContentText(isSuccess ? "下载完成" : "下载失败");
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.icon_notification);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon));
            builder.setTicker(content);
            Notification notify = builder.build();
            NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            // Removes the progress notification before posting the result under its own id 3.
            manager.cancel(2);
            manager.notify(3, notify);
        }
    }

    /**
     * currentPos is inserted as text before the song name in the audio_chapter_name format. The
     * track name is set only when the song's book item has a non-empty audioName.
     */
    public static void showPlayerNotification(Context context, boolean playing, SongInfo song, int currentPos) {
        if (song == null)
            return;

        ComponentName myService = new ComponentName(context, AudioPlayerService.class);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.player_notification_view);
        // Targets AudioPlayerService explicitly with the toggle-pause action, so the button
        // reaches that service.
        Intent itemIntent = new Intent(BroadcastActions.serviceTogglePauseAction);
        itemIntent.setComponent(myService);

        if (song != null) {
            if (song.getBookItem() != null && !TextUtils.isEmpty(song.getBookItem().audioName)) {
                views.setTextViewText(R.id.trackname, song.getBookItem().audioName);
            }
            views.setTextViewText(R.id.artistalbum, String.format(context.getString(R.string.audio_chapter_name), String.valueOf(currentPos), song.getSongName()));
        }

        if (playing) {
            views.setImageViewResource(R.id.play_pause_btn, R.drawable.selector_notification_pause_button);
        } else {
            views.setImageViewResource(R.id.play_pause_btn, R.drawable.selector_notification_play_button);
        }

        // The extra must be added before getService, because the PendingIntent takes the intent's
        // contents as they are at that moment.
        itemIntent.putExtra("fromService", true);
        // Request codes 1 and 2 keep the service and activity PendingIntents apart; the two close
        // actions both use code 0 but differ by action.
        PendingIntent playPausePendingIntent = PendingIntent.getService(context, 1, itemIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.play_pause_btn, playPausePendingIntent);
        // The variable is reused for a new explicit intent that opens AudioPlayActivity with the
        // book id, chapter id 0 and an empty AudioBook.
        itemIntent = new Intent();
        Bundle b = new Bundle();
        // A song without a book item still carries the audio book's id as its book id.
        long adId = song.getBookItem() != null ? song.getBookItem().adId : song.getBookId();
        b.putLong("AudioAdid", adId);
        b.putInt("AudioBookChapterId", 0);
        b.putParcelable("AudioBookItem", new AudioBook());
        itemIntent.putExtras(b);
        itemIntent.setClass(context, AudioPlayActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP clears
        // any activities above an existing AudioPlayActivity in its task.
        itemIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent but refreshes its extras, so a tap opens the
        // latest book id.
        PendingIntent openPendingIntent = PendingIntent.getActivity(context, 2, itemIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.ll_container, openPendingIntent);

        Intent closeIntent = new Intent(context, AudioReceiver.class);
        closeIntent.setAction("ACTION_CANCEL_PLAY_NOTIFICATION");
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.close_btn, closePendingIntent);

        //更新UI 开始
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            NotificationCompat.Builder builder = createBaseBuilder(context);
            builder.setContent(views).setPriority(Notification.PRIORITY_HIGH).setOngoing(true).setAutoCancel(true).setSmallIcon(R.drawable.icon_notification);
            Notification notification = builder.build();
            // The ongoing flag is OR-ed in after build so the player notification cannot be swiped
            // away.
            notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
            NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            manager.notify(1, notification);
            // NotificationTarget re-posts this notification under id 1 once the bitmap is set on
            // R.id.icon, so its id must match the notify call above.
            com.bumptech.glide.request.target.NotificationTarget target = new com.bumptech.glide.request.target.NotificationTarget(
                    context, views, R.id.icon, notification, 1);
            // The default cover shows while the image loads; PlayerCoverListener decides what
            // happens after a load succeeds or fails.
            com.bumptech.glide.Glide.with(context.getApplicationContext()).load(Urls.getSizedAudioCoverImageUrl(adId)).asBitmap().placeholder(R.drawable.defaultcover).error(R.drawable.defaultcover).listener(new PlayerCoverListener()).into(target);
        } else {
            NotificationCompat.Builder builder = createBaseBuilder(context);
            Notification notification = builder.setContent(views).build();
            notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.drawable.icon_notification;
            NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            manager.notify(1, notification);

            com.bumptech.glide.request.target.NotificationTarget target = new com.bumptech.glide.request.target.NotificationTarget(
                    context, views, R.id.icon, notification, 1);
            com.bumptech.glide.Glide.with(context.getApplicationContext()).load(Urls.getSizedAudioCoverImageUrl(adId)).asBitmap().placeholder(R.drawable.defaultcover).error(R.drawable.defaultcover).listener(new PlayerCoverListenerCompat()).into(target);
        }
    }

    /**
     * Common settings for the player notification: the current timestamp, auto-cancel, the small
     * icon and the app name as title. Callers add the content view.
     */
    private static NotificationCompat.Builder createBaseBuilder(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            builder.setSmallIcon(R.drawable.icon_notification);
        } else {
            builder.setSmallIcon(R.drawable.icon_notification);
        }
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        return builder;
    }
}
