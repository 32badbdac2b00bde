/*
 * Binds the reader activity to the message service. On connect, the service taken from the local
 * binder is stored in the activity and a sync starts for the open book; on disconnect, that
 * reference is cleared. Any exception while connecting leads to a background task instead.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.msg.LocalBinder;
import com.jaltelio.QDReader.service.MsgService;

class ReaderMsgServiceConnection implements ServiceConnection {
    final QDReaderActivity activity;

    ReaderMsgServiceConnection(QDReaderActivity activity) {
        this.activity = activity;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.msgService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            activity.msgService = (MsgService) ((LocalBinder) binder).getService();
            // With no book loaded, the service is still stored but no sync runs.
            if (activity.book != null) {
                activity.msgService.runSync(activity.book.bookId, activity.book.qdBookId);
            }
            return;
        } catch (Exception e) {
            // Runs on a new thread and resets the book's update notice count; the bind is not
            // retried.
            new Thread(new ReaderNoticeCountResetTask(this)).start();
        }
    }
}
