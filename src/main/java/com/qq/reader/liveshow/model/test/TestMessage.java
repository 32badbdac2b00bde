/*
 * Drives a background thread that floods the current live room's group chat with numbered text
 * messages. It adds a custom action 1012 message every fourth tick and a gift purchase request
 * every twentieth. startSendRandomMessage creates the thread only when none exists.
 * stopSendRandomMsg interrupts it, drops the reference and resets the shared counter, so a later
 * start numbers from 1 again. Text and custom messages go through IMHelper.sendGroupMessage, while
 * gifts pick a random entry from CurLiveInfo's gift list and request ServerUrl.buyGift through
 * OKhttpHelper, with the common request headers when available.
 */
package com.qq.reader.liveshow.model.test;

import com.qq.reader.liveshow.inject.IMoa;
import com.qq.reader.liveshow.inject.QavsdkInitializer;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.ResponseData.SendGiftRespon;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.presenters.OKhttpHelper;
import com.qq.reader.liveshow.presenters.RequestListener;
import com.qq.reader.liveshow.utils.IMHelper;
import com.qq.reader.liveshow.utils.ServerUrl;
import com.qq.reader.liveshow.utils.SxbLog;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessagePriority;
import com.tencent.TIMValueCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TestMessage {
    private static Thread mThread;
    private static Random random = new Random();
    private static int[] cmds = {1001, 1002, 1005, 1012, 1013};

    public static void startSendRandomMessage() {
        // Guard so repeated start calls do not spawn a second sender while one is running.
        if (mThread == null) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt during the sleep throws InterruptedException, which the
                        // catch below turns into the thread's exit.
                        while (!Thread.currentThread().isInterrupted()) {
                            commonMsgIndex++;
                            sendInputMsg("autobot："+commonMsgIndex);
                            // With the counter at 20, one pass sends the text "autobot：20", a 1012
                            // custom message and a gift.
                            if (commonMsgIndex%4==0) {
                                sendCommonMsg(1012, "");
                            }
                            if (commonMsgIndex%20==0) {
                                sendGift();
                            }
                            // The 25 ms pause sets the pace at roughly 40 text messages per
                            // second, not counting send time.
                            Thread.sleep(25);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            mThread.start();
        }
    }

    public static void stopSendRandomMsg() {
        commonMsgIndex = 0;
        // Clearing mThread after the interrupt lets the next start call create a fresh thread.
        if (mThread != null) mThread.interrupt();
        mThread = null;
    }

    /**
     * Counter shared by the sender thread and the stop call, and it numbers each text message.
     */
    static int commonMsgIndex = 0;

    static void sendInputMsg(String msg) {
        // Text messages are sent with action -1, while custom messages pass their own action code.
        IMHelper.sendGroupMessage(-1, msg,
                TIMElemType.Text, TIMMessagePriority.Normal, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int errCode, String errInfo) {

                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {

                    }
                });
    }

    static void sendCommonMsg(int action, String msg) {
        IMHelper.sendGroupMessage(action, msg,
                TIMElemType.Custom, TIMMessagePriority.Normal, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int errCode, String errInfo) {
                        SxbLog.e("Test","error with code "+errCode+ "   "+errInfo);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        SxbLog.e("Test", "success");
                    }
                });
    }

    static void sendGift() {
        final List<GiftItem> list = CurLiveInfo.getGiftItemList();
        // An empty gift list makes nextInt throw IllegalArgumentException, which is not an
        // IOException and so leaves this method uncaught.
        int position = random.nextInt(list.size());
        try {
            IMoa imoa = QavsdkInitializer.getInitalizer().getIMoa();
            Map<String, String> map = new HashMap<>();
            // Without an IMoa the request goes out with an empty header map.
            if (imoa != null) {
                map = imoa.getCommonRequestHeader();
            }
            // The random index doubles as the quantity: index 0 buys 1, index 3 buys 3.
            int count = position <= 0 ? 1 : position;
            GiftItem gift = list.get(position);
            // Gifts of type 2 are bought one at a time whatever the index, so index 3 still buys
            // 1.
            count = (gift.mType == 2) ? 1 : count;
            OKhttpHelper.getInstance().getAsync(
                    ServerUrl.buyGift(CurLiveInfo.getRoomNum(), gift.mId, count),
                    new RequestListener<SendGiftRespon>() {
                        @Override
                        public void onSuccess(int code, SendGiftRespon sendGiftRespon) {
                            SxbLog.e("TestMessage","send gift success : code ="+sendGiftRespon.code);

                        }

                        @Override
                        public void onError(int status, String errString) {
                            SxbLog.e("TestMessage","send gift error : code ="+status);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            SxbLog.e("TestMessage","send gift error : msg ="+e.getMessage());
                        }
                    }, map);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
