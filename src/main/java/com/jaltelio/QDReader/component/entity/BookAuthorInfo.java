/*
 * Holds a book together with its author's details, read from a JSON object in the constructor,
 * after which sanitizeStrings normalises the two name fields.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.StringUtil;

import org.json.JSONObject;

public class BookAuthorInfo {
    public long bookId;
    public String bookName;
    public String description;
    public long authorId;
    public String authorName;
    public String authorIconUrl;
    public int count;

    /**
     * obj must not be null, since every field is read from it directly; missing numeric keys yield
     * 0, and count is also given 0 as its explicit fallback.
     */
    public BookAuthorInfo(JSONObject obj) {
        bookId = obj.optLong("BookId");
        bookName = obj.optString("BookName");
        description = obj.optString("Des");
        authorId = obj.optLong("AuthorId");
        authorName = obj.optString("AuthorName");
        authorIconUrl = obj.optString("AuthorIconUrl");
        count = obj.optInt("count", 0);

        sanitizeStrings();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Runs after all fields are read so that bookName and authorName are "" whenever
     * StringUtil.isEmpty reports them empty; description and authorIconUrl are left as read.
     */
    private void sanitizeStrings() {
        if (StringUtil.isEmpty(bookName)) {
            bookName = "";
        }
        if (StringUtil.isEmpty(authorName)) {
            authorName = "";
        }
    }
}
