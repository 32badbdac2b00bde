/*
 * Receiver registered by BaseActivity. On the "bd_sxb_exit" action it logs the current user's id
 * under the host-kick label and calls the activity's onUserBeKicked.
 */
package com.qq.reader.liveshow.views.customviews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.utils.LogConstants;
import com.qq.reader.liveshow.utils.SxbLog;

class ExitBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Holds the activity until BaseActivity unregisters the receiver in onDestroy.
	 */
	private BaseActivity mActivity;

	ExitBroadcastReceiver(BaseActivity activity) {
		mActivity = activity;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored, although BaseActivity's filter lists only this one.
		if (intent.getAction().equals("bd_sxb_exit")) {
			SxbLog.d("BaseActivity", LogConstants.ACTION_HOST_KICK + LogConstants.DIV + MySelfInfo.getInstance().getId() + LogConstants.DIV + "on force off line");
			mActivity.onUserBeKicked();
		}
	}
}
