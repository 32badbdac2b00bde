/*
 * Maps action callbacks onto ReaderView: page turns, full-screen changes, TTS text and colours,
 * and toasts. nextPage calls turnPageForward() but always reports true, unlike nextChapter.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.readerengine.callback.ActionListener;

/**
 * Bridges action callbacks to ReaderView. nextChapter returns turnPageForward()'s result, so asking
 * has the same effect as calling it.
 */
class ReaderActionListener implements ActionListener {
	final ReaderView view;

	ReaderActionListener(final ReaderView view) {
		this.view = view;
	}

	@Override
	public boolean nextChapter() {
		return this.view.turnPageForward();
	}

	@Override
	public void stopHighlight() {
	}

	@Override
	public void prepareNextPage(boolean fullScreen) {
		// The caller's fullScreen flag is applied straight to the activity's decor view.
		com.jaltelio.QDReader.framework.core.util.AnimationHelper.setFullScreen(
				this.view.activity.getWindow().getDecorView(), this.view.activity, fullScreen);
	}

	@Override
	public String getPageText(boolean fullText) {
		return this.view.pageController.getNextTtsTag(fullText);
	}

	@Override
	public void repaint() {
		this.view.refreshTtsColors();
	}

	@Override
	public void stopReading() {
		this.view.onBookReady();
	}

	@Override
	public void announce(int pageIndex) {
		this.view.showToastResId(pageIndex);
	}

	@Override
	public void turnPage(int id, boolean isWarning) {
		// id is passed to String.format as its one argument, so the pattern's placeholder takes
		// that number; isWarning goes on to the toast as its flag.
		String initError = this.view
				.getStringRes(ReaderStrings.chushihua_shibai);
		String formatedStr = String.format(initError, Integer.valueOf(id));
		this.view.showToast(formatedStr, isWarning);
	}

	@Override
	public boolean nextPage() {
		this.view.turnPageForward();
		return true;
	}
}
