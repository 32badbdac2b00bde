/*
 * Reads a banner's title, content, image and action URL from JSON once and exposes them through
 * getters; ShelfBookExtra reuses this constructor.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

/**
 * Immutable after construction; only getters are exposed. j must be non-null, and missing keys
 * give "".
 */
public class ShelfBannerItem {
    private String title;
    private String content;
    private String image;
    private String actionUrl;

    public ShelfBannerItem(JSONObject j) {
        // optString turns non-string values into text, so a number 5 under Title gives "5".
        title = j.optString("Title");
        content = j.optString("Content");
        image = j.optString("Image");
        actionUrl = j.optString("ActionUrl");
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public String getTitle() {
        return title;
    }
    public String getContent() {
        return content;
    }
    public String getImage() {
        return image;
    }
    public String getActionUrl() {
        return actionUrl;
    }
}
