/*
 * Holds one HasNewList entry's book id, chapter id, chapter name and time, filled by
 * BookShelfSyncParser.parseNewList.
 */
package com.jaltelio.QDReader.component.parser;

import com.android.internal.util.Predicate;

public class NewChapterItem {
	public long bookId;
	public long chapterId;
	public String chapterName;
	public long chapterTime;
	final BookShelfSyncParser owner;

	public NewChapterItem(BookShelfSyncParser owner) {
		this.owner = owner;
		// 条件恒为假，从不执行
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
