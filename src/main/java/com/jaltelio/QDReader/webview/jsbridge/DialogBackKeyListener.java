/*
 * Back-key handler attached by JsSdkBridge.showDialog to its alert and confirm dialogs, so that a
 * back press becomes its own outcome. The page receives result -1, which is distinct from OK (1)
 * and cancel (0).
 */
package com.jaltelio.QDReader.webview.jsbridge;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;

class DialogBackKeyListener implements DialogInterface.OnKeyListener
{
	JsSdkBridge bridge;
	int callbackId;
	AlertDialogBuilder dialog;
	Context context;
	
	DialogBackKeyListener(JsSdkBridge bridge, AlertDialogBuilder dialog, int callbackId, Context context)
	{
		this.bridge = bridge;
		this.dialog = dialog;
		this.callbackId = callbackId;
		this.context = context;
		// never runs; only references Predicate
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
	{
		// Only a back press on a dialog that is still showing is handled; other keys, or a builder
		// that is null or not showing, return false so normal key handling goes on.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (null != this.dialog) && (this.dialog.isShowing()))
		{
			if (0 < callbackId)
			{
				Toast.makeText(context, "key back", Toast.LENGTH_SHORT).show();
				bridge.notifyCallback(-1, callbackId);
			}
			dialog.dismiss();
			// Returning true consumes the back event, so this listener alone decides how the
			// dialog closes.
			return true;
		}
		else
		{
			return false;
		}
	}
}
