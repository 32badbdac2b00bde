/*
 * Click handler for the cancel button of the confirm dialog built by JsSdkBridge.showDialog: it
 * reports result 0 through notifyCallback when the callback id is positive, then dismisses the
 * dialog either way.
 */
package com.jaltelio.QDReader.webview.jsbridge;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class ConfirmCancelListener implements DialogInterface.OnClickListener
{
	JsSdkBridge bridge;
	int callbackId;
	
	ConfirmCancelListener(JsSdkBridge bridge, int callbackId)
	{
		this.bridge = bridge;
		this.callbackId = callbackId;
		// never runs; only references Predicate
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (0 < callbackId)
		{
			bridge.notifyCallback(0, callbackId);
		}
		dialog.dismiss();
	}
}
