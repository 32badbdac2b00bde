/*
 * Binds the row that ends the search history list, switching it between a clear-history link and a
 * blank row according to the item's count.
 */
package com.jaltelio.QDReader.ui.search.holder;

import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

public class SearchClearHistoryHolder extends BaseSearchHolder {

    public TextView clearView;

    public SearchClearHistoryHolder(View itemView) {
        super(itemView);

        clearView = (TextView) itemView.findViewById(R.id.clear_history);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bindData() {

        // With no item, the row keeps whatever text and listener an earlier bind left.
        if (item == null) {
            return;
        }

        // A count of 2 shows the clear text and attaches the listener. A count of 4 blanks the
        // text and removes the listener, so taps do nothing. Any other count changes nothing.
        if (item.count == 2) {
            clearView.setText(itemView.getContext().getString(R.string.search_key_history_clear));
            clearView.setOnClickListener(clickListener);
        } else if (item.count == 4) {
            clearView.setText("");
            clearView.setOnClickListener(null);
        }
    }
}
