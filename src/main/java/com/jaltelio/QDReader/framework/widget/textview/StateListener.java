/*
 * Callback contract with one method that receives a boolean ellipsized flag.
 */
package com.jaltelio.QDReader.framework.widget.textview;

public interface StateListener {
	void onStateChanged(boolean ellipsized);
}
