/*
 * Holds the outcome of a red-packet event as the server reports it: grabbed counts and amounts
 * next to totals, the number of packets, the elapsed time, and the book and user shown with it.
 * The JSON constructor reads each key once and the getters return the fields unchanged.
 * HongBaoSummary inherits both. No field is derived from another.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoResultInfo {
    public long authorId;
    public long bookId;
    public String bookName;
    public String content;
    public long elapsedTime;
    public int grabbedAmount;
    public int grabbedCount;
    public int hongBaoCount;
    public int totalAmount;
    public int totalCount;
    public String userHeadIconUrl;
    public String userName;

    public HongBaoResultInfo() {
    }

    /** Reads the server's fields (keys are the field names capitalised). */
    public HongBaoResultInfo(JSONObject json) {
        // A null object keeps the empty-constructor defaults of 0 and null; a missing key gives 0
        // or "" instead.
        if (json == null) {
            return;
        }
        authorId = json.optLong("AuthorId");
        bookId = json.optLong("BookId");
        bookName = json.optString("BookName");
        content = json.optString("Content");
        elapsedTime = json.optLong("ElapsedTime");
        // The grabbed and total values are read separately, and nothing here checks that grabbed
        // stays within the total.
        grabbedAmount = json.optInt("GrabbedAmount");
        grabbedCount = json.optInt("GrabbedCount");
        hongBaoCount = json.optInt("HongBaoCount");
        totalAmount = json.optInt("TotalAmount");
        totalCount = json.optInt("TotalCount");
        userHeadIconUrl = json.optString("UserHeadIconUrl");
        userName = json.optString("UserName");
    }

    public long getAuthorId() {
        return authorId;
    }

    public long getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getContent() {
        return content;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public int getGrabbedAmount() {
        return grabbedAmount;
    }

    public int getGrabbedCount() {
        return grabbedCount;
    }

    public int getHongBaoCount() {
        return hongBaoCount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getUserHeadIconUrl() {
        return userHeadIconUrl;
    }

    public String getUserName() {
        return userName;
    }

}
