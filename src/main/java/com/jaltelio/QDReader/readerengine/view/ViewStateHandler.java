/*
 * Keeps a ReaderView reference but declares no listener methods of its own.
 */
package com.jaltelio.QDReader.readerengine.view;

class ViewStateHandler implements com.jaltelio.QDReader.readerengine.callback.ViewStateListener {

	final ReaderView view;

	ViewStateHandler(final ReaderView view) {
		this.view = view;
	}
}
