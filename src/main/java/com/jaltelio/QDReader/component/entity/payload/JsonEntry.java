/*
 * Abstract base that pairs an int type with a JSONObject. toString gives "T<type>:<json>", or only
 * "T<type>" when serialising runs out of memory.
 */
package com.jaltelio.QDReader.component.entity.payload;

import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONObject;

public abstract class JsonEntry {
    public JSONObject data;
    public int type;

    @Override
    public String toString() {
        String return_v = "T" + type;
        try {
            return_v += (":" + data.toString());
        } catch (java.lang.OutOfMemoryError error) {
            Logger.exception(error);
        }
        return return_v;
    }

}
