/*
 * Describes a book volume and moves it between JSON, a database Cursor, ContentValues and a
 * Parcel. The ContentValues and Cursor paths carry only VolumeCode and VolumeName, while JSON and
 * Parcel carry all five strings. VolumeInfoCreator uses the protected Parcel constructor, whose
 * read order must match writeToParcel.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class VolumeInfo implements Parcelable {
	public String volumeName;
	public String volumeCode;
	public String bookName;
	public String authorName;
	public String volumeDescription;

	/**
	 * Uses the same column names the Cursor constructor reads, so a row holding these values can
	 * be read back into code and name.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("VolumeCode", volumeCode);
		values.put("VolumeName", volumeName);
		return values;
	}

	public VolumeInfo() {
		super();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Expects VolumeCode and VolumeName columns on the current row; bookName, authorName and
	 * volumeDescription stay null.
	 */
	public VolumeInfo(Cursor cursor) {
		super();
		volumeCode = cursor.getString(cursor
				.getColumnIndex("VolumeCode"));
		volumeName = cursor.getString(cursor
				.getColumnIndex("VolumeName"));
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * jobj must be non-null; each missing key becomes an empty string.
	 */
	public VolumeInfo(JSONObject jobj) {
		super();
		volumeCode = jobj.optString("VolumeCode");
		volumeName = jobj.optString("VolumeName");
		authorName = jobj.optString("AuthorName");
		bookName = jobj.optString("BookName");
		volumeDescription = jobj.optString("VolumeDescription");
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(volumeCode);
		dest.writeString(volumeName);
		dest.writeString(bookName);
		dest.writeString(authorName);
		dest.writeString(volumeDescription);
	}

	public static final Parcelable.Creator<VolumeInfo> CREATOR = new VolumeInfoCreator();

	/**
	 * Reads in writeToParcel's order: code, name, book, author, description.
	 */
	protected VolumeInfo(Parcel in) {
		volumeCode = in.readString();
		volumeName = in.readString();
		bookName = in.readString();
		authorName = in.readString();
		volumeDescription = in.readString();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
