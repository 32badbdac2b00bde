/*
 * Abstract Android service that owns the message connection and gives bound clients access to
 * message storage. onCreate wires a MsgSocketManager to two callbacks: incoming JsonItems go to a
 * MsgDispatcher, and timestamped acknowledgements go through processDiscussId to
 * PushSendHandler.redo. Start commands and system broadcasts become actions on the socket manager,
 * while most public methods pass straight through to the record and sender DAOs or to MessageSync.
 * Subclasses supply createPendingIntent, which AlarmScheduler uses for its alarms, and
 * handleMessage.
 */
package com.jaltelio.QDReader.component.msg;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.dao.MessageRecordDao;
import com.jaltelio.QDReader.component.dao.MessageSenderDao;
import com.jaltelio.QDReader.component.entity.Conversation;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.component.entity.payload.JsonItem;
import com.jaltelio.QDReader.component.entity.payload.TimestampedText;
import com.jaltelio.QDReader.component.push.MessageSync;
import com.jaltelio.QDReader.component.push.PushSendHandler;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 消息服务主体类 客户端接入
 */
public abstract class MsgServiceComponents extends Service {
    /**
     * Null before onCreate and after onDestroy; several methods check for that.
     */
    public MsgSocketManager connection;
    MsgDispatcher messageHandler;
    private MessageSync dataManager;
    private PushSendHandler discussSender;
    /**
     * 接收消息回调
     */
    private MsgReceiver receiveListener;
    private StampListener ackListener;
    public MsgServiceComponents() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    /**
     * service 系统事件 收到广播
     */
    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Routes the three actions registered in onCreate. A connectivity change lets the
            // socket manager react to the network, and login completion asks it to reopen the
            // connection. A position broadcast is forwarded with book and chapter ids that default
            // to -1 when missing.
            Logger.d("QDMSG", "onReceive:" + intent.getAction());
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connection.onNetworkChanged();
            } else if ("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE".equals(intent.getAction())) {
                connection.onAction("com.jaltelio.QDReader.message.ACTION_REOPEN_CONNECTION", intent);
            } else if ("com.jaltelio.QDReader.service.ACTION_SEND_POSITION".equals(intent.getAction())) {
                String position = intent.getStringExtra("position");
                long bookId = intent.getLongExtra("bookid", -1);
                long chapterId = intent.getLongExtra("chapterid", -1);
                if (connection != null) {
                    connection.sendPosition(position, bookId, chapterId);
                }
            }
        }
    };

    /**
     * service生命周期IbinderService
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.discussSender = new PushSendHandler(this);
        receiveListener = new MsgReceiver() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onMessage(JsonItem response) {
                // connection.start() runs before messageHandler is assigned further down in
                // onCreate, so messages arriving in between hit this check and are not dispatched.
                if (messageHandler != null) {
                    Logger.d("QDMSG", "service receive msg");
                    messageHandler.dispatch(response);
                }
            }
        };
        ackListener = new StampListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onStampedMessage(TimestampedText response) {
                // The acknowledgement's timestamp reaches the push sender's redo through
                // processDiscussId.
                processDiscussId(response.timestamp);
            }
        };
        connection = new MsgSocketManager(this, receiveListener, ackListener);
        connection.start();
        AppHolder.setApplication(getApplication());
        Logger.d("QDMSG", "msg service onCreate");
        // Below Android 4.3 the service runs in the foreground with a blank notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(63538, new Notification());
        }
        dataManager = MessageSync.getInstance(this);
        messageHandler = new MsgDispatcher(dataManager, connection);
        // A failed registration is only logged. onDestroy also wraps its unregister in a try,
        // because unregistering a receiver that was never registered throws.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("com.jaltelio.QDReader.service.ACTION_SEND_POSITION");
            registerReceiver(eventReceiver, filter);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(eventReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stopping and nulling the manager sends later calls down their fallback paths:
        // dispatchMessage posts directly to the handler, and isInDiscussArea returns false.
        if (connection != null) {
            connection.stop();
            connection = null;
        }
        super.onDestroy();
        Logger.d("QDMSG", "msg service onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_REDELIVER_INTENT asks the system to restart the service after it is killed and to
        // deliver the last intent again.
        return START_REDELIVER_INTENT;
    }

    /**
     * oncreate之后会调用
     */
    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent is ignored. The XG action carries its JSON payload in the extra named
        // action, and every other action goes to the socket manager.
        if (intent != null) {
            String action = intent.getAction();
            Logger.d("QDMSG", "onStart:" + action);
            if ("com.jaltelio.QDReader.message.ACTION_XG_ACTION".equals(action)) {// 信鸽推送
                handleXgPush(intent.getStringExtra("action"));
            } else {
                connection.onAction(action, intent);// 交给socketmanager 去分发action
            }
        }
    }

    /**
     * 处理信鸽push
     */
    private void handleXgPush(String json) {
        try {
            JSONObject xgObject = new JSONObject(json);
            // Only payloads flagged isXGPush are passed to MessageSync. A null or unparsable
            // string throws, and the error is printed, not rethrown.
            if (xgObject != null && xgObject.optBoolean("isXGPush")) {
                MessageSync.getInstance(this).handleTimedResult(xgObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 代理方法 请看 discussSender里实现
     *
     * @param time
     */
    public void processDiscussId(long time) {
        // Does nothing if called before onCreate has created the sender.
        if (discussSender != null) {
            discussSender.redo(time);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder, but every one of them points at this same service
        // instance.
        return new LocalBinder(this);
    }

    public long insertMessage(MessageItem item) {
        return MessageRecordDao.saveRecordAndUpdateSender(item);
    }

    public void updateSentMessage(MessageItem item) {
        MessageRecordDao.updateSentRecord(item);
    }

    public ArrayList<MessageItem> loadMessages(long uid, long fromId, long offset, int count) {
        return MessageRecordDao.listFromSender(uid, fromId, offset, count);
    }

    /**
     * dao
     */
    public ArrayList<MessageItem> queryMessages(int source, long uid, long fromId, int anchorId, boolean hasUnread,
            boolean after) {
        return MessageRecordDao.listByType(source, uid, fromId, anchorId, hasUnread, after);
    }

    /**
     * dao
     */
    public ArrayList<MessageItem> loadDiscussMessages(long topicId, long uid, long anchorId) {
        // Unlike the other queries, discussion messages come from MessageSync, which is set up in
        // onCreate.
        return dataManager.loadMessages(topicId, uid, anchorId);
    }

    /**
     * dao
     */
    public ArrayList<Conversation> getChatItems(long uid) {
        return MessageSenderDao.listByUser(uid);
    }

    /**
     * dao
     */
    public void saveChatItem(Conversation item) {
        MessageSenderDao.updateSender(item);
    }

    /**
     * dao
     */
    public Conversation getChatItem(long uid, long fromId) {
        return MessageSenderDao.findSender(uid, fromId);
    }

    /**
     * dao
     */
    public void deleteChatItem(long uid, long fromId) {
        MessageSenderDao.deleteBySenderAndUser(uid, fromId);
    }

    /**
     * dao
     */
    public void clearChat(long uid) {
        MessageSenderDao.deleteByUser(uid);
    }

    /**
     * 转给pushsender 调用
     */
    public void sendDiscussReply(RedPacketInfo item) {
        Logger.d("QDMSG", "service sendDiscussReplay:" + item.message);
        discussSender.send(item);
    }

    /**
     * dao
     */
    public void markDiscussRead(long topicId, long chapterId) {
        dataManager.updateMessageFlag(topicId, chapterId);
    }

    /**
     * dao
     */
    public void setDiscussState(long id, int state) {
        dataManager.updateMessageStatus(id, state);
    }

    public void dispatchMessage(Handler handler, int what, MessageItem item) {
        // With a live connection the reply goes through the socket manager with the handler and
        // the what code. Without one, the item is posted straight to the handler as a Message with
        // the same what, so the caller still gets a callback.
        if (connection != null) {
            connection.sendReplay(handler, what, item);
        } else {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = item;
            handler.sendMessage(msg);
        }
    }

    /**
     * 是否在讨论区
     */
    public boolean isInDiscussArea(long chapterId) {
        boolean isIn = false;
        // True only when the socket manager's last stamp has a timestamp equal to chapterId and
        // the name DiscussAreaActivity; a stamp of (42, DiscussAreaActivity) gives true for 42 and
        // false for 43.
        if (connection != null && connection.lastStamp != null && connection.lastStamp.timestamp == chapterId && "DiscussAreaActivity".equals(connection.lastStamp.name)) {
            isIn = true;
            Logger.d("QDMSG", "isInDiscussArea:" + isIn);
        }
        return isIn;
    }

    /**
     * 见实现类
     */
    protected abstract PendingIntent createPendingIntent(String action);

    /**
     * 处理类型接口
     */
    public abstract void handleMessage(MessageItem item);

    /** Stores the changed state (for example sent or failed) of a message. */
    public void updateMessage(MessageItem item) {
        // Same DAO call as updateSentMessage.
        MessageRecordDao.updateSentRecord(item);
    }
}
