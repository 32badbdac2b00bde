/*
 * Connects the current room's IM group to the presenter dispatch. enterRoom registers this object
 * as an IM message listener and then joins and announces the user. quitRoom unregisters it and
 * leaves, so the two calls must be paired. onNewMessages keeps only other users' messages from the
 * current room's group and converts the first element of each into a Command. Each Command is then
 * dispatched with arg1 = 0.
 */
package com.qq.reader.liveshow.presenters;

import android.os.Message;

import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.im.command.impl.Command;
import com.qq.reader.liveshow.model.im.message.SenderProfile;
import com.qq.reader.liveshow.utils.IMHelper;
import com.qq.reader.liveshow.utils.SxbLog;
import com.tencent.TIMCallBack;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessagePriority;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * Takes the user into the room's chat and out again, and hands every message of others in the
 * room to the presenters as a dispatch message: msg.what from LiveMessageType by the action,
 * msg.obj the Command, msg.arg1 1 for the user's own messages (sent by the screens themselves).
 */
public class LiveHelper extends LivePresenter implements TIMMessageListener {
    private static final String TAG = "LiveHelper";

    /** The dispatch type of a message with this action. */
    public static int typeOf(int action) {
        // Text, danmaku and gift actions have their own types. Any other action at or above
        // ACTION_SERVICE_FIRST is a service message, and any below it is a user message.
        switch (action) {
            case Command.ACTION_TEXT:
                return LiveMessageType.IM_MESSAGE;
            case Command.ACTION_DANMAKU:
                return LiveMessageType.IM_POPTEXT;
            case Command.ACTION_GIFT:
                return LiveMessageType.IM_GIFT;
            default:
                return action >= Command.ACTION_SERVICE_FIRST ? LiveMessageType.IM_Service : LiveMessageType.IM_USER;
        }
    }

    /** Joins the chat of the current room and tells the room the user came in. */
    public void enterRoom(final TIMCallBack callBack) {
        // The listener is added before the join and is not removed if the join fails; only
        // quitRoom removes it.
        TIMManager.getInstance().addMessageListener(this);
        IMHelper.joinRoom(CurLiveInfo.getRoomNum(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                // The entry announcement does not hold up the caller: its failure is only logged,
                // and the caller is told success without waiting for it.
                IMHelper.sendGroupMessage(Command.ACTION_ENTER, "", TIMMessagePriority.Low,
                        new TIMValueCallBack<TIMMessage>() {
                            @Override
                            public void onError(int code, String desc) {
                                SxbLog.e(TAG, "enter message failed: " + code + " " + desc);
                            }

                            @Override
                            public void onSuccess(TIMMessage message) {
                            }
                        });
                callBack.onSuccess();
            }
        });
    }

    public void quitRoom() {
        TIMManager.getInstance().removeMessageListener(this);
        IMHelper.quitRoom();
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            // Skipped here are the user's own messages (shown locally by send), messages with no
            // elements, and messages from any conversation other than this room's group.
            if (message.isSelf() || message.getElementCount() == 0 || message.getConversation() == null
                    || !IMHelper.getGroupId(CurLiveInfo.getRoomNum()).equals(message.getConversation().getPeer())) {
                continue;
            }
            TIMElem elem = message.getElement(0);
            Command command;
            try {
                // Only the first element is read. If it cannot be converted, the error is logged
                // and only that message is skipped.
                command = IMHelper.convertTIMMessage(elem);
            } catch (Exception e) {
                SxbLog.e(TAG, String.valueOf(e.getMessage()));
                continue;
            }
            // A plain text element carries no sender, so the IM sender id is used as both the id
            // and the nickname.
            if (command.getSender() == null) {
                command.setSender(new SenderProfile().setId(message.getSender()).setNickName(message.getSender()));
            }
            Message msg = Message.obtain();
            msg.what = typeOf(command.getAction());
            msg.obj = command;
            msg.arg1 = 0;
            notifyDataChange(msg);
        }
        return false;
    }

    @Override
    protected boolean doInBackground(Message msg) {
        return false;
    }
}
