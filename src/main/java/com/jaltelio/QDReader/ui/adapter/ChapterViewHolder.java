/*
 * Caches a chapter row's name, update-time, download and lock views, looked up once by id, so
 * ChapterDirectoryAdapter can restyle them on each bind without repeating the lookups. The holder
 * also keeps the adapter that created it.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

class ChapterViewHolder extends ItemViewHolder {
    final ChapterDirectoryAdapter adapter;
    public TextView chapterName;
    public ImageView downloadIcon;
    public ImageView lockIcon;
    public TextView updateTime;

    public ChapterViewHolder(ChapterDirectoryAdapter chapterDirectoryAdapter, View view) {
        super(view);
        this.adapter = chapterDirectoryAdapter;
        this.chapterName = (TextView) view.findViewById(R.id.txvChapterName);
        this.updateTime = (TextView) view.findViewById(R.id.txvUpdateTime);
        this.downloadIcon = (ImageView) view.findViewById(R.id.imgDownload);
        this.lockIcon = (ImageView) view.findViewById(R.id.imgLock);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
