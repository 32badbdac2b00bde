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

/**
 * Adapter for the label-hit book row. Each click opens the book and reports an event chosen by the
 * category given to setCategory.
 */
class CategoryLabelAdapter  extends RecyclerView.Adapter<RecommendBookViewHolder> {

    List<RecommendCardBook> books;
    ShelfBook category;
    final RecommendBooksViewHolder host;
    private android.view.View.OnClickListener clickListener;

    public CategoryLabelAdapter(RecommendBooksViewHolder recommendbooksviewholder)
    {
        super();
        clickListener = new CategoryLabelClickListener(this);
        host = recommendbooksviewholder;
    }

    @Override
    public RecommendBookViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        return new RecommendBookViewHolder(host, LayoutInflater.from(host.context).inflate(R.layout.search_category_label_hit_item, null));
    }

    // Shows at most four books
    @Override
    public int getItemCount()
    {
        // A null list gives zero items. A list of six books gives 4, so only positions 0 to 3 are
        // ever bound.
        int i = 0;
        if(books != null)
            if(books.size() <= 4)
                i = books.size();
            else
                i = 4;
        return i;
    }

    @Override
    public void onBindViewHolder(RecommendBookViewHolder recommendbookviewholder, int i)
    {
        RecommendCardBook book = books.get(i);
        if(book != null)
        {
            recommendbookviewholder.nameView.setText(book.bookName);
            recommendbookviewholder.authorView.setText(book.authorName);
            GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, book.bookId, recommendbookviewholder.coverView, R.drawable.defaultcover, R.drawable.defaultcover);
            // Only position 3, the last one the count allows, hides its trailing gap (8 is
            // View.GONE, 0 is View.VISIBLE).
            if(i == 3)
                recommendbookviewholder.gapView.setVisibility(View.GONE);
            else
                recommendbookviewholder.gapView.setVisibility(View.VISIBLE);
            // The shared click listener reads the book back from this tag.
            recommendbookviewholder.itemView.setTag(book);
            recommendbookviewholder.itemView.setOnClickListener(clickListener);
        }
    }

    public void setBooks(List<RecommendCardBook> list)
    {
        books = list;
    }

    public void setCategory(ShelfBook shelfbook)
    {
        category = shelfbook;
    }

}
