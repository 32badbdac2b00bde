/*
 * Callback that hands its implementer a single string value.
 */
package com.jaltelio.QDReader.ui.activity;

public interface StringCallback {
	public void onValue(String s);
}
