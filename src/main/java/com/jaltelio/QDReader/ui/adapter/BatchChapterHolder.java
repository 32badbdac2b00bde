package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.checkbox.QDCircleCheckBox;

/**
 * Chapter row views for AudioBatchOrderAdapter, found once by id in the constructor. An id missing
 * from the row leaves its field null, and a different widget type under an id fails its cast.
 */
public class BatchChapterHolder extends android.support.v7.widget.RecyclerView.ViewHolder
{
	final AudioBatchOrderAdapter owner;
	public View contentLayout;
	public QDCircleCheckBox checkBox;
	public TextView nameView;
	public TextView priceView;
	public View dividerView;
	public TextView statusView;
	public TextView timeView;

	public BatchChapterHolder(AudioBatchOrderAdapter holder,View v)
	{
		super(v);
		owner = holder;
		contentLayout = v.findViewById(R.id.contentLayout);
		checkBox = (QDCircleCheckBox) v.findViewById(R.id.cbxBatchSelect);
		nameView = (TextView) v.findViewById(R.id.text_Name);
		priceView = (TextView) v.findViewById(R.id.chapter_Price);
		dividerView = v.findViewById(R.id.line_top);
		statusView = (TextView) v.findViewById(R.id.chaptet_status);
		timeView = (TextView) v.findViewById(R.id.text_time);
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

}
