package com.jaltelio.QDReader.readerengine.view;

import android.content.DialogInterface;

/**
 * The reader declined to jump to the cloud reading progress: the local progress counts as synced
 * from now, so the same bookmarks are not offered again.
 */
class CancelJumpListener implements DialogInterface.OnCancelListener {
	final ReaderView view;

	CancelJumpListener(final ReaderView readerView) {
		this.view = readerView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (this.view.bookItem != null) {
			this.view.bookItem.lastSyncTime = System.currentTimeMillis();
		}
	}
}
