/*
 * Callback that MsgSocketManager.onReceive calls with each incoming message that carries a Type.
 */
package com.jaltelio.QDReader.component.msg;

import com.jaltelio.QDReader.component.entity.payload.JsonItem;

public interface MsgReceiver {
    void onMessage(JsonItem msg);
}
