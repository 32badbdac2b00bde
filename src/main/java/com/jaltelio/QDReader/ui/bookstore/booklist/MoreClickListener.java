/*
 * Forwards a tap on a more row to the holder's adapter through onAction, passing the bound item's
 * index.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.view.View;

class MoreClickListener
    implements android.view.View.OnClickListener
{

    final MoreViewHolder holder;

    MoreClickListener(MoreViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View view)
    {
        // With no adapter the tap does nothing.
        if(holder.adapter != null)
            holder.adapter.onAction(holder.item.index);
    }
}
