/*
 * AlertDialog base whose constructors pass straight through to AlertDialog and whose dismiss adds
 * a leak-cleanup call that every subclass inherits.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.utils.ActivityLeakSolution;

public class BaseAlertDialog extends AlertDialog {

	protected BaseAlertDialog(Context context) {
		super(context);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	protected BaseAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	protected BaseAlertDialog(Context context, int theme) {
		super(context, theme);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		ActivityLeakSolution.fixMesssageLeak(BaseAlertDialog.this);
	}
}
