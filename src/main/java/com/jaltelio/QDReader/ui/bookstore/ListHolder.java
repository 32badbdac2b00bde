/*
 * Shows a titled, horizontally scrolling row of daily question cards; the NewUserAdapter gets this
 * holder so it can reach its root view, recycler and page name, and bindAd pushes adItem's title
 * and sections into it.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.widget.NewUserZoneRecycleView;

public class ListHolder extends BaseAdViewHolder {
    private NewUserAdapter adapter;
    private TextView groupTitle;
    NewUserZoneRecycleView recycleView;

    public ListHolder(View itemView, String pageName) {
        super(itemView, pageName);
        groupTitle = ((TextView) itemView.findViewById(R.id.group_title));
        recycleView = (NewUserZoneRecycleView) itemView.findViewById(R.id.recycleview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rootView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(linearLayoutManager);
        this.adapter = new NewUserAdapter(this);
        recycleView.setAdapter(adapter);
    }

    @Override
    public void bindAd() {
        groupTitle.setText(adItem.title);
        // The adapter also scrolls the row to the last real entry after taking the list.
        adapter.setItems(adItem.sections);
    }
}
