/*
 * Holds one book-list tag: an id, a name, a category id and a group id, built from values, from
 * JSON or from a Parcel. Missing JSON keys give -1 ids and an empty name, and a null JSON object
 * or null Parcel leaves every field at those same values. writeToParcel and the Parcel constructor
 * share one order, categoryId, id, name and groupId, so a change to one must be matched in the
 * other.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class BookListTag implements Parcelable {
    /**
     * Android's Parcelable mechanism reads this public static field to recreate tags and tag
     * arrays.
     */
    public static final Creator<BookListTag> CREATOR = new CategoryTagCreator();
    private int categoryId = -1;
    private int groupId = -1;
    private long id = -1;
    private String name = "";

    static class CategoryTagCreator implements Creator<BookListTag> {
        CategoryTagCreator() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        public BookListTag createFromParcel(Parcel parcel) {
            return new BookListTag(parcel);
        }

        public BookListTag[] newArray(int i) {
            return new BookListTag[i];
        }
    }

    /**
     * Values are stored as given, so name can be null here, unlike in the JSON path.
     */
    public BookListTag(int categoryId, long id, String name, int groupId) {
        this.categoryId = categoryId;
        this.id = id;
        this.name = name;
        this.groupId = groupId;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * A null parcel skips the reads, and the field initialisers' -1 and empty values remain.
     */
    protected BookListTag(Parcel parcel) {
        if (parcel != null) {
            this.categoryId = parcel.readInt();
            this.id = parcel.readLong();
            this.name = parcel.readString();
            this.groupId = parcel.readInt();
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Missing keys fall back to -1 or an empty name; BookCategory later replaces categoryId with
     * its own.
     */
    public BookListTag(JSONObject json) {
        if (json != null) {
            this.categoryId = json.optInt("categoryId", -1);
            this.id = json.optLong("id", -1);
            this.name = json.optString("name", "");
            this.groupId = json.optInt("groupId", -1);
        } else {
            resetFields();
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void resetFields() {
        this.categoryId = -1;
        this.id = -1;
        this.name = "";
        this.groupId = -1;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    /**
     * BookCategory calls this after parsing so every tag reports its owning category.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.categoryId);
        parcel.writeLong(this.id);
        parcel.writeString(this.name);
        parcel.writeInt(this.groupId);
    }
}
