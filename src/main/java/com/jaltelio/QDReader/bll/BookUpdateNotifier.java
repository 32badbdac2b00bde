/*
 * Turns a book-update message into two notifications: a per-update notification with id 2 and a
 * bookshelf summary with id 1. show builds the click intent from the message's bookRef, raises a
 * per-book notice count kept in BookShelfManager settings, posts the summary through
 * notifyBookshelf, then posts notification 2. handleEvent later cancels these notifications on a
 * background thread and resets the count. The static fields are shared by every instance, so the
 * book recorded by one instance's show is what another instance's handleEvent compares against.
 */
package com.jaltelio.QDReader.bll;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.InboxStyle;
import android.support.v4.app.NotificationCompat.Style;

import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.service.MsgService;

import java.util.ArrayList;

public class BookUpdateNotifier extends BaseNotifier {
    /**
     * Holds the qdBookId of the book last posted as notification 2, not a time; handleEvent
     * compares a bookId against it to decide whether to cancel that notification.
     */
    static long lastNoticeTime;
    /**
     * Category passed to getBooksInCategory for both the summary and the cancel check; it stays 0
     * unless other code changes it.
     */
    static int shelfId = 0;

    /**
     * The book that the message refers to; it stays null when the constructor gets a null message,
     * so show would then fail on its first access.
     */
    private ShelfBookItem message;

    public BookUpdateNotifier(MsgService service, MessageItem msg) {
        super(service, msg);

        if (msg != null)
            message = msg.bookRef;
    }

    @Override
    public void show() {
        // 书籍更新
        Intent nt = new Intent();
        // When the chapter id equals the chapter tag, the intent points to the chapter after it
        // rather than the current one.
        if (message.chapterId == message.chapterTag) {
            long nextId = 0;
            // Any exception from the lookup, including a missing next chapter whose chapterId
            // cannot be read, leaves nextId at 0.
            try {
                nextId = ChapterListManager.getInstance(message.qdBookId, true).getNextChapter(message.chapterId).chapterId;
            } catch (Exception e) {
                Logger.exception(e);
            }
            // A lookup that yields 0 falls back to the current chapter, so ChapterId is never put
            // as 0 when chapterId itself is non-zero.
            if (nextId == 0) {
                nextId = message.chapterId;
            }
            nt.putExtra("BookId", message.bookId);
            nt.putExtra("ChapterId", nextId);
        } else {
            nt.putExtra("BookId", message.bookId);
        }

        // The count is stored as a string per message.bookId; a stored value that is not an
        // integer makes parseInt throw out of show.
        String last = BookShelfManager.getInstance().getBookSetting(message.bookId, "BookExtraUpdateNoticeCount");
        int notice = 0;
        if (last != null) {
            notice = Integer.parseInt(last);
        }

        // Without an actionUrl nothing is posted and the stored count is not incremented.
        if (msg.actionUrl != null) {
            Uri uri = Uri.parse(msg.actionUrl);

            String title = uri.getQueryParameter("bn") + AppHolder.getApplication().getString(R.string.yigengxin);
            String content = uri.getQueryParameter("cn") + AppHolder.getApplication().getString(R.string.dou_jixuyuedu);
            // The count is raised and saved before the title is built; for example a stored "2"
            // becomes 3, and the title is bn, the first string resource, 3, then the chapter
            // string resource.
            notice++;
            BookShelfManager.getInstance().setBookSetting(message.bookId, "BookExtraUpdateNoticeCount", "" + notice);
            String newTitle = title + notice
                    + AppHolder.getApplication().getString(R.string.zhang);
            nt.setData(uri);
            nt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 and no flags are used here.
            PendingIntent contentIntent = PendingIntent.getActivity(service, 0, nt, 0);
            NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(service);
            compatBuilder.setStyle((Style) null).setContentTitle(newTitle).setContentText(content).setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.icon_notification).setAutoCancel(true).setTicker(newTitle);
            // Passing false means a shelf with exactly one book cancels the summary instead of
            // showing it.
            notifyBookshelf(false);
            // The fixed id 2 makes each new book update replace the previous one.
            notificationManager.notify(2, compatBuilder.build());
            lastNoticeTime = message.qdBookId;
        }
    }

    /**
     * Posts or cancels the summary notification with id 1 for the books in category shelfId. It is
     * posted only when the list is non-empty and either showOne is true or there are at least two
     * books; for example, with showOne false, one book cancels it and three books give a title of
     * 3 followed by the string resource. The collapsed text lists every name in 《》 with the click
     * string after the last name, and the expanded InboxStyle gives one line per book with its
     * extraText appended unless that is null or the literal "null".
     */
    private void notifyBookshelf(boolean showOne) {
        Intent nt = new Intent();
        ArrayList<ShelfBookItem> list = BookShelfManager.getInstance().getBooksInCategory(shelfId);
        if (list.size() != 0 && (showOne || list.size() != 1)) {
            int count = list.size();
            String title = count + AppHolder.getApplication().getString(R.string.benyougengxin);

            InboxStyle style = new InboxStyle();

            String content = "";
            for (int i = 0; i < count; i++) {
                ShelfBookItem book = list.get(i);
                content += "《" + book.bookName + "》";
                if (i == count - 1) {
                    content += AppHolder.getApplication().getString(R.string.dianjichakan);
                }
                boolean hasExtra = book.extraText != null && !"null".equals(book.extraText);
                style.addLine("《" + list.get(i).bookName + "》" + " " + (hasExtra ? book.extraText : ""));
            }
            // A click on the summary opens the bookshelf through this URI rather than a specific
            // book.
            nt.setData(Uri.parse("QDReader://Bookshelf"));
            nt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent contentIntent = PendingIntent.getActivity(AppHolder.getApplication(), 0, nt, 0);
            NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(AppHolder.getApplication());
            compatBuilder.setStyle(style).setContentTitle(title).setContentText(content).setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.icon_notification).setLargeIcon(BitmapFactory.decodeResource(service.getResources(), R.mipmap.icon))
                    .setAutoCancel(true);

            if (compatBuilder != null) {
                try {
                    // A failure to post is logged and does not propagate to show.
                    notificationManager.notify(1, compatBuilder.build());
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

        } else {
            notificationManager.cancel(1);
        }
    }

    /**
     * Expects params[0] to be a Long (the qdBookId) and params[1] an Integer (the setting key);
     * other types throw ClassCastException before the thread starts. The work runs on a new thread
     * because it reads the shelf and writes a setting.
     */
    public void handleEvent(final Object... params) {
        final long bookId = (long) params[0];
        final int key = (int) params[1];
        new Thread(new Runnable() {
            public void run() {
                ArrayList<ShelfBookItem> list = BookShelfManager.getInstance().getBooksInCategory(shelfId);
                for (ShelfBookItem book : list) {
                    // The summary is cancelled if the book is still in the shelf category; the
                    // loop does not stop at the first match, so it may cancel more than once.
                    if (book.qdBookId == bookId) {
                        notificationManager.cancel(1);
                    }
                }
                // Resetting to "0" makes the next show start counting again from 1.
                BookShelfManager.getInstance().setBookSetting(key,
                        "BookExtraUpdateNoticeCount", "0");

                // Only the notification for the most recently announced book is cancelled; an
                // update for any other book leaves notification 2 in place.
                if (bookId == lastNoticeTime) {
                    notificationManager.cancel(2);
                }
            }
        }).start();
    }
}
