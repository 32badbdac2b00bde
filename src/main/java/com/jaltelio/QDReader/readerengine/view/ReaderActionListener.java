package com.jaltelio.QDReader.readerengine.view;

import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.readerengine.callback.ActionListener;

/**
 * Bridges action callbacks to ReaderView. isReady returns turnPageForward()'s result, so asking
 * has the same effect as calling it.
 */
class ReaderActionListener implements ActionListener {
	final ReaderView view;

	ReaderActionListener(final ReaderView view2) {
		this.view = view2;
	}

	@Override
	public boolean isReady() {
		return this.view.turnPageForward();
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void setFullScreen(boolean fullScreen) {
		ReaderView.applyFullScreen(this.view, fullScreen);
	}

	@Override
	public String getPageText(boolean fullText) {
		// There is no null check, so pageController must be set before this is called.
		return this.view.pageController.getPageText(fullText);
	}

	@Override
	public void onError() {
		this.view.refreshTtsColors();
	}

	@Override
	public void onRetry() {
		this.view.onBookReady();
	}

	@Override
	public void onPageIndex(int pageIndex) {
		this.view.showToastResId(pageIndex);
	}

	@Override
	public void showInitError(int id, boolean isWarning) {
		String initError = this.view
				.getStringRes(ReaderStrings.chushihua_shibai);
		// The id fills the format slot of the init-failure string.
		String formatedStr = String.format(initError, Integer.valueOf(id));
		this.view.showToast(formatedStr, isWarning);
	}

	@Override
	public boolean onFinish() {
		// Always reports true after asking for the next page.
		this.view.goNextPage();
		return true;
	}
}
