/*
 * Holds book metadata and converts it to and from a JSON object whose keys are the field names in
 * PascalCase. fromJson builds a new instance on each call, and toJson writes out the current field
 * values.
 */
package com.jaltelio.QDReader.framework.widget.richtext.book;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONObject;

public class BookInfo {
    public long bookId;
    public String bookName;
    public int authorId;
    public String authorName;
    public String categoryName;
    public String bookStatus;

    public BookInfo() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns null when parsing throws, for example on text that is not a JSON object, after
     * logging the exception. Missing keys are not errors: numbers come back as 0 and strings as
     * empty.
     */
    public static BookInfo fromJson(String json) {
        BookInfo bookInfo = null;
        try {
            JSONObject object = new JSONObject(json);
            bookInfo = new BookInfo();
            bookInfo.bookId = object.optLong("BookId");
            bookInfo.bookName = object.optString("BookName");
            bookInfo.authorId = object.optInt("AuthorId");
            bookInfo.authorName = object.optString("AuthorName");
            bookInfo.categoryName = object.optString("CategoryName");
            bookInfo.bookStatus = object.optString("BookStatus");
        } catch (Exception e) {
            Logger.exception(e);
        }
        return bookInfo;
    }

    /**
     * If a put throws, the exception is logged and the keys already written are still returned.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("BookId", bookId);
            object.put("BookName", bookName);
            object.put("AuthorId", authorId);
            object.put("AuthorName", authorName);
            object.put("CategoryName", categoryName);
            object.put("BookStatus", bookStatus);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return object.toString();
    }

}
