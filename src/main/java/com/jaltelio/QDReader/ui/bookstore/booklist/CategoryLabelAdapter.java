/*
 * Feeds up to four recommended books into a RecommendBooksViewHolder's list. Each row shows the
 * name, the author and a cover loaded through Glide, is tagged with its RecommendCardBook and
 * shares one CategoryLabelClickListener. That listener reads the category from setCategory at tap
 * time to pick a stats event. setBooks only stores the list, so the caller must notify the adapter
 * of changes.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.RecommendCardBook;
import com.jaltelio.QDReader.component.entity.ShelfBook;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;

import java.util.List;

class CategoryLabelAdapter  extends RecyclerView.Adapter<RecommendBookViewHolder> {

    /**
     * Held by reference; getItemCount caps it at four, so entries from index 4 on are never bound.
     */
    List<RecommendCardBook> books;
    /**
     * Must be set before any tap, because CategoryLabelClickListener reads its index and rank.
     */
    ShelfBook category;
    final RecommendBooksViewHolder host;
    private android.view.View.OnClickListener clickListener;

    public CategoryLabelAdapter(RecommendBooksViewHolder holder)
    {
        super();
        clickListener = new CategoryLabelClickListener(this);
        host = holder;
    }

    @Override
    public RecommendBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new RecommendBookViewHolder(host, LayoutInflater.from(host.context).inflate(R.layout.search_category_label_hit_item, null));
    }

    // Shows at most four books
    @Override
    public int getItemCount()
    {
        int count = 0;
        if(books != null)
            if(books.size() <= 4)
                count = books.size();
            else
                count = 4;
        return count;
    }

    @Override
    public void onBindViewHolder(RecommendBookViewHolder holder, int position)
    {
        RecommendCardBook book = books.get(position);
        // A null entry leaves a recycled row with its previous content, tag and listener.
        if(book != null)
        {
            holder.nameView.setText(book.bookName);
            holder.authorView.setText(book.authorName);
            // defaultcover is used both as the placeholder and as the error image.
            GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, book.bookId, holder.coverView, R.drawable.defaultcover, R.drawable.defaultcover);
            // Only the fourth row hides its gap. Example: with 2 books, both rows keep the gap
            // visible.
            if(position == 3)
                holder.gapView.setVisibility(View.GONE);
            else
                holder.gapView.setVisibility(View.VISIBLE);
            holder.itemView.setTag(book);
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    public void setBooks(List<RecommendCardBook> list)
    {
        books = list;
    }

    public void setCategory(ShelfBook category)
    {
        this.category = category;
    }

}
