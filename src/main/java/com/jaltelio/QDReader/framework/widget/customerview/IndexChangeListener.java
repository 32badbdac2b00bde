/*
 * Callback contract that receives a single int index through onPositionChanged.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

public interface IndexChangeListener {
	public abstract void onPositionChanged(int index);
}
