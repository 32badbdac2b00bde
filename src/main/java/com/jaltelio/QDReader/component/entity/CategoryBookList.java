/*
 * Reads a category tag and the ids listed under ThreeBookIds from the nested
 * BookListWithSameCategory object of the given JSON.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryBookList {
    /**
     * tagType 2 and tagGroupId 4 survive only when the nested object is absent; when it exists
     * they are overwritten, becoming 0 if their keys are missing.
     */
    public int tagType = 2;
    public int tagGroupId = 4;
    public String tagName;
    public String description;
    public int count;
    public int tagId;
    public ArrayList<IdItem> bookIds = new ArrayList<>();

    public CategoryBookList(JSONObject jsonObject) {
        // jsonObject itself must be non-null; only the nested object may be missing, in which case
        // the names stay null, count and tagId stay 0 and bookIds stays empty.
        JSONObject sub = jsonObject.optJSONObject("BookListWithSameCategory");
        if (sub != null) {
            tagType = sub.optInt("TagType");
            tagGroupId = sub.optInt("TagGroupId");
            tagName = sub.optString("TagName");
            description = sub.optString("Des");
            count = sub.optInt("Count");
            tagId = sub.optInt("TagId");
            // When the sub-object exists, "ThreeBookIds" may carry the ids as an array.
            JSONArray arr = sub.optJSONArray("ThreeBookIds");
            // The null check sits in the loop condition, so a missing array runs zero iterations.
            // Example: [11, 12, 13] yields three items with ids 11, 12 and 13 in that order.
            for (int i = 0; arr != null && i < arr.length(); i++) {
                // Read as int, then widened into IdItem.bookId. Non-numeric entries become 0.
                int bookId = arr.optInt(i);
                IdItem item = new IdItem();
                item.bookId = bookId;
                bookIds.add(item);
            }
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }


}
