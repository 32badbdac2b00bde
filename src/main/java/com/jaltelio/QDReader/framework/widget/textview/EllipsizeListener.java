/*
 * Callback contract for reporting a new line count and a new layout width and height.
 */
package com.jaltelio.QDReader.framework.widget.textview;

public interface EllipsizeListener {
	void onLineCountChanged(int lineCount);

	void onLayoutChanged(int width, int height);
}
