/*
 * Holds the icon, message and cancel views of a status row, looking each one up once by id when
 * the holder is built so that binding code can reuse them.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

class AbnormalViewHolder extends ItemViewHolder
{
	ImageView iconView;
	TextView messageView;
	TextView cancelView;

	AbnormalViewHolder(View v)
	{
		super(v);
		bindViews();
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Each lookup runs against itemView, and an id missing from the row leaves its field null.
	 */
	private void bindViews()
	{
		iconView = (ImageView)itemView.findViewById(R.id.ivAbnormalIcon);
		messageView = (TextView)itemView.findViewById(R.id.tvMessage);
		cancelView = (TextView)itemView.findViewById(R.id.tvCancelCollect);
	}

}
