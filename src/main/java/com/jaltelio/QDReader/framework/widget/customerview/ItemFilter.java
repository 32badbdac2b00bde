/*
 * Callback contract that takes an int and a View and returns a boolean intercept decision.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.view.View;

public interface ItemFilter {
	public abstract boolean shouldIntercept(int i, View v);
}
