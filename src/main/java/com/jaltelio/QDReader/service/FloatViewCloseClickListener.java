/*
 * Stops the floating-view service when its close view is tapped, sending an explicit intent that
 * names FloatViewService through the application context.
 */
package com.jaltelio.QDReader.service;

import android.content.Intent;
import android.view.View;

import com.android.internal.util.Predicate;

class FloatViewCloseClickListener implements View.OnClickListener {
	FloatViewCloseClickListener(FloatViewService service) {
		super();
		this.service = service;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void onClick(View view) {
		Intent intent = new Intent(this.service.getApplicationContext(),FloatViewService.class);
		this.service.getApplicationContext().stopService(intent);
	}
	final FloatViewService service;
}
