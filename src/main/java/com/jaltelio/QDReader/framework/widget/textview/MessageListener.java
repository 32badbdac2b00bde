/*
 * Receives the string of a tapped URL, number or action span; those spans call it from onClick.
 */
package com.jaltelio.QDReader.framework.widget.textview;

public interface MessageListener {
	void onUrlClick(String url);

	void onNumberClick(String number);

	void onActionClick(String action);
}
