package com.jaltelio.QDReader.component.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoSummary {
    public int totalCount;

    public HongBaoSummary() {
    }

    /** Reads the server's fields (keys are the field names capitalised). */
    public HongBaoSummary(JSONObject json) {
        if (json == null) {
            return;
        }
        totalCount = json.optInt("TotalCount");
    }

    public int getTotalCount() {
        return totalCount;
    }

}
