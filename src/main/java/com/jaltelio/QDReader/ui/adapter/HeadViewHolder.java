/*
 * Holds the two text views of the header row from item_hongbao_mine_header, which
 * HongBaoMineAdapter fills with a formatted count and a tips value.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class HeadViewHolder extends RecyclerView.ViewHolder {
    final HongBaoMineAdapter adapter;
    TextView tipsText;
    TextView countText;
    public HeadViewHolder(HongBaoMineAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        countText = (TextView)itemView.findViewById(R.id.tvAll_count);
        tipsText = (TextView)itemView.findViewById(R.id.tvAll_tips);
    }
}
