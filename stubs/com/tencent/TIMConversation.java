// Stand-in for the IM SDK conversation (com.tencent.TIMConversation), not served by any registry: sending
// hands the message to this process's listeners.
package com.tencent;

import java.util.Collections;

/**
 * A chat with one peer or in one group.
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Sends as the signed-in user. In a group the user must have joined it. On success the callback
     * gets the stamped message first, then the message listeners get it.
     */
    public void sendMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        final String sender = manager.getLoginUser();
        final int code;
        final String desc;
        if (sender == null) {
            code = 6014;
            desc = "not logged in";
        } else if (type == TIMConversationType.Group && !TIMGroupManager.getInstance().isMember(peer)) {
            code = 10007;
            desc = "not a group member";
        } else {
            code = 0;
            desc = null;
        }
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    if (callBack != null) {
                        callBack.onError(code, desc);
                    }
                    return;
                }
                message.stamp(sender, TIMConversation.this);
                if (callBack != null) {
                    callBack.onSuccess(message);
                }
                manager.deliver(Collections.singletonList(message));
            }
        });
    }
}
