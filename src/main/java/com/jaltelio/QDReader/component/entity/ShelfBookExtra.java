package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

/**
 * A shelf book's activity banner as the shelf-tags answer gives it (one per WorkId): title,
 * content, image and action url, read the way ShelfBannerItem reads them.
 */
public class ShelfBookExtra extends ShelfBannerItem {

    public ShelfBookExtra() {
        this(null);
    }

    public ShelfBookExtra(JSONObject json) {
        super(json == null ? new JSONObject() : json);
    }
}
