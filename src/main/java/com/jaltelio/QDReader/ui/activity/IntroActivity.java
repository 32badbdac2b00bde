/*
 * Activity whose onCreate only calls the base implementation; it sets no layout and binds no
 * views.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;

import com.android.internal.util.Predicate;

public class IntroActivity extends BaseActivity {

	public IntroActivity() {
		// Never runs; only keeps a class reference.
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
