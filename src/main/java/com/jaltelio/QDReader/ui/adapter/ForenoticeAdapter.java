/*
 * Shows a RecyclerView list of BookZoneItem entries, each bound to a GodBookHolder built from one
 * layout. The adapter passes itself and the row position to every holder it binds, so the holder
 * can report back through onRemindSet. onRemindSet checks the item at that position against the
 * book id, sets its remindState to 1 and refreshes the whole list. setItems swaps in the caller's
 * list but does not refresh.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.BookZoneItem;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.newbookzone.GodBookHolder;
import com.jaltelio.QDReader.ui.newbookzone.RemindCallback;

import java.util.ArrayList;

public class ForenoticeAdapter extends HeaderFooterAdapter
    implements RemindCallback
{

    public ForenoticeAdapter(Context context)
    {
        super(context);
        tag = null;
        items = new ArrayList<>();
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // position is used directly as an index into items, so it counts content rows only.
        BookZoneItem item = items.get(position);
        if (item != null)
        {
            GodBookHolder godbookholder = (GodBookHolder)viewHolder;
            // Callback and position are set before bindData so the holder can report the exact
            // index that onRemindSet will look up.
            godbookholder.setCallback(this);
            godbookholder.setPosition(position);
            godbookholder.setItem(item);
            godbookholder.bindData();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.god_forenotice_item_view, null);
        return new GodBookHolder(view);
    }

    @Override
    protected int getContentItemCount()
    {
        return items.size();
    }

    @Override
    public void onRemindSet(long l, int i)
    {
        try
        {
            // If i is out of range, get throws, and the catch below logs the exception without
            // refreshing.
            BookZoneItem bookzoneitem = items.get(i);
            // Matching the book id guards against a list that changed after the row was bound:
            // with bookId 42 at index 3, a call (42, 3) marks the item and a call (7, 3) does not.
            if (bookzoneitem != null && bookzoneitem.bookId == l)
            {
                Logger.d((new StringBuilder()).append("\u65B0\u4E66\u9884\u544AonChange\uff1A").append(bookzoneitem.bookId).append("---").append(i).toString());
                bookzoneitem.remindState = 1;
            }
            // The refresh runs even when no item matched.
            notifyDataSetChanged();
        }
        catch (Exception exception)
        {
            Logger.exception(exception);
        }
    }

    public void setItems(ArrayList<BookZoneItem> arraylist)
    {
        // A null list is ignored and the current list stays. Otherwise the list is stored by
        // reference and no refresh is made, so the caller must notify.
        if (arraylist != null)
        {
            items = arraylist;
        }
    }

    public String tag;
    ArrayList<BookZoneItem> items;
}
