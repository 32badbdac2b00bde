/*
 * Lists the books from a SessionInfo's data list through FreeReadBookViewHolder, passing the whole
 * session to each row's bind. setSecondKillInfo is the only source of the book list and does not
 * refresh by itself. Passing null clears the stored session but keeps the previous book list.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.SessionInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.holder.FreeReadBookViewHolder;

import java.util.List;

/**
 * 获取秒杀活动图书列表适配器
 */
public class SecondKillBookAdapter extends HeaderFooterAdapter
{
    /**
     * Points at the session's own data list, so it reflects later changes to it.
     */
    private List<BookStoreItem> books;
    private LayoutInflater layoutInflater;
    private SessionInfo secondKillInfo;

    public SecondKillBookAdapter(Context context)
    {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected int getContentItemCount()
    {
        // Zero rows until a session with data has been set.
        return books == null ? 0 : books.size();
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
    {
        // With a null parent, the root layout params from the XML are not applied.
        View view = layoutInflater.inflate(R.layout.layout_second_kill_viewpager_item_book_item, null);
        return new FreeReadBookViewHolder(view);
    }

    public void setSecondKillInfo(SessionInfo secondKillInfo)
    {
        this.secondKillInfo = secondKillInfo;
        // With a null session, the old books stay while secondKillInfo becomes null, so later
        // binds receive a null session.
        if (this.secondKillInfo != null)
        {
            this.books = secondKillInfo.data;
        }
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        BookStoreItem bookInfo = books.get(position);
        // Null entries are skipped, and the holder keeps whatever it showed before.
        if (bookInfo != null)
        {
            ((FreeReadBookViewHolder)holder).bind(bookInfo, position, secondKillInfo);
        }
    }
}
