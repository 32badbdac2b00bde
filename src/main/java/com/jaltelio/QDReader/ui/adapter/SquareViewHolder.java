/*
 * Looks up and holds the child views of one square card so that bindSquareItem can style and fill
 * them on each bind without searching the view tree again. Each cast must match the widget type
 * declared for that id in the card layout.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class SquareViewHolder extends RecyclerView.ViewHolder {
    TextView contentText;
    TextView timeText;
    ImageView avatarImage;
    TextView nameText;
    ImageView coverImage;
    RelativeLayout topView;
    LinearLayout containerLayout;
    TextView goText;
    TextView userNameText;
    TextView typeText;
    ImageView typeIcon;
    /**
     * Keeps the adapter that created the holder; nothing in this holder reads it.
     */
    final HongbaoSquareAdapter adapter;

    public SquareViewHolder(HongbaoSquareAdapter adapt, View itemView) {
        super(itemView);
        adapter = adapt;
        coverImage = (ImageView) itemView.findViewById(R.id.iv_book_pic);
        contentText = (TextView) itemView.findViewById(R.id.tv_book_content);
        nameText = (TextView) itemView.findViewById(R.id.tv_book_name);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        avatarImage = (ImageView) itemView.findViewById(R.id.iv_user_pic);
        topView = (RelativeLayout) itemView.findViewById(R.id.top_view);
        // SquareClickListener recognizes this container by its ll_container id and opens the
        // discuss area from it.
        containerLayout = (LinearLayout) itemView.findViewById(R.id.ll_container);
        goText = (TextView) itemView.findViewById(R.id.tv_go);
        userNameText = (TextView) itemView.findViewById(R.id.tv_user_name);
        typeText = (TextView) itemView.findViewById(R.id.tv_type);
        typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
    }

}
