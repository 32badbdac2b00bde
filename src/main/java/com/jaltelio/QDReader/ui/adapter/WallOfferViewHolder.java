/*
 * Holds the views of one offer-wall game row, found once by id so WallOfferAdapter can fill them
 * on each bind. mainLayout carries the mMainLayout id that the adapter's onClick checks before
 * opening the detail screen.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public class WallOfferViewHolder extends ItemViewHolder
{
	public ImageView iconView;
	public TextView nameView;
	public TextView textView;
	/**
	 * The adapter tags this layout with the row position on each bind.
	 */
	public RelativeLayout downloadLayout;
	public TextView numberView;
	public TextView typeView;
	public RelativeLayout mainLayout;

	final WallOfferAdapter owner;
	public WallOfferViewHolder(WallOfferAdapter owner, View itemView)
	{
		super(itemView);
		this.owner = owner;
		mainLayout = (RelativeLayout) itemView.findViewById(R.id.mMainLayout);
		iconView = (ImageView) itemView.findViewById(R.id.icon);
		nameView = (TextView) itemView.findViewById(R.id.name);
		textView=(TextView) itemView.findViewById(R.id.text);
		downloadLayout=(RelativeLayout) itemView.findViewById(R.id.download);
		numberView=(TextView) itemView.findViewById(R.id.number);
		typeView=(TextView) itemView.findViewById(R.id.type);
		
	}
}
