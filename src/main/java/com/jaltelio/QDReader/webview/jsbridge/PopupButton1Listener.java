/*
 * Click handler for the popup's second button (array index 1, the cancel slot): it reports result
 * 1 through notifyCallback when the callback id is positive, then dismisses the dialog either way.
 */
package com.jaltelio.QDReader.webview.jsbridge;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class PopupButton1Listener implements DialogInterface.OnClickListener
{
	JsSdkBridge bridge;
	int callbackId;
	
	PopupButton1Listener(JsSdkBridge bridge, int callbackId)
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
			bridge.notifyCallback(1, callbackId);
		}
		dialog.dismiss();
	}
}
