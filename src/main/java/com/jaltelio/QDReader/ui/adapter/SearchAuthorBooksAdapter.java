/*
 * Lists either an author's written books (TopListBook) or subscribed shelf books (ShelfBook)
 * through RankingItemViewHolder. The mode field, set by whichever setter ran last, picks the list.
 * Mode -1, before any setter runs, gives zero rows; 0 reads writedBooks and 1 reads
 * subscribedBooks. Each bind passes the mode and one item to the holder, with the other slot null,
 * along with the rank and the activity, and then calls bindData.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBook;
import com.jaltelio.QDReader.component.entity.TopListBook;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.bookstore.booklist.RankingItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchAuthorBooksAdapter extends HeaderFooterAdapter
{

    private List<TopListBook> writedBooks;
    private List<ShelfBook> subscribedBooks;
    /**
     * Starts at -1 so getContentItemCount returns 0 until a setter picks a list.
     */
    int mode = -1;// 0: written books, 1: subscribed books
    BaseActivity activity;

    public SearchAuthorBooksAdapter(Context context)
    {
        super(context);
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) context;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public void setWritedBooks(ArrayList<TopListBook> writedBooks)
    {
        // The mode switches first, and a null argument leaves an empty list, so the count becomes
        // 0 instead of throwing.
        mode = 0;
        this.writedBooks = new ArrayList<TopListBook>();
        if (writedBooks != null)
        {
            try
            {
                this.writedBooks = writedBooks;
            }catch (Exception e){
                Logger.exception(e);
            }
        }

    }

    public void setSubscribedBooks(ArrayList<ShelfBook> subscribedBooks)
    {
        mode = 1;
        this.subscribedBooks = new ArrayList<ShelfBook>();
        if (subscribedBooks != null)
        {
            try
            {
                this.subscribedBooks = subscribedBooks;
            }catch (Exception e){
                Logger.exception(e);
            }
        }
    }

    @Override
    protected int getContentItemCount()
    {
        // Example: after setSubscribedBooks with 5 items, mode is 1 and the count is 5; the other
        // list is ignored even if it was set earlier.
        return mode == 0 ? writedBooks.size() : (mode == 1 ? subscribedBooks.size() : 0);
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
    {
        // With a null parent, the root layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.search_author_writed_books_item, null);
        return new RankingItemViewHolder(view);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            RankingItemViewHolder itemViewHolder = (RankingItemViewHolder) holder;
            // The rank comes straight from the position; the holder decides how to display it.
            itemViewHolder.setRank(position);
            itemViewHolder.setContext(activity);
            if (mode == 0)
            {
                itemViewHolder.setData(mode, writedBooks.get(position), null);
            }
            else if (mode == 1)
            {
                itemViewHolder.setData(mode, null, subscribedBooks.get(position));
            }
            itemViewHolder.bindData();
        }catch (Exception e){
            Logger.exception(e);
        }
    }
}
