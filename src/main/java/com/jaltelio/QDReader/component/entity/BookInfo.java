package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONObject;

/**
 * Book summary parsed from a server JSON object. A null object leaves every field at its Java
 * default: 0 for numbers, null for strings.
 */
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


    public BookInfo(JSONObject vBookInfo) {
        if (vBookInfo != null) {
            try {
                // Missing keys never throw here. optLong and optInt fall back to 0, and optString
                // falls back to an empty string.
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
