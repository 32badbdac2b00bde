/*
 * Holds the cover image and description views of an ad row for AudioTopicAdapter, whose bindAd
 * fills them on each bind.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

class AdViewHolder extends RecyclerView.ViewHolder {

    final AudioTopicAdapter adapter;

    public AdViewHolder(AudioTopicAdapter audiotopicadapter, View view) {
        super(view);
        adapter = audiotopicadapter;
        // Both lookups run once per inflated row, so a reused holder never searches its layout
        // again.
        cover = (ImageView) view.findViewById(R.id.iv_cover);
        description = (TextView) view.findViewById(R.id.tv_des);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    ImageView cover;
    TextView description;
}
