/*
 * Base Activity that listens for the "bd_sxb_exit" broadcast while it exists and forwards it
 * through ExitBroadcastReceiver to onUserBeKicked. onCreate registers the receiver and onDestroy
 * unregisters it, so these two steps must stay paired.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.internal.util.Predicate;

public class BaseActivity extends Activity {

	private BroadcastReceiver recv;

	public BaseActivity() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		recv = new ExitBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("bd_sxb_exit");
		registerReceiver(recv, filter);
	}

	/**
	 * ExitBroadcastReceiver calls this when the exit action arrives; here it does nothing.
	 */
	protected void onUserBeKicked() {
	}

	@Override
	protected void onDestroy() {
		// Any failure to unregister is swallowed, so super.onDestroy is still reached.
		try {
			unregisterReceiver(recv);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
