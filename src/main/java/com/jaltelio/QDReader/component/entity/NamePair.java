/*
 * Plain holder pairing a title with its content text; both start null and are set directly.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class NamePair {
	public String title;
	public String content;

	public NamePair() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
