/*
 * Holds the three views of one audio chapter row (the chapter name, the time text and the lock or
 * playing icon). They are looked up once from the inflated row, so AudioDirectoryAdapter can
 * refill them on every bind without searching again.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class AudioChapterViewHolder extends RecyclerView.ViewHolder
{
	public TextView chapterNameView;
	public TextView updateTimeView;
	public ImageView lockIcon;
	final AudioDirectoryAdapter owner;

	public AudioChapterViewHolder(AudioDirectoryAdapter owner, View itemView)
	{
		super(itemView);
		this.owner = owner;
		chapterNameView = (TextView) itemView.findViewById(R.id.txvChapterName);
		updateTimeView = (TextView) itemView.findViewById(R.id.txvUpdateTime);
		lockIcon = (ImageView) itemView.findViewById(R.id.imgLock);
	}
}
