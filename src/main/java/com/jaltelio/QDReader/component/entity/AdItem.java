/*
 * Holds one advertisement entry read from a JSON object, where missing keys fall back to "" for
 * strings and 0 for numbers through the opt* lookups. Only the image URL, extra data and type have
 * getters.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class AdItem {
    private String imageUrl;
    private String extraData;
    private String title;
    private int type;
    private long advertisementId;

    public AdItem() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * jsonObject must not be null, because the first optString call would throw a
     * NullPointerException.
     */
    public AdItem(JSONObject jsonObject) {
        imageUrl = jsonObject.optString("ImageUrl");
        extraData = jsonObject.optString("ExtraData");
        title = jsonObject.optString("Title");
        type = jsonObject.optInt("Type");
        advertisementId = jsonObject.optLong("AdvertisementId");
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getExtraData() {
        return extraData;
    }

    public int getType() {
        return type;
    }
}
