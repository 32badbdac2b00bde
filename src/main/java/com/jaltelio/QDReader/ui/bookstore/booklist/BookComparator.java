/*
 * Orders ShelfBookItem entries for AuthorBooksAdapter.setBooks. It asks BookShelfManager for each
 * book's shelf state on every comparison, not once per sort.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;

import java.util.Comparator;

// Books already on the shelf come first, null entries last
class BookComparator
    implements Comparator
{

    final AuthorBooksAdapter adapter;

    BookComparator(AuthorBooksAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object first, Object second)
    {
        // Raw Comparator: the casts throw ClassCastException if the list holds anything but
        // ShelfBookItem.
        return compareBooks((ShelfBookItem)first, (ShelfBookItem)second);
    }

    public int compareBooks(ShelfBookItem book, ShelfBookItem otherBook)
    {
        // Starting at 1 means the first sorts after the second. Only two cases keep that value: a
        // null against a non-null book, and a book off the shelf against one on it. Example: A off
        // the shelf and B on it gives 1, so B moves ahead. Both on or both off gives 0, and the
        // stable Collections.sort keeps their input order.
        int result = 1;
        if(book == null && otherBook == null)
            result = 0;
        else
        if(book != null && otherBook != null)
        {
            // Two shelf lookups per comparison, so a sort of n books makes on the order of n log n
            // lookups.
            boolean inShelf = BookShelfManager.getInstance().isOnShelf(book.qdBookId);
            boolean otherInShelf = BookShelfManager.getInstance().isOnShelf(otherBook.qdBookId);
            if(inShelf && otherInShelf)
                result = 0;
            else
            if(inShelf)
                result = -1;
            else
            if(!otherInShelf)
                result = 0;
        } else
        if(book != null)
            result = -1;
        return result;
    }
}
