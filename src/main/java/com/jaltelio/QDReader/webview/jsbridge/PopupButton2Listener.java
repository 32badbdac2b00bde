/*
 * Click handler for the popup's third button (array index 2, the sure slot): it reports result 2
 * through notifyCallback when the callback id is positive, then dismisses the dialog either way.
 */
package com.jaltelio.QDReader.webview.jsbridge;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class PopupButton2Listener implements DialogInterface.OnClickListener
{
	JsSdkBridge bridge;
	int callbackId;
	
	PopupButton2Listener(JsSdkBridge bridge, int callbackId)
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
			bridge.notifyCallback(2, callbackId);
		}
		dialog.dismiss();
	}
}
