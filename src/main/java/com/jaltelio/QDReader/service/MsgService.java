/*
 * Message service that turns message items into notifications. handleMessage picks a notifier from
 * the item's contentKind, gated by a system switch and a social switch. loadMessages and
 * queryMessages pass every returned item through the push and red-packet notifiers before handing
 * the list back. runSync forwards a sync event to a book-update notifier. onCreate builds the
 * update helper given to default notifiers, so handleMessage relies on onCreate having run.
 */
package com.jaltelio.QDReader.service;

import android.app.PendingIntent;
import android.content.Intent;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.BaseNotifier;
import com.jaltelio.QDReader.bll.BookUpdateNotifier;
import com.jaltelio.QDReader.bll.DefaultNotifier;
import com.jaltelio.QDReader.bll.PushNotifier;
import com.jaltelio.QDReader.bll.RedPacketNotifier;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.msg.MsgServiceComponents;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.other.AppUpdateHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class MsgService extends MsgServiceComponents {
    private AppUpdateHelper msgListener;

    public MsgService() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void onCreate() {
        super.onCreate();
        this.msgListener = new AppUpdateHelper(this);
    }

    /**
     * Targets this service with the given action, using request code 0 and no flags. Intents that
     * differ only by action are distinct, so each action gets its own PendingIntent.
     */
    protected PendingIntent createPendingIntent(String action) {
        if (this == null) {
            return null;
        }
        Intent serviceIntent = new Intent(this, MsgService.class);
        serviceIntent.setAction(action);
        return PendingIntent.getService(this, 0, serviceIntent, 0);
    }

    public void onDestroy() {
        super.onDestroy();
        // restart so the message service keeps running
        startService(new Intent(this, MsgService.class));
    }

    public void runSync(int type, long lastUpdateTick) {
        // No message item is given here; the tick and type travel boxed as event arguments.
        new BookUpdateNotifier(this, null).handleEvent(Long.valueOf(lastUpdateTick), Integer.valueOf(type));
    }

    public void handleMessage(MessageItem messageItem) {
        BaseNotifier noter = null;
        // Both switches default to "0", which here means notifications are on. Integer.parseInt
        // throws NumberFormatException if a stored value is not numeric.
        String settingSystemMessage = QDConfig.getInstance().GetSetting("SettingSystemMsgSwitchKey", String.valueOf(0));
        String settingSocialityMessage = QDConfig.getInstance().GetSetting("SettingSocialityMsgSwitchKey", String.valueOf(0));
        switch (messageItem.contentKind) {
            case -1:
                // For kind -1, a system message (type 0) and a social message (type above 1) each
                // get a push notifier only while their switch is 0. Type 1 gets none.
                if (messageItem.messageType == 0 && Integer.parseInt(settingSystemMessage) == 0) {
                    noter = new PushNotifier(this, messageItem);
                    break;
                }
                if (messageItem.messageType > 1 && Integer.parseInt(settingSocialityMessage) == 0) {
                    noter = new PushNotifier(this, messageItem);
                }
                break;
            case 0:
                noter = new BookUpdateNotifier(this, messageItem);
                break;
            case 1:
                noter = new DefaultNotifier(this, messageItem);
                ((DefaultNotifier) noter).setBook(this.msgListener);
                break;
            // Kind 3 is shown only for type 0 with the system switch on. Any other kind, such as
            // 2, leaves noter null, so nothing is shown.
            case 3:
                if (messageItem.messageType == 0 && Integer.parseInt(settingSystemMessage) == 0) {
                    noter = new RedPacketNotifier(this, messageItem);
                    break;
                }
        }
        if (noter != null) {
            noter.show();
        }
    }

    public ArrayList<MessageItem> loadMessages(long channelId, long beginTick, long endTick, int state) {
        ArrayList<MessageItem> messages = super.loadMessages(channelId, beginTick, endTick, state);
        // Each item is offered to both notifiers with an empty argument array, and the list is
        // returned unchanged.
        Iterator it = messages.iterator();
        while (it.hasNext()) {
            MessageItem item = (MessageItem) it.next();
            new PushNotifier(this, item).handleEvent(new Object[0]);
            new RedPacketNotifier(this, item).handleEvent(new Object[0]);
        }
        return messages;
    }

    public ArrayList<MessageItem> queryMessages(int contentKind, long beginTick, long endTick, int state, boolean createOrder, boolean executeSave) {
        ArrayList<MessageItem> messages = super.queryMessages(contentKind, beginTick, endTick, state, createOrder, executeSave);
        Iterator it = messages.iterator();
        while (it.hasNext()) {
            MessageItem item = (MessageItem) it.next();
            new PushNotifier(this, item).handleEvent(new Object[0]);
            new RedPacketNotifier(this, item).handleEvent(new Object[0]);
        }
        return messages;
    }
}
