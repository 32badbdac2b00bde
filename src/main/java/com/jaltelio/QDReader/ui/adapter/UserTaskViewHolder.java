/*
 * Holds the views of one user task row, found once by id so UserTaskAdapter can fill and wire them
 * on each bind. The row and action layout ids found here are the ones UserTaskAdapter.onClick
 * checks.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

class UserTaskViewHolder extends ItemViewHolder
{
	public RelativeLayout itemLayout;
	public TextView nameView;
	public TextView descView;
	public LinearLayout actionLayout;
	public TextView actionButton;
	/**
	 * Hidden when the holder is created, and shown by binding for tasks that are not completed.
	 */
	public ImageView arrowIcon;

	final UserTaskAdapter owner;

	public UserTaskViewHolder(UserTaskAdapter owner, View itemView)
	{
		super(itemView);
		this.owner = owner;
		itemLayout = (RelativeLayout) itemView.findViewById(R.id.mTaskItemMainLayout);
		nameView = (TextView) itemView.findViewById(R.id.taskName);
		descView = (TextView) itemView.findViewById(R.id.taskDesc1);
		actionLayout = (LinearLayout) itemView.findViewById(R.id.mBtnDoTaskLayout);
		actionButton = (TextView) itemView.findViewById(R.id.taskBtn);
		arrowIcon = (ImageView) itemView.findViewById(R.id.mRightArrow);
	}
}
