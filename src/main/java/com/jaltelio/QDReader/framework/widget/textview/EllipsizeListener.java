package com.jaltelio.QDReader.framework.widget.textview;

/**
 * Callback for line-count changes and for layout changes carrying two int values.
 */
public interface EllipsizeListener {
	void onLineCountChanged(int paramInt);

	void onLayoutChanged(int paramInt1, int paramInt2);
}
