/*
 * Caches the views of one grab-record row for HongbaoResultAdapter, found once by id in the
 * constructor. owner keeps the adapter that created the holder.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class HongbaoResultHolder extends RecyclerView.ViewHolder
{

    public HongbaoResultHolder(HongbaoResultAdapter hongbaoresultadapter, View view)
    {
        super(view);
        owner = hongbaoresultadapter;
        author = (TextView)view.findViewById(R.id.tv_author);
        // Receives the row's click listener; the adapter opens a page only for a positive author
        // id.
        authorLayout = (LinearLayout)view.findViewById(R.id.ll_author);
        userPic = (ImageView)view.findViewById(R.id.iv_user_pic);
        userName = (TextView)view.findViewById(R.id.tv_user_name);
        time = (TextView)view.findViewById(R.id.tv_time);
        money = (TextView)view.findViewById(R.id.tv_money);
        // Set to GONE on every bind and made visible only on the last row.
        hint = (TextView)view.findViewById(R.id.tv_hint);
    }

    TextView author;
    LinearLayout authorLayout;
    TextView hint;
    TextView money;
    final HongbaoResultAdapter owner;
    TextView time;
    TextView userName;
    ImageView userPic;
}
