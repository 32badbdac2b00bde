/*
 * Pairs a key and a value string and turns them into ContentValues under the column names Key and
 * Value for a database write.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;

public class KeyValueEntry {
	public String key;
	public String value;

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("Key", key);
		cv.put("Value", value);
		return cv;
	}
}
