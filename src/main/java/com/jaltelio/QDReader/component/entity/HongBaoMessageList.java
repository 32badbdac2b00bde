/*
 * Builds one HongBaoMessage per object entry of the response's Data array, keeping array order.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The square's latest chat messages: "Data" is an array of objects with a "Message". */
public class HongBaoMessageList {
    private final List<HongBaoMessage> messages = new ArrayList<>();

    public HongBaoMessageList(JSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("Data");
        // A null json, a missing Data or a non-array Data gives an empty list. Non-object entries
        // are skipped, so [{"Message":"hi"}, 5] gives one message.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                HongBaoMessage message = new HongBaoMessage();
                message.message = item.optString("Message");
                messages.add(message);
            }
        }
    }

    /**
     * Returns the same list instance on each call, not a copy.
     */
    public List<HongBaoMessage> getMessages() {
        return messages;
    }
}
