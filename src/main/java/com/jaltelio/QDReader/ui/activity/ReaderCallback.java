/*
 * Passes the reader's loading progress to the activity's loading dialog. When loading ends, it
 * closes the dialog, makes the background transparent and starts a ReadingTimeTracker for the
 * activity's book.
 */
package com.jaltelio.QDReader.ui.activity;

import com.jaltelio.QDReader.component.bll.ReadingTimeTracker;
import com.jaltelio.QDReader.readerengine.callback.LoadingFinishListener;

class ReaderCallback implements LoadingFinishListener  {
	final QDReaderActivity activity;

	ReaderCallback(QDReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingText(String str) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.setMessage(str);
		}
	}

	@Override
	public void onLoadingFinish() {
		if ( activity.loadingDialog != null
				&& activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		activity.makeBackgroundTransparent();
		// The tracker is created only once, so later finish calls keep the existing one.
		if (activity.readAwardHelper == null) {
			activity.readAwardHelper = new ReadingTimeTracker(activity, activity.book);
		}
	}
}
