/*
 * Builds outgoing messages as JsonItem objects whose JSON body repeats the item's type and carries
 * a Stamp taken from the current time in milliseconds; the server echoes that Stamp so answers can
 * be matched to what was sent. A JSONException is logged and yields null, and callers skip sending
 * on null.
 */
package com.jaltelio.QDReader.component.msg;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.entity.payload.JsonItem;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgFactory {
    public MsgFactory() {
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static JsonItem buildReplayMsg(MessageItem message) {
        Logger.d("make sendReplay msg");
        JSONObject body = null;
        long stamp = System.currentTimeMillis();
        try {
            body = new JSONObject();
            body.put("Type", 4);
            body.put("ToUserId", message.senderId);
            body.put("Body", message.body);
            // The reply stamp is stored as a string, and sendReplay reads it back with optString
            // to key its pending entry.
            body.put("Stamp", "" + stamp);
        } catch (JSONException e) {
            Logger.exception(e);
            body = null;
        }
        if (body != null) {
            return new JsonItem(4, body);
        }
        return null;
    }

    public static JsonItem buildPositionMsg(String content, long bookId, long chapterId) {
        Logger.d("make position msg");
        JSONObject body = null;
        long stamp = System.currentTimeMillis();
        try {
            body = new JSONObject();
            body.put("Type", 9);
            body.put("BookID", bookId);
            body.put("Position", content);
            // Stored as a number here; sendPosition reads it with optLong to key stampedMessages,
            // and handleStamp parses the echoed value as a long.
            body.put("Stamp", stamp);
            body.put("ChapterId", chapterId);
        } catch (JSONException e) {
            Logger.exception(e);
            body = null;
        }
        if (body != null) {
            return new JsonItem(9, body);
        }
        return null;
    }
}
