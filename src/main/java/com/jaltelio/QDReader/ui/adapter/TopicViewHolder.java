/*
 * Holds the views of the square list's single header row, namely three topic images, the barrage
 * and the two sections that the adapter shows or hides. They are looked up by id once, when the
 * header view is created.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.customerview.BarrageView;

class TopicViewHolder extends RecyclerView.ViewHolder {
    ImageView bookTopImage;
    ImageView richTopImage;
    ImageView adImage;
    BarrageView topicBarrage;
    RelativeLayout topicLayout;
    LinearLayout adLayout;
    final HongbaoSquareAdapter adapter;

    public TopicViewHolder(HongbaoSquareAdapter adapt, View itemView) {
        super(itemView);
        adapter = adapt;
        topicLayout = (RelativeLayout) itemView.findViewById(R.id.hongbao_square_topic_layout);
        // The ids iv_ad, iv_book_top and iv_rich_top are the ones SquareClickListener switches on,
        // so the layout must keep them.
        adImage = (ImageView) itemView.findViewById(R.id.iv_ad);
        bookTopImage = (ImageView) itemView.findViewById(R.id.iv_book_top);
        richTopImage = (ImageView) itemView.findViewById(R.id.iv_rich_top);
        topicBarrage = (BarrageView) itemView.findViewById(R.id.tv_topic);
        adLayout = (LinearLayout) itemView.findViewById(R.id.ll_ad);
    }

}
