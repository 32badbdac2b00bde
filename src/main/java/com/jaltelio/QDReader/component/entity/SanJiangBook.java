package com.jaltelio.QDReader.component.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class SanJiangBook {
    public boolean selected;
    public String sortKey;

    public SanJiangBook() {
    }

    /** Reads the server's fields (keys are the field names capitalised). */
    public SanJiangBook(JSONObject json) {
        if (json == null) {
            return;
        }
        selected = json.optBoolean("Selected");
        sortKey = json.optString("SortKey");
    }

}
