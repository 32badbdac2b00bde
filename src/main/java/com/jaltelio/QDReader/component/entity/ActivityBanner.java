/*
 * Holds one banner entry read from a JSON object: title, description, picture URL and action URL,
 * taken from the keys Title, Des, Pic and ActionUrl.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class ActivityBanner {
    public String picUrl;
    public String title;
    public String description;
    public String actionUrl;

    public ActivityBanner(JSONObject jsonObject) {
        // A null object leaves all four fields null; with an object, any absent key gives the
        // optString default instead.
        if (jsonObject != null) {
            title = jsonObject.optString("Title");
            description = jsonObject.optString("Des");
            picUrl = jsonObject.optString("Pic");
            actionUrl = jsonObject.optString("ActionUrl");
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
