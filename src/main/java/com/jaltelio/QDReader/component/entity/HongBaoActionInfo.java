/*
 * Holds two strings, read from a JSON object or left null by the no-argument constructor.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoActionInfo {
    public String actionUrl;
    public String src;

    public HongBaoActionInfo() {
    }

    /** Reads the server's fields (keys are the field names capitalised). */
    public HongBaoActionInfo(JSONObject json) {
        if (json == null) {
            // Null input leaves both fields null, while a missing key gives an empty string
            // instead.
            return;
        }
        actionUrl = json.optString("ActionUrl");
        src = json.optString("Src");
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getSrc() {
        return src;
    }

}
