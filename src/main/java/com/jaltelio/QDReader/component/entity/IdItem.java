/*
 * Plain holder for one book id, which stays 0 until a caller sets it.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class IdItem {
	public long bookId;

	public IdItem() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
