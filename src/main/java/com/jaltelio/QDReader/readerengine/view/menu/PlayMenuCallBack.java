/*
 * Playback callbacks that ReaderMenuManager hands to QDReaderTTSPlayMenu when it builds that menu.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

public interface PlayMenuCallBack
{
	void onPlay();

	void onPause();

	void onStop();
}
