/*
 * Abstract LinearLayout base that stores the book id, chapter id and bookmark a bookmark view
 * works on. Each value arrives through its own setter, and subclasses read it from the protected
 * fields, which stay 0 or null until set.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.component.entity.Bookmark;

public abstract class AbstractBookMarkView extends LinearLayout
{
	protected long bookId;//书籍ID
	protected long chapterId;//章节id
	protected Bookmark bookMarkItem;//书签
	
	public void setQDBookId(long bookId)
	{
		this.bookId = bookId;
	}
	
	public void setChapterId(long chapterId)
	{
		this.chapterId = chapterId;
	}
	
	public void setBookMarkItem(Bookmark bookMarkItem)
	{
		this.bookMarkItem = bookMarkItem;
	}
	
	protected AbstractBookMarkView(Context context)
	{
		super(context);
	}
	
}
