/*
 * Per-row tag for AmountAdapter that keeps the row's TextView, so recycled rows need no lookup.
 */
package com.ixlefen.pay.views;

import android.widget.TextView;

class AmountTag {
	final AmountAdapter adapter;
	TextView textView;

	AmountTag(AmountAdapter param) {
		adapter = param;
	}
}
