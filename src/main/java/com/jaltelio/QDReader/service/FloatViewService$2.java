package com.jaltelio.QDReader.service;

import android.content.Intent;
import android.view.View;

import com.android.internal.util.Predicate;

class FloatViewService$2 implements View.OnClickListener {
	FloatViewService$2(FloatViewService service) {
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
