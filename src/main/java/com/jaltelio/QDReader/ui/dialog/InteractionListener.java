/*
 * Receives card actions forwarded by BookReadingPopup, which routes load mode 2 to onYpAction and
 * mode 3 to onTjpAction.
 */
package com.jaltelio.QDReader.ui.dialog;

public interface InteractionListener {
	void onYpAction(int cardId);
	void onTjpAction(int cardId);
}
