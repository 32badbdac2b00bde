/*
 * Base for book-store list rows: subclasses receive a BookDetail and position through setData,
 * then draw them in bind, and can route a tapped URL through the app's deep-link handler.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.net.Uri;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookDetail;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public abstract class BaseBookViewHolder extends ItemViewHolder
{
    protected BookDetail item;
    protected int position;
    protected String pageName;
    View rowView;
    public BaseBookViewHolder(View itemView, String pageName) {
        super(itemView);
        rowView = itemView;
        this.pageName = pageName;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public abstract void bind();

    /**
     * Must run before bind, since subclasses read item there.
     */
    public void setData(BookDetail booklistItem, int i){
        item = booklistItem;
        position = i;
    }

    protected void openUrl(String url)
    {
        // Any exception from parsing or routing the URL is logged and swallowed, so a bad link
        // does not propagate out of a click handler.
        try
        {
            DeepLinkRouter.handleUpdateConfig(rowView.getContext(), Uri.parse(url));
        } catch (Exception e)
        {
            Logger.exception(e);
        }
    }
}
