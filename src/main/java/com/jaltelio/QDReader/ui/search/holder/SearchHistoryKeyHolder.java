/*
 * Binds one past search term: it shows the title and tags the row with it, so the shared listener
 * gets the term from the clicked view.
 */
package com.jaltelio.QDReader.ui.search.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

public class SearchHistoryKeyHolder extends BaseSearchHolder {

    public LinearLayout keyLayout;
    public TextView keyView;

    public SearchHistoryKeyHolder(View itemView) {
        super(itemView);

        keyView = (TextView) itemView.findViewById(R.id.search_history_key);
        keyLayout = (LinearLayout) itemView.findViewById(R.id.search_history_key_layout);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bindData() {
        // item must be set before binding; a null item throws here.
        keyView.setText(item.title);
        keyLayout.setOnClickListener(clickListener);
        keyLayout.setTag(item.title);
    }


}
