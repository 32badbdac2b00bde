/*
 * Keeps one push WebSocket connected and routes traffic through it. Public calls and alarm
 * callbacks in onAction turn into action codes on taskQueue, which a TaskRunnable thread drains by
 * calling handleOpen, reopenConnection, handleWatchLog, handleOtherCheck or handleClose. After a
 * connect, a repeating 4-minute watchdog alarm pings the server, or resets the connection after 21
 * minutes of silence; failed connects schedule a reopen alarm with a growing delay. Sent positions
 * and some pings are tracked by stamp in stampedMessages until a matching Stamp comes back, and
 * CheckRunnable resets the connection when one waits longer than 30 s.
 */
package com.jaltelio.QDReader.component.msg;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.entity.payload.HandlerMessage;
import com.jaltelio.QDReader.component.entity.payload.JsonItem;
import com.jaltelio.QDReader.component.entity.payload.TimestampedText;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.network.WebCookieManager;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import org.json.JSONObject;

public class MsgSocketManager implements MsgServiceListener {
    private final MsgServiceComponents components;
    private final MsgReceiver receiver;
    MsgWebSocketClient webSocket;
    private ConnectivityManager connectivityManager;
    private NetworkState networkState;
    /**
     * Replies waiting for a send result; sendReplay adds them, and MsgDispatcher removes them by
     * matching Stamp.
     */
    public Vector<HandlerMessage> pendingMessages = new Vector<>();
    public boolean autoReconnect = true;
    /**
     * Delay in milliseconds before the reopen alarm fires; 0 makes the next reopenConnection start
     * over with a random 10–20 s delay.
     */
    private long backoffDelay = 0;
    private boolean started = false;
    private Random random;
    private AlarmScheduler broadcastSender;
    private String uriString;
    /**
     * Action codes waiting for the worker thread; taskRunning is true while a TaskRunnable is
     * draining this queue.
     */
    Vector<Integer> taskQueue = new Vector<>();
    boolean taskRunning = false;
    /**
     * Guarded by reopenLock; true while a reopen alarm is pending, so reopenConnection does not
     * stack a second one.
     */
    private Boolean reopenScheduled = false;
    private final Object reopenLock = new Object();
    private final StampListener stampListener;
    /**
     * Set on open and on every received message; the watchdog and handleOtherCheck measure silence
     * from it.
     */
    public long lastReceiveTime;
    private long lastBookId;
    private long lastChapterId;
    private ArrayList<Long> pingTimes = new ArrayList<>();
    /**
     * Most recent tracked entry answered by the server; watchDog tracks its pings only when this
     * entry's name is "DiscussAreaActivity".
     */
    public TimestampedText lastStamp;
    /**
     * Together with lastBookId and lastChapterId, resent by handleOpen after each successful
     * connect.
     */
    private String lastPosition = null;
    PowerManager.WakeLock wakeLock;
    /**
     * Tracked outgoing messages keyed by their send time in milliseconds, which is also the Stamp
     * the server echoes.
     */
    android.support.v4.util.LongSparseArray<TimestampedText> stampedMessages = new android.support.v4.util.LongSparseArray<>();
    final Object checkLock = new Object();
    boolean checkPosted = false;
    /**
     * Bound to the main looper, so CheckRunnable runs on the main thread even when postCheck is
     * called from the worker.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Runnable checkRunnable = new CheckRunnable(this);

    public MsgSocketManager(MsgServiceComponents component, MsgReceiver receiver, StampListener listener) {
        this.components = component;
        this.receiver = receiver;
        this.stampListener = listener;
        initComponents();
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initComponents() {
        // The partial wake lock is taken by TaskRunnable while it works; the network state
        // captured here is the baseline onNetworkChanged compares against.
        PowerManager pm = (PowerManager) components.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MsgSocket");
        broadcastSender = new AlarmScheduler(components);
        broadcastSender.setTargetClass(MsgServiceComponents.class);
        connectivityManager = (ConnectivityManager) components.getSystemService(components.CONNECTIVITY_SERVICE);
        networkState = new NetworkState(connectivityManager.getActiveNetworkInfo());
        random = new Random();
    }

    public void start() {
        openConnection();
        // started gates the reopen alarm in reopenConnection, and stop clears it again.
        started = true;
    }

    public void openConnection() {
        Logger.d("QDMSG", "MsgService:openConnection");
        enqueueTask(ACTION_OPEN);
    }

    public void onSocketOpen(org.java_websocket.handshake.ServerHandshake handshake) {
        lastReceiveTime = System.currentTimeMillis();
        // Drops the check and stamps left from the previous connection so they cannot reset the
        // new one.
        mainHandler.removeCallbacks(checkRunnable);
        checkPosted = false;
        stampedMessages.clear();
    }

    public void resetConnection() {
        Logger.d("QDMSG", "MsgService:reopenConnection");
        // Queued actions are dropped so the reopen is not held behind stale ones; ACTION_REOPEN
        // only schedules an alarm through reopenConnection.
        taskQueue.clear();
        enqueueTask(ACTION_REOPEN);
    }

    public boolean sendMessage(JsonItem msg) {
        try {
            // Returns true only when a socket exists, is open, and the send does not throw;
            // callers fall back on false.
            if (webSocket != null && webSocket.isOpen()) {
                webSocket.sendText(msg.toString());
                Logger.d("QDMSG", "send msg  :" + msg.toString());
                return true;
            }
        } catch (Exception e) {
            Logger.d("QDMSG", "send error");
        }
        return false;
    }

    public void watchDog() {
        // A watchdog tick resets the backoff, so a later reopen starts again from the random 10–20
        // s delay.
        backoffDelay = 0;
        if (webSocket != null) {
            long currentTime = System.currentTimeMillis();
            long period = currentTime - lastReceiveTime;
            Logger.d("QDMSG", "ACTION_WATCHING_DOG:currentTime:" + currentTime + "  period:" + period);
            // 21 minutes is 1,260,000 ms; if the last message came 22 minutes ago the connection
            // is reset, otherwise a ping is sent.
            if (period >= 21 * 60 * 1000) {
                resetConnection();
            } else {
                webSocket.sendPing();
                if (lastStamp != null && "DiscussAreaActivity".equals(lastStamp.name)) {
                    long check = System.currentTimeMillis();
                    Logger.d("QDMSG", "client  sendPing  check:" + check);
                    // The ping is tracked under its send time, reusing the name and timestamp of
                    // lastStamp, so CheckRunnable resets the connection if nothing answers within
                    // about 30 s.
                    stampedMessages.put(check, new TimestampedText(lastStamp.name, "" + check, lastStamp.timestamp));
                    pingTimes.add(check);
                    postCheck();
                }
            }
        } else {
            resetConnection();
        }
    }

    public void onReceive(String message) {
        Logger.d("QDMSG", "controller on receive msg");
        lastReceiveTime = System.currentTimeMillis();
        try {
            // Parsing starts at the first '{', so text before the JSON is skipped; with no '{' at
            // all, indexOf gives -1, substring throws, and the exception is caught and logged.
            JSONObject contentJson = new JSONObject(message.substring(message.indexOf("{")));
            // Runs before the Type check, so a stamped message without a Type still clears its
            // tracked entry.
            handleStamp(contentJson);
            int type = contentJson.optInt("Type", -1);
            if (type != -1) {
                JsonItem msg = new JsonItem(type, contentJson);
                Logger.d("QDMSG", "msg content: " + msg.toString());
                if (receiver != null) {
                    receiver.onMessage(msg);
                }
            } else {
                Logger.d("QDMSG", "onReceive error type msg");
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void closeConnection() {
        Logger.d("QDMSG", "MsgService:closeConnection");
        // Clearing the queue makes the close the next action the worker runs.
        taskQueue.clear();
        enqueueTask(ACTION_CLOSE);
    }

    public void onNetworkChanged() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) components.getSystemService(components.CONNECTIVITY_SERVICE);
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Skipped only when there is no network now and there was none before.
        if (networkInfo != null || networkState.isAvailable()) {
            NetworkState state = new NetworkState(networkInfo);
            if (!networkState.isSameAs(state)) {
                networkState.update(state);
                // Both alarms are cancelled on any change; an available network reconnects at once
                // with the backoff reset.
                broadcastSender.cancelAlarm(ACTION_WATCHING_DOG);
                broadcastSender.cancelAlarm(ACTION_REOPEN_CONNECTION);
                if (networkState.isAvailable()) {
                    Logger.d("QDMSG", "network change available");
                    backoffDelay = 0;
                    realReopen();
                } else {
                    Logger.d("QDMSG", "network change not available");
                    // Only the reference is dropped; the old socket is not closed here.
                    webSocket = null;
                    backoffDelay = 0;
                }
            }
        }
    }

    public void stop() {
        // Released first so the device is not kept awake during the close.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        closeConnection();
        // With started false, reopenConnection no longer schedules reopen alarms.
        started = false;
        broadcastSender.cancelAlarm(ACTION_WATCHING_DOG);
    }

    private void enqueueTask(int action) {
        Logger.d("QDMSG", "doWork:" + action);
        taskQueue.add(action);
        // Only one worker runs at a time; a running worker picks up this action because it loops
        // until the queue is empty.
        if (!taskRunning) {
            Logger.d("QDMSG", "doWork:begin thread:" + action);
            taskRunning = true;
            new Thread(new TaskRunnable(this)).start();
        }
    }

    final void handleOpen() throws InterruptedException {
        Logger.d("QDMSG", "socketControl.take():handleOpen");
        HashMap<String, String> header = new HashMap<>();
        String qdInfo = AppConfig.getInstance().getQDInfo();
        String cookie = WebCookieManager.getInstance().getCookie();
        // With no network nothing happens; onNetworkChanged reconnects once the network returns.
        if (networkState.isAvailable()) {
            if (webSocket != null && webSocket.isOpen()) {
                Logger.d("QDMSG", "socketControl.take():mWebSocket.isOpen()");
            } else {
                webSocket = null;
                // A null or empty host throws IllegalStateException, which TaskRunnable catches by
                // clearing the socket and calling reopenConnection.
                uriString = UserApi.getPushHost();
                if (null != uriString && !TextUtils.isEmpty(uriString)) {
                    Logger.d("QDMSG", "socketControl.take(): uri:" + uriString);
                    if (uriString == null) {
                        resetConnection();
                    } else {
                        webSocket = new MsgWebSocketClient(URI.create(uriString), this);
                        // Cookie and QDInfo headers are added only when they are non-empty.
                        if (cookie != null && cookie.length() > 0) {
                            header.put("Cookie", cookie);
                        }
                        if (qdInfo != null && qdInfo.length() > 0) {
                            header.put("QDInfo", qdInfo);
                        }
                        webSocket.setHeaders(header);
                        Intent intent = new Intent();
                        intent.setAction("MsgServiceComponents.CONNECT_ACTION");
                        components.sendBroadcast(intent);
                        // Blocks the worker until the handshake ends; success resets the backoff,
                        // starts the watchdog alarm and resends the last position.
                        if (webSocket.connectBlocking()) {
                            Logger.d("QDMSG", "connectBlocking");
                            backoffDelay = 0;
                            scheduleKeepAlive();
                            if (lastPosition != null) {
                                sendPosition(lastPosition, lastBookId, lastChapterId);
                            }
                        } else {
                            // Runs on the worker thread, whose loop then handles the queued
                            // ACTION_REOPEN.
                            resetConnection();
                        }
                    }
                } else {
                    throw new IllegalStateException("can't creat socket for null");
                }
            }
        }
    }

    /**
     * TaskRunnable maps these codes to handlers, and any code other than 1 to 4 closes the socket.
     */
    static final int ACTION_OPEN = 1;
    static final int ACTION_REOPEN = 2;
    static final int ACTION_WATCH = 3;
    static final int ACTION_OTHER = 4;
    static final int ACTION_CLOSE = 0;
    /**
     * Alarm action names handed to AlarmScheduler; they come back through onAction.
     */
    private static final String ACTION_REOPEN_CONNECTION = "com.jaltelio.QDReader.message.ACTION_REOPEN_CONNECTION";
    private static final String ACTION_WATCHING_DOG = "com.jaltelio.QDReader.message.ACTION_WATCHING_DOG";

