/*
 * Shows a push message as a system notification and can cancel it again. show chooses the title
 * and text, builds a click intent that either opens actionUrl or MainGroupActivity with the
 * sender's chat item, and then posts either a plain notification or an image notification loaded
 * on a background thread. The notification id and the PendingIntent request code both come from
 * msgId modulo Integer.MAX_VALUE, which is also the id handleEvent cancels.
 */
package com.jaltelio.QDReader.bll;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.service.MsgService;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushNotifier extends BaseNotifier {
    public PushNotifier(MsgService service, MessageItem msg) {
        super(service, msg);
    }

    @Override
    public void show() {
        String title = msg.title;
        String content = msg.displayBody;

        // The title is used as the heading unless it is null, empty or the literal "null", in
        // which case the raw body is used.
        final String finalBody = (!(title == null || title.length() == 0 || "null"
                .equals(title))) ? title : content;
        // From here title holds the body with the Action tags removed, and it becomes the
        // notification text.
        title = stripActionTags(content);

        Intent intent = new Intent();

        if (!TextUtils.isEmpty(msg.actionUrl)) {
            intent.setData(Uri.parse(msg.actionUrl));
        } else {
            intent.setClass(service, MainGroupActivity.class);

            // Without an actionUrl the intent carries the sender's chat item from the service,
            // looked up by senderId and userId.
            intent.putExtra("sender", service.getChatItem(msg.senderId, msg.userId));
        }

        intent.putExtra("addTracker", true);
        intent.putExtra("msgId", msg.msgId);
        intent.putExtra("action", msg.actionUrl);
        // The body is passed through FormatUtils.truncateString with a limit of 30 before it is
        // added as an extra.
        intent.putExtra("msgBody", FormatUtils.truncateString(msg.body, 30));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (msg.formatType == 9999)
            intent.putExtra("xgNotification", true);
        // The request code is the folded msgId, with FLAG_UPDATE_CURRENT, so an existing matching
        // PendingIntent for the same message gets its extras replaced.
        PendingIntent contentIntent = PendingIntent.getActivity(service,
                (int) (msg.msgId % Integer.MAX_VALUE), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        //接下来处理Notification

        if (msg.pushImage != null && !"null".equals(msg.pushImage) && !"".equals(msg.pushImage)) {
            // The image path posts nothing on this thread; the notification appears only after the
            // download finishes.
            showWithImage(contentIntent);
        } else {
            showNotification(msg.msgId, finalBody, title, contentIntent);
        }
    }

    /**
     * The ts argument is the msgId and is reduced to an int id; for example a msgId of 2147483650
     * gives id 3. A later message with the same reduced id replaces this notification.
     */
    private void showNotification(long ts, String finalBody, String content,
                                  PendingIntent contentIntent) {
        NotificationCompat.Builder compatBuilder =
                new NotificationCompat.Builder(service);

        compatBuilder.setAutoCancel(true);
        compatBuilder.setContentTitle(finalBody);
        compatBuilder.setContentIntent(contentIntent);
        compatBuilder.setContentText(content);
        compatBuilder.setTicker(content);
        compatBuilder.setSmallIcon(R.drawable.icon_notification);
        compatBuilder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(), R.mipmap.icon));

        int noti_id = (int) (ts % Integer.MAX_VALUE);
        notificationManager.notify(noti_id, compatBuilder.build());

    }

    /**
     * Uses the older Notification constructor with a custom RemoteViews layout that holds only the
     * downloaded image, so no title or text is set on this path.
     */
    private void showPhotoNotification(long ts, Bitmap bitmap, PendingIntent contentIntent) {
        Notification notification = new Notification(R.mipmap.icon, null,
                System.currentTimeMillis());

        RemoteViews contentView = new RemoteViews(service.getPackageName(),
                R.layout.layout_notify_photo);
        contentView.setImageViewBitmap(R.id.notify_icon, bitmap);

        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        int noti_id = (int) (ts % Integer.MAX_VALUE);
        notificationManager.notify(noti_id, notification);
    }

    /**
     * Replaces each <Action uri="...">text</Action> element with its inner text; for example Read
     * <Action uri="x">now</Action> becomes Read now. The lazy quantifiers make adjacent tags match
     * one at a time, and String.replace also removes any identical copies of the same tag.
     */
    private String stripActionTags(String body) {
        Pattern pattern = Pattern.compile("<Action uri=\"([\\s\\S]+?)\">([\\s\\S]+?)</Action>");
        Matcher matcher;
        matcher = pattern.matcher(body);
        while (matcher.find()) {
            String action = matcher.group(2);
            body = body.replace(matcher.group(), action);
        }
        return body;
    }

    /**
     * Downloads the image on a one-thread pool and then posts the photo notification from that
     * thread; any failure is logged and no notification is shown for the message.
     */
    private void showWithImage(final PendingIntent intent) {
        final String imageUrl = msg.pushImage;
        ThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClientBuilder builder = new HttpClientBuilder();
                    Bitmap bm = builder.build().loadBitmap(imageUrl);
                    showPhotoNotification(msg.msgId, bm, intent);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        });
    }

    /**
     * The params are not used; the id is recomputed from this notifier's own msgId in the same way
     * show does.
     */
    public void handleEvent(final Object... params) {
        int noti_id = (int) (msg.msgId % Integer.MAX_VALUE);
        notificationManager.cancel(noti_id);
    }
}
