/*
 * Carries a book's listing data, filled either from a database row or from a JSON object. The two
 * constructors fill different field sets, so callers should read only the fields their source
 * sets: cover comes from a row, picUrl from JSON. Fields a source does not supply keep their Java
 * defaults of 0 or null.
 */
package com.jaltelio.QDReader.component.entity;

import android.database.Cursor;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONObject;

public class BookInfo {
    public long adId;
    public String cover;

    public String description;
    public String bookName;
    public String author;
    public long bookId;
    public String picUrl;
    public int wordsCount;
    public String bookStatus;
    public String categoryName;
    public int categoryId;


    /** A row of the browsing history (table browser_history_book); names are its column names. */
    public BookInfo(Cursor cursor, String[] names) {
        // names[i] must describe cursor column i. Matching ignores case, unknown names are
        // skipped, and the cursor must already be positioned on a row.
        for (int i = 0; i < names.length; i++) {
            if ("QDBookId".equalsIgnoreCase(names[i])) {
                bookId = cursor.getLong(i);
            } else if ("BookName".equalsIgnoreCase(names[i])) {
                bookName = cursor.getString(i);
            } else if ("Author".equalsIgnoreCase(names[i])) {
                author = cursor.getString(i);
            } else if ("Cover".equalsIgnoreCase(names[i])) {
                cover = cursor.getString(i);
            } else if ("Adid".equalsIgnoreCase(names[i])) {
                adId = cursor.getLong(i);
            }
        }
    }

    public BookInfo(JSONObject vBookInfo) {
        // A null object leaves every field at its default, and absent keys give "" or 0 from the
        // opt* calls.
        if (vBookInfo != null) {
            try {
                bookId = vBookInfo.optLong("BookId");
                bookName = vBookInfo.optString("BookName");
                author = vBookInfo.optString("Author");
                description = vBookInfo.optString("Description");
                categoryName = vBookInfo.optString("CategoryName");
                wordsCount = vBookInfo.optInt("WordsCount");
                bookStatus = vBookInfo.optString("BookStatus");
                picUrl = vBookInfo.optString("PicUrl");
                categoryId = vBookInfo.optInt("CategoryId");
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
