/*
 * Holds the views of one red-packet row inflated from item_hongbao_mine, looked up once so
 * HongBaoMineAdapter can fill them on each bind without searching the layout again.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class ContentViewHolder extends RecyclerView.ViewHolder {
    final HongBaoMineAdapter adapter;
    /**
     * Set by HongBaoMineAdapter to month-day text such as 3-5.
     */
    TextView dateText;
    TextView userNameText;
    TextView contentText;
    TextView moneyText;
    TextView authorText;
    LinearLayout authorLayout;
    View divider;
    public ContentViewHolder(HongBaoMineAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        dateText = (TextView) itemView.findViewById(R.id.tvMonth);
        userNameText = (TextView) itemView.findViewById(R.id.tv_user_name);
        contentText = (TextView) itemView.findViewById(R.id.tv_content);
        moneyText = (TextView)itemView.findViewById(R.id.tv_money);
        authorText = (TextView)itemView.findViewById(R.id.tv_author);
        // Tapping this layout opens the creator's personal page when the creator has a positive
        // author id.
        authorLayout = (LinearLayout) itemView.findViewById(R.id.ll_author);
        divider = itemView.findViewById(R.id.divide);
    }
}
