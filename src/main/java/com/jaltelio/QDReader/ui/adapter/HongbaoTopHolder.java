/*
 * Caches the views of one ranked-book row for HongbaoTopAdapter, found once by id in the
 * constructor. rankIcon is a TextView so it can show either a badge background or a rank number.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class HongbaoTopHolder extends RecyclerView.ViewHolder
{
    final HongbaoTopAdapter owner;

    public HongbaoTopHolder(HongbaoTopAdapter hongbaotopadapter, View view)
    {
        super(view);
        owner = hongbaotopadapter;
        rankIcon = (TextView)view.findViewById(R.id.tvLeftIcon);
        money = (TextView)view.findViewById(R.id.tv_money);
        userName = (TextView)view.findViewById(R.id.tv_user_name);
        time = (TextView)view.findViewById(R.id.tv_time);
        bookPic = (ImageView)view.findViewById(R.id.iv_book_pic);
        divider = view.findViewById(R.id.divide);
        bookName = (TextView)view.findViewById(R.id.tv_book_name);
    }

    TextView bookName;
    ImageView bookPic;
    TextView money;
    TextView rankIcon;
    TextView time;
    TextView userName;
    View divider;
}
