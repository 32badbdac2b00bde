/*
 * Routes each parsed incoming message by its type. Type 3 content goes to
 * MessageSync.handleTimedResult, and type 7 content answers a reply sent by
 * MsgSocketManager.sendReplay. For type 7, the pending entry with the same Stamp is taken out of
 * msgService.pendingMessages, and only an explicit Result of 0 marks its messages as state 4 and
 * saves them. Other types, and a null message, are dropped.
 */
package com.jaltelio.QDReader.component.msg;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.dao.MessageRecordDao;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.entity.payload.HandlerMessage;
import com.jaltelio.QDReader.component.entity.payload.JsonItem;
import com.jaltelio.QDReader.component.push.MessageSync;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class MsgDispatcher {
    private final MessageSync dataHelper;
    private final MsgSocketManager msgService;

    public MsgDispatcher(MessageSync dataHelper, MsgSocketManager msgService) {
        this.dataHelper = dataHelper;
        this.msgService = msgService;
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void handleReadResult(JSONObject content) {
        dataHelper.handleTimedResult(content);
    }

    private HandlerMessage removePendingByStamp(JSONObject content) {
        // optString gives an empty string for a missing Stamp, so such content matches only a
        // pending entry whose text is empty; when several entries share a stamp, the last one
        // found is the one removed.
        if (content != null) {
            String stamp = content.optString("Stamp");
            HandlerMessage pending = null;
            for (HandlerMessage pm : msgService.pendingMessages) {
                if (stamp.equals(pm.text)) {
                    pending = pm;
                }
            }
            if (pending != null) {
                msgService.pendingMessages.remove(pending);
            }
            return pending;
        } else {
            return null;
        }
    }


    private void handleSendResult(JSONObject content) {
        HandlerMessage pending = removePendingByStamp(content);
        if (pending != null) {
            // A missing Result reads as -1, so only an explicit 0 counts as success; any other
            // value still removes the pending entry but leaves message states unchanged.
            int result = content.optInt("Result", -1);
            if (result == 0) {
                // The stored object is cast to a list of MessageItem, and all items are written in
                // one batch after their state is set.
                ArrayList<MessageItem> msgs = (ArrayList<MessageItem>) pending.obj;
                for (MessageItem msg : msgs) {
                    msg.state = 4;
                }
                MessageRecordDao.batchUpdateState(msgs);
            }
        }
    }

    public void dispatch(JsonItem msg) {
        if (msg == null) {
            Logger.d("receive QDMsg is null");
            return;
        }
        Logger.d("handleMsg");
        switch (msg.type) {
            case 3:
                handleReadResult(msg.data);
                break;
            case 7:
                handleSendResult(msg.data);
                break;
            default:
                break;
        }
    }
}
