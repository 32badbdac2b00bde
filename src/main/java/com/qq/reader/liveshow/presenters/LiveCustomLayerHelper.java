/*
 * Turns the user's actions in the live room into server purchases and group-chat messages. admires
 * updates the screen first and then broadcasts without waiting for the result. sendGift and
 * sendDanmaku both go through buy, which asks the live server over HTTP; only when buy reports a
 * positive count do they call send. send posts the IM group message and, once it is sent,
 * dispatches it to the presenters through notifyDataChange with arg1 set to 1. judgeBalance is a
 * separate check whose result is one of the BALANCE_ constants. Every view call checks mView
 * first, because onDestroy sets it to null.
 */
package com.qq.reader.liveshow.presenters;

import android.app.Activity;
import android.os.Message;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.FillDataCallback;
import com.qq.reader.liveshow.inject.IMoa;
import com.qq.reader.liveshow.inject.QavsdkInitializer;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.model.ResponseData.GetBalanceResponse;
import com.qq.reader.liveshow.model.ResponseData.SendGiftRespon;
import com.qq.reader.liveshow.model.ServerResponseCode;
import com.qq.reader.liveshow.model.im.command.impl.Command;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.presenters.contract.LiveCustomLayerContract;
import com.qq.reader.liveshow.utils.IMHelper;
import com.qq.reader.liveshow.utils.ServerUrl;
import com.qq.reader.liveshow.utils.SxbLog;
import com.tencent.TIMMessage;
import com.tencent.TIMMessagePriority;
import com.tencent.TIMValueCallBack;

import java.io.IOException;
import java.util.Map;

/**
 * What the user does in the room: admire the host, send gifts and danmaku. Gifts and danmaku are
 * bought from the live server first; only a bought one is sent to the room.
 */
public class LiveCustomLayerHelper extends LivePresenter implements LiveCustomLayerContract.LiveCustomLayerPresenter {
    private static final String TAG = "LiveCustomLayerHelper";
    /** judgeBalance results. */
    public static final int BALANCE_ENOUGH = 0;
    public static final int BALANCE_TOO_LOW = 1;
    public static final int BALANCE_ERROR = 2;
    public static final int BALANCE_NETWORK_ERROR = 3;

    /**
     * The screen to update. It is null after onDestroy, so each asynchronous callback checks it
     * before use.
     */
    private LiveCustomLayerContract.LiveCustomLayerView mView;

    public LiveCustomLayerHelper(LiveCustomLayerContract.LiveCustomLayerView view) {
        mView = view;
    }

    /**
     * Common request headers come from the host app's IMoa, or null when there is none, in which
     * case getAsync adds no extra headers.
     */
    private static Map<String, String> header() {
        IMoa iMoa = QavsdkInitializer.getInitalizer().getIMoa();
        return iMoa != null ? iMoa.getCommonRequestHeader() : null;
    }

    @Override
    public void admires(Activity activity) {
        // A guest cannot admire: the view is asked to log in and nothing is sent or shown.
        if (MySelfInfo.getInstance().isGuest()) {
            if (mView != null) {
                mView.doLogin();
            }
            return;
        }
        // The local admire is dispatched before the IM send, so the thumb-up shows at once
        // whatever the send's outcome. A failed send is only logged by LoggingCallback.
        Message msg = Message.obtain();
        msg.what = LiveMessageType.LOCAL_ADMIRE;
        notifyDataChange(msg);
        IMHelper.sendGroupMessage(Command.ACTION_ADMIRE, "1", TIMMessagePriority.Lowest, new LoggingCallback());
        if (mView != null) {
            mView.refreshThumbUp();
        }
    }

    @Override
    public void judgeBalance(final int price, final FillDataCallback<Integer> callback) {
        try {
            // A null body, a non-success code or an HTTP error gives BALANCE_ERROR, and a
            // transport failure gives BALANCE_NETWORK_ERROR. For example, a balance of 100 against
            // a price of 100 gives BALANCE_ENOUGH, while a price of 101 gives BALANCE_TOO_LOW.
            OKhttpHelper.getInstance().getAsync(ServerUrl.getBalanceUrl(), new RequestListener<GetBalanceResponse>() {
                @Override
                public void onSuccess(int httpCode, GetBalanceResponse response) {
                    if (response == null || response.code != ServerResponseCode.SUCCESS) {
                        callback.onComplete(BALANCE_ERROR);
                    } else {
                        callback.onComplete(response.balance >= price ? BALANCE_ENOUGH : BALANCE_TOO_LOW);
                    }
                }

                @Override
                public void onError(int httpCode, String response) {
                    callback.onComplete(BALANCE_ERROR);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onComplete(BALANCE_NETWORK_ERROR);
                }
            }, header());
        } catch (IOException e) {
            // getAsync throws before anything is queued, so here the callback is called
            // synchronously instead of through the listener.
            callback.onComplete(BALANCE_NETWORK_ERROR);
        }
    }

