/*
 * Holds one record parsed from a JSON object. There are no setters, so after construction the
 * fields change only through direct writes to the public fields.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoGrabRecord {
    public int grabbedMoney;
    public long grabberAuthorId;
    public String grabberHeadIconUrl;
    public String grabberName;
    public long receivedTime;

    public HongBaoGrabRecord() {
    }

    /** Reads the server's fields (keys are the field names capitalised). */
    public HongBaoGrabRecord(JSONObject json) {
        if (json == null) {
            // Null input leaves the strings null and the numbers 0; a missing key yields an empty
            // string or 0 instead.
            return;
        }
        grabbedMoney = json.optInt("GrabbedMoney");
        grabberAuthorId = json.optLong("GrabberAuthorId");
        grabberHeadIconUrl = json.optString("GrabberHeadIconUrl");
        grabberName = json.optString("GrabberName");
        receivedTime = json.optLong("ReceivedTime");
    }

    public int getGrabbedMoney() {
        return grabbedMoney;
    }

    public long getGrabberAuthorId() {
        return grabberAuthorId;
    }

    public String getGrabberHeadIconUrl() {
        return grabberHeadIconUrl;
    }

    public String getGrabberName() {
        return grabberName;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

}
