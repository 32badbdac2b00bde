/*
 * A RecyclerView holder that keeps the inflated item view and returns it through getItemView.
 */
package com.ixlefen.pay.widget.listview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AdViewHolder extends RecyclerView.ViewHolder {

	protected View view;

	public AdViewHolder(View itemView) {
		super(itemView);

		view = itemView;

	}

	public View getItemView() {
		return view;
	}
}
