/*
 * Groups a volume name with its list of BookStoreItem entries. Both stay null until assigned.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.util.List;

public class VolumeChapters {
	public String volumeName;
	public List<BookStoreItem> chapters;

	public VolumeChapters() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
