package com.jaltelio.QDReader.bll;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.dao.MessageRecordDao;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.service.MsgService;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The work runs on a pool thread; types 1 and 2 share one notification per book, and other types
 * get one per message.
 */
public class RedPacketNotifier extends BaseNotifier implements Runnable {

    public RedPacketNotifier(MsgService service, MessageItem msg) {
        super(service, msg);
    }

    @Override
    public void show() {
        // show() returns at once; run() does the work on pool 0.
        ThreadPool.getInstance(0).submit(this);
    }

    /**
     * Each <Action uri="...">text</Action> is replaced by its inner text, so 'a <Action
     * uri="x">b</Action>' becomes 'a b'.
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
     * This cancels by bookRef.id, the id that run() uses for types 1 and 2.
     */
    public void handleEvent(final Object... params) {
        if (msg.bookRef != null) {
            int id = msg.bookRef.bookId;
            notificationManager.cancel(id);
        }
    }

    @Override
    public void run() {
        try {
            int unreadCount = 0;
            // Only type 2 counts the unread messages for the same book; every other type stays at
            // 1.
            if (msg.hongBao.type == 2) {

                List<MessageItem> list = MessageRecordDao.listUnreadFormat5(QDUserManager.getInstance().getUserId());
                unreadCount = 0;
                for (MessageItem tmp : list) {
                    // Every unread item needs a non-null bookRef; a null one throws, the outer
                    // catch logs it, and nothing is posted.
                    unreadCount = tmp.bookRef.bookId == msg.bookRef.bookId ? unreadCount + 1 : unreadCount;
                }
            }

            // The count is at least 1, so a lone message keeps its own title.
            if (unreadCount == 0)
                unreadCount = 1;

            String title = null;
            if (unreadCount == 1)
                title = msg.title;
            else {
                title = service.getResources().getString(R.string.nifachudehongbaobeilingqu);
            }
            String content = msg.body;

            // A title that is null, empty or "null" falls back to the raw body.
            String finalBody = (!(title == null || title.length() == 0 || "null"
                    .equals(title))) ? title : content;
            // Tags are stripped only after finalBody was chosen, so finalBody can still contain
            // them.
            content = stripActionTags(content);
            Intent intent = new Intent();

            if (!TextUtils.isEmpty(msg.actionUrl)) {
                // Several unread messages lead to the book's discussion area instead of the
                // message's own link.
                if (unreadCount == 1)
                    intent.setData(Uri.parse(msg.actionUrl));
                else
                    intent.setData(Uri.parse("QDReader://DiscussArea?bookID=" + msg.bookRef.qdBookId
                            + "&bookName=" + msg.bookRef.bookName));
            } else {
                intent.setClass(service, MainGroupActivity.class);
                intent.putExtra("sender", service.getChatItem(msg.senderId, msg.userId));
            }
            intent.putExtra("addTracker", true);
            intent.putExtra("msgId", msg.msgId);
            intent.putExtra("action", msg.actionUrl);
            intent.putExtra("msgBody", FormatUtils.truncateString(msg.body, 30));

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This uses request code 1 with FLAG_UPDATE_CURRENT; an existing PendingIntent that
            // matches this intent gets its extras replaced.
            PendingIntent contentIntent = PendingIntent.getActivity(service, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            //接下来处理Notification

            NotificationCompat.Builder compatBuilder =
                    new NotificationCompat.Builder(service);

            compatBuilder.setAutoCancel(true);
            compatBuilder.setContentTitle(finalBody);
            compatBuilder.setContentIntent(contentIntent);
            compatBuilder.setContentText(content);
            compatBuilder.setTicker(content);
            // The cast assumes the icon is a BitmapDrawable; otherwise it throws, and the catch
            // below logs it.
            compatBuilder.setLargeIcon(((BitmapDrawable) service.getResources().getDrawable(R.mipmap.icon)).getBitmap());
            compatBuilder.setSmallIcon(R.drawable.icon_read_manyredpocket);

            int noti_id = msg.bookRef.bookId;
            if (msg.hongBao.type != 2 && msg.hongBao.type != 1) {
                // msgId is folded into int range, so 2147483648 becomes 1.
                noti_id = (int) (msg.msgId % Integer.MAX_VALUE);
            }
            notificationManager.notify(noti_id, compatBuilder.build());
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
}
