/*
 * Copies the part of a number label after its first colon to the clipboard and shows a toast, then
 * stops the floating-view service that owns the listener, so one tap both copies and closes the
 * floating view.
 */
package com.jaltelio.QDReader.service;

import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class CopyNumberClickListener implements View.OnClickListener {
	CopyNumberClickListener(FloatViewService service, android.widget.TextView numberView) {
		super();
		this.service = service;
		this.numberView = numberView;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void onClick(View view) {
		ClipboardManager clipboard = ((ClipboardManager) this.service.getSystemService("clipboard"));
		String text = this.numberView.getText().toString();
		// indexOf gives -1 when there is no colon, so the whole text is copied; for "ID:12345" the
		// copy is "12345".
		clipboard.setText(text.substring((text.indexOf(":") + 1), text.length()));
		QDToast.show(this.service, R.string.copy_clipborad, Toast.LENGTH_LONG);
		Intent intent = new Intent(this.service.getApplicationContext(),FloatViewService.class);
		this.service.getApplicationContext().stopService(intent);
	}
	final FloatViewService service;
	final TextView numberView;

	
}
