/*
 * Callback contract for reporting a new width and height pair.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

public interface SizeChangeListener
{
	void onSizeChanged(int width, int height); 
}
