/*
 * Caches the views of one ranking row inflated from item_hongbao_rich_top, so RankHongBaoAdapter
 * can set the rank, avatar, name, amount and author tag on each bind.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class RankViewHolder extends RecyclerView.ViewHolder {
    final RankHongBaoAdapter adapter;
    /**
     * Shows either a rank number or, for ranks 1 to 3, a medal drawable as its background with
     * empty text.
     */
    TextView rankText;
    TextView userNameText;
    TextView moneyText;
    TextView authorText;
    LinearLayout authorLayout;
    TextView timeText;
    ImageView userPicView;
    View dividerView;
    public RankViewHolder(RankHongBaoAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        authorText = (TextView)itemView.findViewById(R.id.tv_author);
        // The clickable area that opens the user's personal page when the row has a positive
        // author id.
        authorLayout = (LinearLayout) itemView.findViewById(R.id.ll_author);
        moneyText = (TextView)itemView.findViewById(R.id.tv_money);
        userNameText = (TextView)itemView.findViewById(R.id.tv_user_name);
        rankText = (TextView)itemView.findViewById(R.id.tvLeftIcon);
        timeText = (TextView)itemView.findViewById(R.id.tv_time);
        userPicView = (ImageView)itemView.findViewById(R.id.iv_user_pic);
        dividerView = itemView.findViewById(R.id.divide);
    }
}