    public void reopenConnection() {
        synchronized (reopenLock) {
            Logger.d("QDMSG", "reopenConnection:" + reopenScheduled);
            // An already pending alarm wins, so repeated failures do not push it later.
            if (reopenScheduled) {
                return;
            }
            if (networkState == null) {
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) components.getSystemService(components.CONNECTIVITY_SERVICE);
                }
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                networkState = new NetworkState(networkInfo);
            }
            // Offline, the backoff is reset and no alarm is set; onNetworkChanged reconnects when
            // the network returns.
            if (!networkState.isAvailable()) {
                backoffDelay = 0;
            } else {
                if (backoffDelay == 0) {
                    backoffDelay = nextBackoffDelay();
                } else {
                    // Grows by 30 s per attempt, capped at 600,000 ms; for example, 15,000 becomes
                    // 45,000, then 75,000, and a step to 615,000 is clipped to 600,000.
                    backoffDelay += 30 * 1000;
                    if (backoffDelay > 10 * 60 * 1000)
                        backoffDelay = 10 * 60 * 1000;
                }
                if (reopenScheduled) {
                    reopenScheduled = false;
                }
                if (broadcastSender == null) {
                    broadcastSender = new AlarmScheduler(components);
                    broadcastSender.setTargetClass(MsgServiceComponents.class);
                }
                broadcastSender.cancelAlarm(ACTION_REOPEN_CONNECTION);
                broadcastSender.cancelAlarm(ACTION_WATCHING_DOG);
                // The alarm is set only after start and before stop, and fires realReopen through
                // onAction.
                if (started && networkState.isAvailable() && !reopenScheduled) {
                    reopenScheduled = true;
                    broadcastSender.startAlarm(ACTION_REOPEN_CONNECTION, System.currentTimeMillis() + backoffDelay, 0);
                }
            }
        }
    }

    final void handleWatchLog() {
        Logger.d("QDMSG", "handleWatchLog");
        // Runs the watchdog on the worker thread, as queued by the watchdog alarm.
        watchDog();
    }

    /**
     * Same silence check as watchDog, but never pings; a missing socket also resets the
     * connection.
     */
    final void handleOtherCheck() {
        if (webSocket != null) {
            long currentTime = System.currentTimeMillis();
            long period = currentTime - lastReceiveTime;
            Logger.d("QDMSG", "Other:currentTime:" + currentTime + "  period:" + period);
            if (period >= 21 * 60 * 1000) {
                resetConnection();
            }
        } else {
            resetConnection();
        }
    }

    /**
     * Only an open socket is closed; null, closed or not-yet-open sockets are left as they are.
     */
    final void handleClose() {
        Logger.d("QDMSG", "socketControl.take():handleClose");
        if (webSocket == null) {
            Logger.d("QDMSG", "socketControl.take():mWebSocket == null");
        } else if (webSocket.isClosed()) {
            Logger.d("QDMSG", "socketControl.take():mWebSocket.isClosed()");
        } else if (!webSocket.isOpen()) {
            Logger.d("QDMSG", "socketControl.take():!mWebSocket.isOpen()");
        } else {
            // The watchdog is stopped before closing so it cannot reset the connection that is
            // being closed on purpose.
            broadcastSender.cancelAlarm(ACTION_WATCHING_DOG);
            autoReconnect = false;
            webSocket.close();
            webSocket = null;
        }
    }

    private void scheduleKeepAlive() {
        synchronized (reopenLock) {
            // A live connection makes any pending reopen alarm unnecessary, so the flag and alarm
            // are cleared under reopenLock.
            if (reopenScheduled) {
                reopenScheduled = false;
            }
            broadcastSender.cancelAlarm(ACTION_REOPEN_CONNECTION);
        }
        broadcastSender.cancelAlarm(ACTION_WATCHING_DOG);

        long wakeUpTime = System.currentTimeMillis()
                + 4 * 60 * 1000;
        // Repeats every 240,000 ms, with the first tick 4 minutes from now.
        broadcastSender.startAlarm(ACTION_WATCHING_DOG, wakeUpTime, 4 * 60 * 1000);
    }

    final void postCheck() {
        synchronized (checkLock) {
            Logger.d("QDMSG", "postCheck");
            // At most one check is pending at a time; CheckRunnable clears the flag when it runs.
            if (checkPosted) {
                Logger.d("QDMSG", "postCheck：return");
                return;
            }
            checkPosted = true;
            mainHandler.removeCallbacks(checkRunnable);
            mainHandler.postDelayed(checkRunnable, 30 * 1000);
        }
    }

    private void handleStamp(JSONObject jo) {
        try {
            if (!jo.isNull("Stamp")) {
                // A non-numeric Stamp throws NumberFormatException, which is caught and logged;
                // stamps that are not tracked, such as reply stamps, are ignored.
                Long check = Long.parseLong(jo.optString("Stamp"));
                TimestampedText stmp = stampedMessages.get(check);
                if (stmp != null) {
                    // Removing the entry stops CheckRunnable from treating it as unanswered.
                    stampedMessages.delete(check);
                    lastStamp = stmp;
                    Logger.d("QDMSG", "remove stamp:" + check + "   " + this.lastStamp.name);
                    if (stampListener != null) {
                        stampListener.onStampedMessage(lastStamp);
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private long nextBackoffDelay() {
        if (random == null) {
            random = new Random();
        }
        // Between 10,000 and just under 20,000 ms; for example, nextDouble of 0.5 gives 15,000.
        return 10 * 1000 + (long) (random.nextDouble() * 10 * 1000);
    }

    public void onAction(String action, Intent intent) {
        if (ACTION_WATCHING_DOG.equals(action)) {
            enqueueTask(ACTION_WATCH);
        } else if (ACTION_REOPEN_CONNECTION.equals(action)) {
            synchronized (reopenLock) {
                // Cleared before reopening so a later failure can schedule a new alarm.
                reopenScheduled = false;
            }
            // Unlike resetConnection, this reconnects at once without waiting for an alarm.
            realReopen();
        } else {
            enqueueTask(ACTION_OTHER);
        }
    }

    public void realReopen() {
        Logger.d("QDMSG", "realReopen");
        // Dropping queued actions and the pending alarm, then queueing close before open, makes
        // the old socket shut before a new one is made.
        taskQueue.clear();
        broadcastSender.cancelAlarm(ACTION_REOPEN_CONNECTION);
        closeConnection();
        openConnection();
    }

    /**
     * The position is kept even when sending fails, so the next successful connect sends it. The
     * stamp is tracked before the send, as the server's answer can come back at once, and dropped
     * when the send fails.
     */
    public void sendPosition(String content, long bookId, long chapterId) {
        Logger.d("QDMSG", "send position");
        JsonItem msg = MsgFactory.buildPositionMsg(content, bookId, chapterId);
        if (msg != null) {
            lastPosition = content;
            lastBookId = bookId;
            lastChapterId = chapterId;
            // Read as a long because buildPositionMsg stores the stamp as a number.
            long stamp = msg.data.optLong("Stamp");
            stampedMessages.put(stamp, new TimestampedText(content, "" + stamp, bookId));
            if (sendMessage(msg)) {
                Logger.d("add stamp:" + stamp);
                postCheck();
            } else {
                stampedMessages.remove(stamp);
            }
        }
    }

    public void sendReplay(Handler handler, int handlerMsgType, MessageItem messageItem) {
        Logger.d("QDMSG", "sendReplay");
        JsonItem msg = MsgFactory.buildReplayMsg(messageItem);
        if (msg != null) {
            if (sendMessage(msg)) {
                // The string stamp keys the pending entry that MsgDispatcher resolves when the
                // matching type 7 result arrives.
                pendingMessages.add(new HandlerMessage(4, messageItem, "" + msg.data.optString("Stamp"), handler, handlerMsgType));
            } else {
                // On a failed send, the item goes straight back to the caller's handler with the
                // given what code.
                Message m = Message.obtain();
                m.what = handlerMsgType;
                m.obj = messageItem;
                handler.sendMessage(m);
            }
        }
    }
}