    /** Buys count of the gift, then tells the room; the sender sees it at once. */
    public void sendGift(final int giftId, final int count) {
        buy(giftId, count, new FillDataCallback<Integer>() {
            @Override
            public void onComplete(Integer bought) {
                // Both 0 (the server refused) and -1 (the server was not reached) end here with
                // the same toast, and nothing is sent to the room.
                if (bought <= 0) {
                    if (mView != null) {
                        mView.showToast(R.string.error_happen_try_later);
                    }
                    return;
                }
                if (mView != null) {
                    mView.giftBuySuccess(bought);
                }
                // The param is "giftId,count" with the count the server reported; for example,
                // gift 7 bought 3 times gives "7,3". LiveGiftHelper reads it back through
                // parseGift.
                send(Command.ACTION_GIFT, giftId + "," + bought, TIMMessagePriority.Normal, LiveMessageType.IM_GIFT, null);
            }
        });
    }

    /** Buys the room's danmaku and sends text as one; the callback tells whether it went out. */
    public void sendDanmaku(final String text, final FillDataCallback<Boolean> callback) {
        // Without a danmaku gift for the room, nothing can be bought, so the caller hears false
        // without any request being made.
        GiftItem danmaku = CurLiveInfo.getDanmukuGift();
        if (danmaku == null) {
            callback.onComplete(false);
            return;
        }
        buy(danmaku.mId, 1, new FillDataCallback<Integer>() {
            @Override
            public void onComplete(Integer bought) {
                if (bought <= 0) {
                    if (mView != null) {
                        mView.showToast(R.string.error_happen_try_later);
                    }
                    callback.onComplete(false);
                    return;
                }
                // The caller's callback learns whether the IM send went out. A successful purchase
                // followed by a failed send still reports false.
                send(Command.ACTION_DANMAKU, text, TIMMessagePriority.High, LiveMessageType.IM_POPTEXT, callback);
            }
        });
    }

    /** Reports how many were bought: 0 when the server refused, -1 when it was not reached. */
    private void buy(int giftId, int count, final FillDataCallback<Integer> callback) {
        try {
            // On success the count is realCount but never less than 1: realCount 0 gives 1, and 5
            // gives 5. A null body, a non-success code or an HTTP error gives 0, and a transport
            // failure or an unbuildable request gives -1. The room number is read from CurLiveInfo
            // at call time.
            OKhttpHelper.getInstance().getAsync(ServerUrl.buyGift(CurLiveInfo.getRoomNum(), giftId, count),
                    new RequestListener<SendGiftRespon>() {
                        @Override
                        public void onSuccess(int httpCode, SendGiftRespon response) {
                            callback.onComplete(response != null && response.code == ServerResponseCode.SUCCESS
                                    ? Math.max(response.realCount, 1) : 0);
                        }

                        @Override
                        public void onError(int httpCode, String response) {
                            callback.onComplete(0);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            callback.onComplete(-1);
                        }
                    }, header());
        } catch (IOException e) {
            callback.onComplete(-1);
        }
    }

    /** Sends to the room and, once sent, shows it to the sender as a message of type what. */
    private void send(int action, String param, TIMMessagePriority priority, final int what,
            final FillDataCallback<Boolean> callback) {
        // On failure only the log and the callback are told, and the message is not shown locally.
        IMHelper.sendGroupMessage(action, param, priority, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                SxbLog.e(TAG, "send failed: " + code + " " + desc);
                if (callback != null) {
                    callback.onComplete(false);
                }
            }

            @Override
            public void onSuccess(TIMMessage message) {
                // The sent message's first element is converted back into a Command. arg1 = 1
                // tells LiveGiftHelper to credit the sender from MySelfInfo. A conversion error is
                // only logged, and the callback still hears true because the send itself
                // succeeded.
                try {
                    Message msg = Message.obtain();
                    msg.what = what;
                    msg.obj = IMHelper.convertTIMMessage(message.getElement(0));
                    msg.arg1 = 1;
                    notifyDataChange(msg);
                } catch (Exception e) {
                    SxbLog.e(TAG, String.valueOf(e.getMessage()));
                }
                if (callback != null) {
                    callback.onComplete(true);
                }
            }
        });
    }

    @Override
    protected boolean doInBackground(Message msg) {
        // This presenter handles none of the dispatched messages and returns false for each.
        return false;
    }

    @Override
    public void onDestroy() {
        // Only the view is dropped. Purchases and sends already in flight still complete, and
        // their view calls are skipped by the null checks.
        mView = null;
    }

    /** Only logs the outcome of a message nobody waits for. */
    private static final class LoggingCallback implements TIMValueCallBack<TIMMessage> {
        @Override
        public void onError(int code, String desc) {
            SxbLog.e(TAG, "send failed: " + code + " " + desc);
        }

        @Override
        public void onSuccess(TIMMessage message) {
        }
    }
}
