/*
 * Abstract base for the notifiers: the constructor keeps the service and the message and fetches
 * the NotificationManager from that service, which the service must be able to supply. Each
 * subclass posts or cancels its own notifications when show is called.
 */
package com.jaltelio.QDReader.bll;

import android.app.NotificationManager;
import android.content.Context;

import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.service.MsgService;

public abstract class BaseNotifier {
    protected NotificationManager notificationManager;
    protected MsgService service;
    protected MessageItem msg;

    public BaseNotifier(MsgService service, MessageItem msg) {
        this.service = service;
        this.msg = msg;
        this.notificationManager = (NotificationManager) this.service
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public abstract void show();
}
