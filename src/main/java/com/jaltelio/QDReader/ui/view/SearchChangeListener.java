/*
 * Callback carrying the new search key string when it changes.
 */
package com.jaltelio.QDReader.ui.view;

public interface SearchChangeListener {
		void onChanged(String key);
}
