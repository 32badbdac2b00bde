/*
 * Plain holder for an integer type with a name, description, code and author name, all set
 * directly.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class SimpleInfo {
	public int type;
	public String name;
	public String description;
	public String code;
	public String authorName;

	public SimpleInfo() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
