/*
 * Fired by TTSDownloadMenu when the voice installer reports completion.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

public interface TTSDownloadListener
{
	void onDownloadFinished();
}
