/*
 * Answers the reader menu's questions from ReaderView and its page controller, and performs the
 * menu's shelf and bookmark actions. Each page-controller query returns an empty string, 0 or null
 * when no controller exists. Each boolean mode query returns one ReaderView check unchanged, so
 * its meaning is set by that view method.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.ReadPosition;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

class ReaderMenuState implements
		com.jaltelio.QDReader.readerengine.view.menu.MenuCallback {

	final ReaderView view;

	ReaderMenuState(final ReaderView view) {
		this.view = view;
	}

	@Override
	public String getChapterName() {
		return this.view.pageController == null ? "" : this.view.pageController.getChapterName();
	}

	@Override
	public String formatProgress(float progress) {
		// Progress arrives in percent and is scaled to a fraction before the chapter title is
		// looked up; e.g. 25 becomes 0.25.
		return this.view.pageController == null ? "" : this.view.pageController.getChapterTitleAt(progress / 100.0f);
	}

	@Override
	public float getProgress() {
		return this.view.pageController == null ? 0.0f : this.view.pageController.getProgress();
	}

	@Override
	public int[] getPageOffsets() {
		return this.view.pageController == null ? null : this.view.pageController.getPosition();
	}

	// 获取当前章节信息
	@Override
	public RichPage getCurrentChapter() {
		return this.view.pageController == null ? null : this.view.pageController.getCurrentPage();
	}

	@Override
	public ChapterInfo getChapterInfo() {
		return this.view.pageController == null ? null : this.view.pageController.getCurrentChapterInfo();
	}

	@Override
	public boolean isLoggedIn() {
		return QDUserManager.getInstance().isLoggedIn();
	}

	@Override
	public boolean isReadingActive() {
		return this.view.isTxtBook();
	}

	@Override
	public boolean isPageTurning() {
		return this.view.isEpubBook();
	}

	@Override
	public boolean isHorizontalMode() {
		return this.view.isChapterAvailable();
	}

	@Override
	public boolean isNightMode() {
		return this.view.isNextChapterPending();
	}

	@Override
	public boolean isCoverMode() {
		return this.view.isCopyrightTtsError();
	}

	@Override
	public boolean isAutoScroll() {
		return this.view.isBuyPage();
	}

	@Override
	public boolean isVerticalMode() {
		return this.view.isCopyrightPage();
	}

	@Override
	public boolean hasBookmark() {
		return this.view.isCommentEnabled();
	}

	@Override
	public boolean addToShelf() {
		boolean result = false;
		// The timestamp is taken once, before any shelf work, and used for the bookmark whichever
		// branch adds it.
		long drawX = System.currentTimeMillis();
		// If bookItem is null or the book is already on the shelf, only the bookmark is added.
		// Otherwise the book is shelved first; if that fails, a toast is shown and false is
		// returned without a bookmark.
		if (this.view.bookItem != null
				&& !BookShelfManager.getInstance().isOnShelf(
						this.view.bookItem.qdBookId)) {
			if (BookShelfManager.getInstance().addBookWithSync(
					this.view.bookItem, false, false)) {
				this.view.showToastResId(ReaderStrings.chenggong_jiaru_shujia, true);
				result = this.view.addBookmarkAt(drawX, 2, false);
			} else {
				this.view.showToastResId(
						ReaderStrings.jiaru_shujiashibai_jianchawangluo, false);
			}
		} else {
			result = this.view.addBookmarkAt(drawX, 2, false);
		}
		return result;
	}

	@Override
	public boolean onShelfChanged(Bookmark shelfState) {
		return this.view.removeBookmark(shelfState);
	}

	@Override
	public boolean onCoverRecommended(ReadPosition position) {
		return this.view.removeReadPosition(position);
	}

	@Override
	public boolean hasPrevPage() {
		boolean result = false;
		if (this.view.pageController != null) {
			// A chapter index of 0 or below means no earlier chapter, so a toast is shown and
			// false returned; e.g. index 0 gives -1 <= -1.
			if (this.view.pageController.getChapterIndex() - 1 <= -1) {
				this.view.showToastResId(ReaderStrings.isfirstChapter);
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean hasNextPage() {
		// True only while a later chapter exists; e.g. index 4 of 5 chapters gives 5 < 5, which is
		// false. Unlike hasPrevPage, no toast is shown.
		return this.view.pageController != null
				&& this.view.pageController.getChapterIndex() + 1 < this.view.pageController.getChapterCount();
	}
}
