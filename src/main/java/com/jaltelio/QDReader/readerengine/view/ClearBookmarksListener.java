package com.jaltelio.QDReader.readerengine.view;

import android.content.DialogInterface;

/**
 * "Too many bookmarks": opens the directory on its bookmark list so the reader can tidy them.
 */
class ClearBookmarksListener implements DialogInterface.OnClickListener {
	final ReaderView view;

	ClearBookmarksListener(final ReaderView readerView) {
		this.view = readerView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.view.pageController != null) {
			this.view.showDirectory(this.view.pageController.getChapterIndex(), true);
		}
	}
}
