/*
 * Opens the feedback submission screen when the tip is tapped, building the intent on the
 * service's application context and adding FLAG_ACTIVITY_NEW_TASK, which a start from a service
 * rather than an activity needs.
 */
package com.jaltelio.QDReader.service;

import android.content.Intent;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.ui.activity.SubmitFeedBackActivity;

class FeedbackTipClickListener implements View.OnClickListener { 
	FeedbackTipClickListener(FloatViewService service) {
		super();
		this.service = service;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(this.service.getApplicationContext(), SubmitFeedBackActivity.class);
		this.service.startActivity(intent);
		return;
	}

	final FloatViewService service;
}
