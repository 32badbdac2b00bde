/*
 * Holds a list row's picture and three text views, looked up once by id from the row view so
 * binding code can reuse them, plus the AudioListAdapter that created the holder.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class BaseViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView name;
    TextView description;
    TextView author;
    final AudioListAdapter adapter;

    /**
     * findViewById returns null for an id missing from the layout, which leaves that field null.
     */
    public BaseViewHolder(AudioListAdapter aAudioListAdapter, View view) {
        super(view);
        adapter = aAudioListAdapter;
        icon = (ImageView) view.findViewById(R.id.iv_pic);
        name = (TextView) view.findViewById(R.id.tv_audio_name);
        description = (TextView) view.findViewById(R.id.tv_audio_des);
        author = (TextView) view.findViewById(R.id.tv_authro);
    }

}
