/*
 * Holds the single text view of a month section row from item_hongbao_mine_section, which
 * HongBaoMineAdapter sets to a month label.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class SectionViewHolder extends RecyclerView.ViewHolder {
    final HongBaoMineAdapter adapter;
    TextView sectionText;
    public SectionViewHolder(HongBaoMineAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        sectionText = (TextView)itemView.findViewById(R.id.tv_section);
    }
}
