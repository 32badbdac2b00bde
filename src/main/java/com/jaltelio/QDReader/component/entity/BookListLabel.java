/*
 * Holds one book-list label read from a JSON object; listType, position and selected are not read
 * by the constructor and keep their initial values.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class BookListLabel {
    public Long id;
    public int listType = 1;
    public String name;
    public String description;
    public int bookListCount;
    public int position = 0;
    public boolean selected = false;

    /**
     * obj must be non-null; an absent Id becomes 0 and is boxed into the Long id, so id is never
     * null after construction.
     */
    public BookListLabel(JSONObject obj) {
        id = obj.optLong("Id");
        name = obj.optString("Name");
        description = obj.optString("Des");
        bookListCount = obj.optInt("BookListCount");
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
