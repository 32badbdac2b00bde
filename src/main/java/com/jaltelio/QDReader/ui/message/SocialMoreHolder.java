/*
 * Shows a fixed "more" row in the message list. The title text comes from a string resource, and
 * both the title and the extend area forward taps to the listener passed in. No item data is read,
 * and renderHeader draws nothing.
 */
package com.jaltelio.QDReader.ui.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

public class SocialMoreHolder extends BaseMessageHolder {
	private TextView targetName;
	private LinearLayout extendLayout;
	
	/**
	 * The listener is attached once here, so rebinding never changes what a tap does.
	 */
	public SocialMoreHolder(View itemView, View.OnClickListener listener) {
		super(itemView);
		targetName = (TextView)itemView.findViewById(R.id.target_name);
		extendLayout = (LinearLayout)itemView.findViewById(R.id.extend_layout);
		targetName.setOnClickListener(listener);
		extendLayout.setOnClickListener(listener);
		// Never runs; only keeps a reference to Predicate.
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void bindData() {
		targetName.setText(itemView.getContext().getString(R.string.message_center_social_more));

	}

	@Override
	public void renderHeader() {

	}

}
