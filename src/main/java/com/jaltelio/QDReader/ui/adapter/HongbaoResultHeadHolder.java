/*
 * Caches the views of HongbaoResultAdapter's header row, found once by id in the constructor so
 * that binding only sets their content. Fields are package-private so the adapter reads them
 * directly, and owner keeps the adapter that created the holder.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class HongbaoResultHeadHolder extends RecyclerView.ViewHolder
{

    public HongbaoResultHeadHolder(HongbaoResultAdapter hongbaoresultadapter, View view)
    {
        super(view);
        owner = hongbaoresultadapter;
        bookCover = (ImageView)view.findViewById(R.id.iv_book);
        userAvatar = (ImageView)view.findViewById(R.id.iv_user);
        bookName = (TextView)view.findViewById(R.id.tv_book);
        hongbaoCount = (TextView)view.findViewById(R.id.tv_hongbao_count);
        content = (TextView)view.findViewById(R.id.tv_content);
        userName = (TextView)view.findViewById(R.id.tv_user_name);
        hongbaoCountLayout = (LinearLayout)view.findViewById(R.id.ll_hongbao_count);
        author = (TextView)view.findViewById(R.id.tv_author);
        // Summary line whose text the adapter picks by comparing the grabbed count with the total
        // count.
        getInfo = (TextView)view.findViewById(R.id.tv_get_info);
        // Clickable area that opens the author's personal page when the header has a positive
        // author id.
        userLayout = (LinearLayout)view.findViewById(R.id.ll_user);
    }

    ImageView bookCover;
    TextView bookName;
    TextView content;
    TextView getInfo;
    TextView hongbaoCount;
    LinearLayout hongbaoCountLayout;
    final HongbaoResultAdapter owner;
    ImageView userAvatar;
    LinearLayout userLayout;
    TextView userName;
    TextView author;
}
