/*
 * Holds one CaseMap entry's Id and Sid, filled by BookShelfSyncParser.parseCaseMap, which is
 * stored as the owner.
 */
package com.jaltelio.QDReader.component.parser;

import com.android.internal.util.Predicate;

public class CaseMapItem {
	public int id;
	public int sid;
	final BookShelfSyncParser owner;

	public CaseMapItem(BookShelfSyncParser owner) {
		this.owner = owner;
		// 条件恒为假，从不执行
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
