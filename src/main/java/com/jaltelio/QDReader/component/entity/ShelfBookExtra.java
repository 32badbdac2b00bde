package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

/**
 * A shelf book's activity banner as the shelf-tags answer gives it (one per WorkId): title,
 * content, image and action url, read the way BannerItem2 reads them.
 */
public class ShelfBookExtra extends BannerItem2 {

    public ShelfBookExtra() {
        this(null);
    }

    public ShelfBookExtra(JSONObject json) {
        super(json == null ? new JSONObject() : json);
    }
}
