/*
 * Represents one category tag parsed from JSON, together with a selection flag. The flag starts
 * false, changes only through setSelected, and is never read from JSON.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.StringUtil;

import org.json.JSONObject;

public class CategoryTag {
    // "CateId":0,"CateName":"","TagName":""
    private long cateId;
    private String cateName;
    private String tagName;
    private boolean selected;


    public CategoryTag(JSONObject json) {
        // A null object and missing keys end in the same state: cateId -1 and empty names.
        if (json != null) {
            cateId = json.optLong("CateId", -1);
            cateName = json.optString("CateName", "");
            tagName = json.optString("TagName", "");
            selected = false;
        } else {
            cateId = -1;
            cateName = "";
            tagName = "";
            selected = false;
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public long getCateId() {
        return cateId;
    }

    public String getCateName() {
        // Falls back to "" whenever StringUtil.isEmpty judges the stored name empty; getTagName
        // follows the same rule.
        return !StringUtil.isEmpty(cateName) ? cateName : "";
    }

    public String getTagName() {
        return !StringUtil.isEmpty(tagName) ? tagName : "";
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

}
