/*
 * Pairs an int id with a name, and parseList turns a JSON array of objects into such pairs using
 * key names chosen by the caller. parseList returns null, not an empty list, for a null or empty
 * array. It skips entries that are not objects, and missing keys give -1 and an empty name. An
 * array of only non-objects therefore yields an empty list rather than null.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdNamePair {
    int id;
    String name;

    public IdNamePair(int id, String name) {
        this.id = id;
        this.name = name;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public static List<IdNamePair> parseList(JSONArray array, String idKey, String nameKey) {
        if (array == null || array.length() < 1) {
            return null;
        }
        List<IdNamePair> list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(new IdNamePair(item.optInt(idKey, -1), item.optString(nameKey, "")));
            }
        }
        return list;
    }
}
