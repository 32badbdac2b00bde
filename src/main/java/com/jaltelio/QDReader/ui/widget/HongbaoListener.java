/*
 * The single callback HongbaoSpan fires when its text is tapped.
 */
package com.jaltelio.QDReader.ui.widget;

public interface HongbaoListener {
	void onAction();
}
