/*
 * Declares a position-based long-click callback and nests RowLongClick, which opens the options
 * dialog for the BookShelfItem tagged on a history row.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookShelfItem;

public interface ItemLongClickListener
{
    void onItemLongClick(View v, int position);

    class RowLongClick implements View.OnLongClickListener {
        final BrowserHistoryAdapter adapter;

        RowLongClick(BrowserHistoryAdapter adapter) {
            this.adapter = adapter;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            BookShelfItem item = (BookShelfItem) v.getTag();
            adapter.showMoreDialog(item);
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            return true;
        }
    }
}
