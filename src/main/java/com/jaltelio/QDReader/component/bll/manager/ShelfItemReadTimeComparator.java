/*
 * Orders shelf items, each a single book or a group of books, with pinned items first and then by
 * last read time, newest first. A group is judged by its first book, which is why
 * sortByTopAndReadTime sorts each group's books before this runs. An empty group counts as
 * unpinned with time 0. Only isTop 1 counts as pinned, so the value 2 left by a removed pin ranks
 * like 0.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;

import java.util.Comparator;
import java.util.List;

class ShelfItemReadTimeComparator implements Comparator
{
	final BookShelfManager owner;

	ShelfItemReadTimeComparator(BookShelfManager bookShelfManager)
	{
		owner = bookShelfManager;
		// never runs; only keeps a reference to Predicate
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override
	public int compare(Object lhs, Object rhs)
	{
		return compareItemsByReadTime((BookShelfItem)lhs, (BookShelfItem)rhs);
	}

	public int compareItemsByReadTime(BookShelfItem item, BookShelfItem other)
	{
		int result = 0;
		int top = 0;
		int otherTop = 0;
		long readTime = 0;
		long otherReadTime = 0;

		if (item.hasBookItem())
		{
			top = item.getBookItem().isTop;
			readTime = owner.getLastReadTime(item.getBookItem());
		}
		else
		{
			List<ShelfBookItem> books = item.getBookItems();
			if (books != null && books.size() > 0)
			{
				top = books.get(0).isTop;
				readTime = owner.getLastReadTime(books.get(0));
			}
		}

		if (other.hasBookItem())
		{
			otherTop = other.getBookItem().isTop;
			otherReadTime = owner.getLastReadTime(other.getBookItem());
		}
		else
		{
			List<ShelfBookItem> books = other.getBookItems();
			if (books != null && books.size() > 0)
			{
				otherTop = books.get(0).isTop;
				otherReadTime = owner.getLastReadTime(books.get(0));
			}
		}

		// A pinned item read at 100 comes before an unpinned one read at 900; two unpinned items
		// read at 900 and 100 give -1, so the 900 item leads.
		if (top == 1 && otherTop != 1)
			result = -1;
		else if (top != 1 && otherTop == 1)
			result = 1;
		else if (readTime > otherReadTime)
			result = -1;
		else if (readTime != otherReadTime)
			result = 1;

		return result;
	}
}
