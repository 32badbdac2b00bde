package com.jaltelio.QDReader.component.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShelfBookExtra {

    public ShelfBookExtra() {
    }

    /** Reads the server's fields (keys are the field names capitalised). */
    public ShelfBookExtra(JSONObject json) {
        if (json == null) {
            return;
        }
    }

}
