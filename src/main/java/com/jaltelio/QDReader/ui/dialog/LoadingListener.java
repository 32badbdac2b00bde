/*
 * Callback that BookReadingPopup fires just before it dismisses itself, when its tool view starts
 * loading.
 */
package com.jaltelio.QDReader.ui.dialog;

public interface LoadingListener {
	void onLoading();
}
