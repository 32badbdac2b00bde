package com.ixlefen.pay.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** The dialog that asks before an SMS payment is sent. */
public class SmsDialogBuilder extends AlertDialog.Builder {
	public SmsDialogBuilder(Context context) {
		super(context);
		setCancelable(true);
	}
}
