/*
 * Turns comment-related callbacks into messages on the ReaderView's handler and, when paragraph
 * comments are on, asks the comment controller to prefetch comments for the current position.
 * Message 5 carries the current position for a redraw, and message 6 does the same after the
 * comment list changes; both read pageController, so each path checks it for null first.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.os.Message;
import android.text.TextUtils;

import com.jaltelio.QDReader.readerengine.chapter.CommentListener;

class ChapterLoadListener implements CommentListener {
	final ReaderView view;

	ChapterLoadListener(final ReaderView readerView) {
		this.view = readerView;
	}

	// 段评状态更新
	@Override
	public void onEnabledResult(boolean isEnabled) {
		// Only a real change of the flag marks the view pending and queues a redraw; arg1 = 1 sets
		// this message apart from the plain message 5 that onChapterUpdated sends.
		if (this.view.commentEnabled != isEnabled) {
			this.view.commentEnabled = isEnabled;
			this.view.isPending = true;
			if (this.view.pageController != null) {
				Message message = this.view.readerHandler.obtainMessage(5,
						Long.valueOf(this.view.pageController.getCharPosition()));
				message.arg1 = 1;
				this.view.readerHandler.sendMessage(message);
			}
		}
		if (this.view.commentEnabled && this.view.pageController != null
				&& this.view.isQDBook()) {
			if (!this.view.pageController.isLoadingPage()
					&& !this.view.pageController.isCopyrightPage()
					&& !this.view.pageController.isErrorPage()
					&& !this.view.pageController.isBuyPage()) {
				if (this.view.pageController.getCurrentChapterInfo() != null) {
					String volumeCode = this.view.pageController.getCurrentChapterInfo().volumeCode;
					// Volume code "100" skips the prefetch; an empty or null code falls through to
					// it.
					if (!TextUtils.isEmpty(volumeCode)
							&& "100".equals(volumeCode)) {
						return;
					}
				}
				final long chapterId = this.view.pageController.getCharPosition();
				this.view.commentController.prefetchChapter(chapterId,
						this.view.commentEnabled);
			}
		}

	}

	// 章节信息更新
	@Override
	public void onChapterUpdated(long chapterId) {
		if (this.view.pageController != null
				&& chapterId == this.view.pageController.getCharPosition()) {
			this.view.readerHandler.sendMessage(this.view.readerHandler
					.obtainMessage(5, Long.valueOf(chapterId)));
		}

	}

	// 段评列表更新
	@Override
	public void onCommentsChanged() {
		if (this.view.pageController != null) {
			this.view.readerHandler.sendMessage(this.view.readerHandler
					.obtainMessage(6,
							Long.valueOf(this.view.pageController.getCharPosition())));
		}

	}
}
