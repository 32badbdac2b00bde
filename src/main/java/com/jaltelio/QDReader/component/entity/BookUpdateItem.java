/*
 * Plain holder for a code, name, numeric id and description, with no parsing of its own; fields
 * start null or 0.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class BookUpdateItem {
	public String code;
	public String name;
	public long id;
	public String description;

	public BookUpdateItem() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
