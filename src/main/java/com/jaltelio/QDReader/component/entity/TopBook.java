/*
 * Holds one ranked book read from a JSON entry and lets it be passed in an Android Parcel. The
 * JSON constructor sets only the keys that are present, while writeToParcel and the Parcel
 * constructor must keep the same field order; CREATOR hands rebuilding to TopBookCreator.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TopBook implements Parcelable {
    private int topNo;
    private String coverUrl;
    private String subtitle;
    private String authorName;
    private String bookName;
    private String extraInfo;
    private int totalAmount;
    private long bookId;

    /**
     * Each field is set only when its key exists, so a missing string key leaves null rather than
     * the empty string optString would give. json must not be null, and subtitle and extraInfo
     * have no key here, so they stay null.
     */
    public TopBook(JSONObject json) {
        if (json.has("BookId")) {
            this.bookId = json.optLong("BookId");
        }
        if (json.has("CoverUrl")) {
            this.coverUrl = json.optString("CoverUrl");
        }
        if (json.has("AuthorName")) {
            this.authorName = json.optString("AuthorName");
        }
        if (json.has("BookName")) {
            this.bookName = json.optString("BookName");
        }
        if (json.has("TotalAmount")) {
            this.totalAmount = json.optInt("TotalAmount");
        }
        if (json.has("TopNo")) {
            this.topNo = json.optInt("TopNo");
        }
    }

    public int getTopNo() {
        return topNo;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getBookName() {
        return bookName;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public long getBookId() {
        return bookId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor field for field, and topNo is written last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.coverUrl);
        dest.writeString(this.subtitle);
        dest.writeString(this.authorName);
        dest.writeString(this.bookName);
        dest.writeString(this.extraInfo);
        dest.writeInt(this.totalAmount);
        dest.writeLong(this.bookId);
        dest.writeInt(this.topNo);
    }

    protected TopBook(Parcel in) {
        this.coverUrl = in.readString();
        this.subtitle = in.readString();
        this.authorName = in.readString();
        this.bookName = in.readString();
        this.extraInfo = in.readString();
        this.totalAmount = in.readInt();
        this.bookId = in.readLong();
        this.topNo = in.readInt();
    }

    /**
     * Android reads this static field by name to rebuild a TopBook, and the work goes to
     * TopBookCreator.
     */
    public static final Creator<TopBook> CREATOR = new TopBookCreator();
}
