/*
 * Holds nine values read from a JSON object by the second constructor, exposed both as public
 * fields and through getters. The no-argument constructor leaves all of them at 0 or null.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoBookInfo {
    public long bookId;
    public String bookName;
    public long createTime;
    public String creatorHeadIconUrl;
    public String creatorName;
    public long hongBaoId;
    public String message;
    public int status;
    public int type;

    public HongBaoBookInfo() {
    }

    /** Reads the server's fields (keys are the field names capitalised). */
    public HongBaoBookInfo(JSONObject json) {
        if (json == null) {
            // Null input keeps the strings null, unlike a missing key, which gives an empty
            // string.
            return;
        }
        // Numeric fields fall back to 0 when a key is missing or not a number, so an id of 0
        // cannot be told apart from no id.
        bookId = json.optLong("BookId");
        bookName = json.optString("BookName");
        createTime = json.optLong("CreateTime");
        creatorHeadIconUrl = json.optString("CreatorHeadIconUrl");
        creatorName = json.optString("CreatorName");
        hongBaoId = json.optLong("HongBaoId");
        message = json.optString("Message");
        status = json.optInt("Status");
        type = json.optInt("Type");
    }

    public long getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreatorHeadIconUrl() {
        return creatorHeadIconUrl;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public long getHongBaoId() {
        return hongBaoId;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

}
