/*
 * Concrete JsonEntry that only stores the given type and JSON payload.
 */
package com.jaltelio.QDReader.component.entity.payload;

import org.json.JSONObject;

public class JsonItem extends JsonEntry {

    public JsonItem(int type, JSONObject data) {
        this.data = data;
        this.type = type;
    }
}
