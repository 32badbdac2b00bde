/*
 * Connects play-menu buttons to text-to-speech: play starts it through the view, while pause and
 * stop go to the TTS controller, with stop resetting speech.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.jaltelio.QDReader.readerengine.view.menu.PlayMenuCallBack;

class ReaderMenuListener implements PlayMenuCallBack {
	final ReaderView view;

	ReaderMenuListener(final ReaderView readerView) {
		this.view = readerView;
	}

	@Override
	public void onPlay() {
		this.view.startTts();
	}

	@Override
	public void onPause() {
		this.view.ttsController.pauseSpeaking();
	}

	@Override
	public void onStop() {
		this.view.ttsController.resetSpeech(true);
	}
}
