/*
 * Holds a topic's id, name, image URL and description read from JSON; the description has no
 * getter.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class TopicItem {
    private long topicId;
    private String name;
    private String imageUrl;
    private String description;

    public TopicItem() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * jsonObject must be non-null; missing keys give 0 for the id and empty strings for the text
     * fields.
     */
    public TopicItem(JSONObject jsonObject) {
        imageUrl = jsonObject.optString("ImageUrl");
        topicId = jsonObject.optLong("TopicId");
        name = jsonObject.optString("Name");
        description = jsonObject.optString("Description");
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getName() {
        return name;
    }
}
