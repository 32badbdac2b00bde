package com.ixlefen.pay.widget;

import android.content.Context;
import android.widget.Toast;

/** Toasts of the pay screens; duration is Toast.LENGTH_SHORT or LENGTH_LONG. */
public class PayToast {
	public static void show(Context context, String text, int duration) {
		Toast.makeText(context.getApplicationContext(), text, duration).show();
	}
}
