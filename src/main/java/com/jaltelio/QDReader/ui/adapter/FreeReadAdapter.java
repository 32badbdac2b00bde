/*
 * Lists free-read books under an optional ticket header, both taken from one FreeReadInfo.
 * setHeader stores the info, uses its freeReadList as the content rows and refreshes everything.
 * The header row exists only while the info is non-null. Each content row gets the header, its own
 * item and one shared RefreshListener. When a row fires onRefresh, the adapter rebinds the whole
 * list if the ticket count is zero; otherwise it updates only header position 0.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.FreeReadInfo;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.holder.BookAwardViewHolder;
import com.jaltelio.QDReader.ui.holder.FreeTicketViewHolder;

import java.util.List;

public class FreeReadAdapter extends HeaderFooterAdapter
{

    public FreeReadAdapter(Context context)
    {
        super(context);
        // Created once and shared by every content row.
        listener = new RefreshListener() {

            @Override
            public void onRefresh()
            {
                // Every row receives the header, so reaching zero tickets rebinds all rows. Any
                // other count changes only the header row.
                if (header != null && header.freeReadTicketNum == 0)
                {
                    notifyDataSetChanged();
                    return;
                } else
                {
                    notifyHeaderChanged(0);
                    return;
                }
            }
        };
    }

    FreeReadInfo header;
    private List<BookStoreItem> items;
    private RefreshListener listener;

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // items is non-null here, since getContentItemCount reports zero rows while it is null.
        BookStoreItem item = items.get(position);
        if (item != null)
        {
            ((BookAwardViewHolder)viewHolder).bind(header, item, listener);
            return;
        } else
        {
            return;
        }
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        ((FreeTicketViewHolder)viewHolder).bind(header, position);
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.item_free_read, null);
        return new BookAwardViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.item_free_read_header_view, null);
        return new FreeTicketViewHolder(view);
    }

    @Override
    protected int getContentItemCount()
    {
        // A null items list gives zero content rows.
        int i = 0;
        if (items != null)
        {
            i = items.size();
        }
        return i;
    }

    @Override
    protected int getHeaderItemCount()
    {
        return header != null ? 1 : 0;
    }

    public void setHeader(FreeReadInfo freereadinfo)
    {
        header = freereadinfo;
        // A null info drops the header row but keeps the previous items list as content.
        if (header != null)
        {
            items = header.freeReadList;
        }
        notifyDataSetChanged();
    }

}
