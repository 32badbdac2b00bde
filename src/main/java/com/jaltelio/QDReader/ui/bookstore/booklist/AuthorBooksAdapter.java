package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.BookInfo5;

import java.util.Collections;
import java.util.List;

/**
 * Lists one author's books by name. Tapping a row opens that book's detail page.
 */
class AuthorBooksAdapter extends RecyclerView.Adapter<BookNameViewHolder> {

    private List<BookInfo5> books;
    private android.view.View.OnClickListener clickListener;
    final AuthorViewHolder owner;

    private AuthorBooksAdapter(AuthorViewHolder authorviewholder)
    {
        super();
        clickListener = new BookClickListener(this);
        owner = authorviewholder;
    }

    AuthorBooksAdapter(AuthorViewHolder authorviewholder, AuthorClickListener authorclicklistener)
    {
        this(authorviewholder);
    }

    @Override
    public BookNameViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        return new BookNameViewHolder(owner, LayoutInflater.from(owner.context).inflate(R.layout.search_autocomplete_author_books_item_view, null));
    }

    @Override
    public void onBindViewHolder(BookNameViewHolder booknameviewholder, int i)
    {
        BookInfo5 book = books.get(i);
        if(book != null)
        {
            booknameviewholder.bookName.setText(book.bookName);
            // Stored as a Long because BookClickListener unboxes the tag as one.
            booknameviewholder.itemView.setTag(Long.valueOf(book.qdBookId));
            booknameviewholder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getItemCount()
    {
        int i;
        if(books != null)
            i = books.size();
        else
            i = 0;
        return i;
    }

    /**
     * Sorts the given list in place, so the caller's list is reordered too, with shelf books
     * first. This does not notify; AuthorViewHolder calls notifyDataSetChanged after it.
     */
    public void setBooks(List<BookInfo5> list)
    {
        books = list;
        if(books != null && books.size() > 0)
        {
            BookComparator bookcomparator = new BookComparator(this);
            Collections.sort(books, bookcomparator);
        }
    }

    /**
     * Clears the held list itself, which is the same list the caller passed in, then refreshes.
     */
    public void clearBooks()
    {
        if(books != null)
            books.clear();
        notifyDataSetChanged();
    }

}
