/*
 * Holds the three text views of one grid cell, found once by id when the cell's view is inflated,
 * so the grid adapter can reuse them through the view's tag without searching again.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

class GridItemHolder {

	final  InteractionToolContentView contentView;
	public TextView numText;
	public TextView typeText;
	public TextView infoText;

	public GridItemHolder(InteractionToolContentView toolContentView, View view)
	{
		super();
		contentView = toolContentView;
		numText = (TextView)view.findViewById(R.id.num_view);
		typeText = (TextView)view.findViewById(R.id.type_view);
		infoText = (TextView)view.findViewById(R.id.info_view);
		if(Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}
}
