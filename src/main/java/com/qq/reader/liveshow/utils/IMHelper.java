/*
 * Wraps the IM SDK for the one live-room group the user is in at a time, kept in static state.
 * joinRoom logs in when the current user is not the IM login user and applies to join the room's
 * group. Only after the join succeeds does it store groupId and conversation, which
 * sendGroupMessage needs; quitRoom clears both. Custom messages carry the action, the param and
 * the current user's profile as UTF-8 JSON, and convertTIMMessage reads both element kinds back
 * into a Command.
 */
package com.qq.reader.liveshow.utils;

import com.google.gson.Gson;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.model.im.command.impl.Command;
import com.qq.reader.liveshow.model.im.message.SenderProfile;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessagePriority;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * The room's group chat. A text message is a text element; any other message is a custom element
 * holding JSON {"action", "param", "sender"} with the sender's profile. Sending needs a joined
 * room (joinRoom); otherwise the callback gets code 6200.
 */
public class IMHelper {
    private static final String TAG = "IMHelper";
    /**
     * The same charset is used to encode in sendGroupMessage and to decode in convertTIMMessage,
     * so the JSON bytes round-trip.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Code of "not in a room", the one the IM gives for no network. */
    public static final int ERROR_NOT_READY = 6200;

    /**
     * Shared by every caller: set on a successful join and cleared by quitRoom. A non-null
     * conversation is what isConversationReady reports.
     */
    private static TIMConversation conversation;
    private static String groupId;

    /** The chat group of a live room. */
    public static String getGroupId(int roomNum) {
        // For example, room 1024 gives "live_1024"; LiveHelper compares incoming conversation
        // peers against this value.
        return "live_" + roomNum;
    }

    /** Signs in as the current user if needed, then joins the room's group. */
    public static void joinRoom(int roomNum, final TIMCallBack callBack) {
        final String group = getGroupId(roomNum);
        final TIMCallBack join = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                TIMGroupManager.getInstance().applyJoinGroup(group, "", new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        SxbLog.e(TAG, "join " + group + " failed: " + code + " " + desc);
                        callBack.onError(code, desc);
                    }

                    @Override
                    public void onSuccess() {
                        // State is stored only after the join succeeds, so sends made before then
                        // fail with ERROR_NOT_READY.
                        groupId = group;
                        conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, group);
                        callBack.onSuccess();
                    }
                });
            }
        };
        // Login is skipped when the IM login user equals MySelfInfo's id. Otherwise login is
        // attempted with that id, and a login error goes to the caller.
        String self = MySelfInfo.getInstance().getId();
        if (self != null && self.equals(TIMManager.getInstance().getLoginUser())) {
            join.onSuccess();
        } else {
            TIMManager.getInstance().login(self, join);
        }
    }

    /** Leaves the joined room, if any. */
    public static void quitRoom() {
        // A failed quit is only logged, and the local state is cleared immediately whatever the
        // outcome.
        if (groupId != null) {
            final String group = groupId;
            TIMGroupManager.getInstance().quitGroup(group, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    SxbLog.e(TAG, "quit " + group + " failed: " + code + " " + desc);
                }

                @Override
                public void onSuccess() {
                }
            });
        }
        groupId = null;
        conversation = null;
    }

    public static boolean isConversationReady() {
        return conversation != null;
    }

    public static void sendGroupMessage(int action, String param, TIMMessagePriority priority,
            TIMValueCallBack<TIMMessage> callBack) {
        sendGroupMessage(action, param, TIMElemType.Custom, priority, callBack);
    }

    public static void sendGroupMessage(int action, String param, TIMElemType type, TIMMessagePriority priority,
            TIMValueCallBack<TIMMessage> callBack) {
        if (conversation == null) {
            // The callback runs synchronously here, before sendGroupMessage returns.
            callBack.onError(ERROR_NOT_READY, "not in a live room");
            return;
        }
        TIMMessage message = new TIMMessage();
        // A text element carries only param; the action is not sent.
        if (type == TIMElemType.Text) {
            TIMTextElem text = new TIMTextElem();
            text.setText(param);
            message.addElement(text);
        } else {
            try {
                MySelfInfo self = MySelfInfo.getInstance();
                JSONObject json = new JSONObject();
                json.put("action", action);
                json.put("param", param);
                // The profile is serialised with Gson and parsed back into a JSONObject so that it
                // nests as an object rather than as a string.
                json.put("sender", new JSONObject(new Gson().toJson(new SenderProfile().setId(self.getId())
                        .setNickName(self.getNickName()).setAvatar(self.getAvatar()))));
                TIMCustomElem custom = new TIMCustomElem();
                custom.setData(json.toString().getBytes(UTF8));
                // The action number is also stored, as text, in the element's desc.
                custom.setDesc(String.valueOf(action));
                message.addElement(custom);
            } catch (Exception e) {
                // A JSON or serialisation error reaches the caller as code -1, and nothing is
                // sent.
                callBack.onError(-1, e.getMessage());
                return;
            }
        }
        message.setPriority(priority);
        conversation.sendMessage(message, callBack);
    }

    /**
     * Reads one element: a text element is action -1 with the text and no sender (the caller
     * knows it); a custom element gives its action, param and sender. Throws on other elements or
     * bad data.
     */
    public static Command convertTIMMessage(TIMElem elem) throws Exception {
        Command command = new Command();
        if (elem.getType() == TIMElemType.Text) {
            command.setAction(-1);
            command.setPararms(((TIMTextElem) elem).getText());
            return command;
        }
        if (elem.getType() != TIMElemType.Custom) {
            throw new IllegalArgumentException("unknown element " + elem.getType());
        }
        // A missing "action" throws. A missing "param" becomes an empty string, and a missing
        // "sender" leaves the sender null for the caller to fill in.
        JSONObject json = new JSONObject(new String(((TIMCustomElem) elem).getData(), UTF8));
        command.setAction(json.getInt("action"));
        command.setPararms(json.optString("param"));
        JSONObject sender = json.optJSONObject("sender");
        if (sender != null) {
            command.setSender(new Gson().fromJson(sender.toString(), SenderProfile.class));
        }
        return command;
    }
}
