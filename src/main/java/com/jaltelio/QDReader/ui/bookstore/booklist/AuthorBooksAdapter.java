/*
 * Feeds the nested list of an author's books inside an AuthorViewHolder row. setBooks keeps the
 * caller's list and reorders it in place with BookComparator, so books on the shelf come first.
 * Each bound row shows the title, is tagged with the book id and shares one BookClickListener. The
 * owning holder supplies the Context for inflation and for later navigation. setBooks does not
 * notify observers; AuthorViewHolder.bind calls notifyDataSetChanged right after it.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;

import java.util.Collections;
import java.util.List;

class AuthorBooksAdapter extends RecyclerView.Adapter<BookNameViewHolder> {

    /**
     * Held by reference, so the in-place sort in setBooks and the clear in clearBooks also change
     * the caller's list.
     */
    private List<ShelfBookItem> books;
    private android.view.View.OnClickListener clickListener;
    final AuthorViewHolder owner;

    private AuthorBooksAdapter(AuthorViewHolder holder)
    {
        super();
        // One listener serves every row; it reads the id back from the tapped view's tag, which
        // onBindViewHolder sets.
        clickListener = new BookClickListener(this);
        owner = holder;
    }

    AuthorBooksAdapter(AuthorViewHolder holder, AuthorClickListener listener)
    {
        this(holder);
    }

    @Override
    public BookNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated without a parent, so layout_ attributes on the row's root element are not
        // applied.
        return new BookNameViewHolder(owner, LayoutInflater.from(owner.context).inflate(R.layout.search_autocomplete_author_books_item_view, null));
    }

    @Override
    public void onBindViewHolder(BookNameViewHolder holder, int position)
    {
        ShelfBookItem book = books.get(position);
        // A null entry leaves a recycled row with the title, tag and listener it last had.
        if(book != null)
        {
            holder.bookName.setText(book.bookName);
            // Boxed as Long because BookClickListener casts the tag back to Long.
            holder.itemView.setTag(Long.valueOf(book.qdBookId));
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getItemCount()
    {
        int count;
        if(books != null)
            count = books.size();
        else
            count = 0;
        return count;
    }

    public void setBooks(List<ShelfBookItem> list)
    {
        books = list;
        // Sorting is skipped for a null or empty list; a null list also makes getItemCount return
        // 0.
        if(books != null && books.size() > 0)
        {
            BookComparator comparator = new BookComparator(this);
            Collections.sort(books, comparator);
        }
    }

    public void clearBooks()
    {
        if(books != null)
            books.clear();
        // clearBooks notifies by itself, unlike setBooks.
        notifyDataSetChanged();
    }

}
