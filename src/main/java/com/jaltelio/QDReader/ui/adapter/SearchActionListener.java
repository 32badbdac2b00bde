/*
 * Holders call this with their row's view type when acted upon.
 */
package com.jaltelio.QDReader.ui.adapter;

public abstract interface SearchActionListener {
	void onAction(int viewType);
}
