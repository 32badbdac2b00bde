/*
 * Looks up the views of a count row (a layout holding a total count and a flower count) and
 * exposes them as public fields for the adapter to fill; the holder keeps no data or logic of its
 * own.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

public class ListCountHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public RelativeLayout itemLayout;
    public TextView countText;
    public TextView flowerCountText;

    public ListCountHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        countText = (TextView) rootView.findViewById(R.id.count);
        flowerCountText = (TextView) rootView.findViewById(R.id.flower_count);
        itemLayout = (RelativeLayout) rootView.findViewById(R.id.itemLayout);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
