/*
 * Carries pager gestures and page-turn callbacks into ReaderView and its page controller. For page
 * and chapter moves, the controller's current page is handed to the pager first, then the
 * controller steps, and on success the pager cache is cleared and the new page set as the next
 * page, so the pager holds both ends of the turn. Scroll and drag events store the scroll offset
 * or start and show the mark selection popup, and animation or refresh ends call onBookReady.
 * Exceptions from a step are logged and not rethrown.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.callback.PagerListener;
import com.jaltelio.QDReader.readerengine.view.flip.ChapterScrollView;
import com.jaltelio.QDReader.readerengine.view.flip.RealFlipView;

class PagerCallback implements PagerListener {
	final ReaderView view;

	PagerCallback(final ReaderView readerView) {
		this.view = readerView;
	}

	// 下一页
	@Override
	public void onNextPage() {
		Logger.e("QDSuperEngineView onNext");
		// Without a page controller there is nothing to turn, so the gesture is ignored.
		if (this.view.pageController == null) {
			return;
		}
		// On a buy page of the real-flip pager, the buy view stops refreshing before the turn.
		if (this.view.isQDBook() && this.view.isRealFlip()
				&& this.view.pageController.isBuyPage()) {
			this.view.hideBuyView();
		}
		// Set before stepping, so the pager still holds the page being left when the controller
		// moves on.
		this.view.pagerView.setCurrentPage(this.view.pageController.getCurrentPage(),
				this.view.pageController.getContent(), this.view.getPagerViewCallBack());
		try {
			// When nextPage() returns false the pager's cache and next page are left untouched.
			if (this.view.pageController.nextPage()) {
				this.view.pagerView.clearPageCache();
				this.view.pagerView.setNextPage(this.view.pageController.getCurrentPage(),
						this.view.pageController.getContent(), this.view.getPagerViewCallBack());
			}
		} catch (Exception actionEngineException) {
			Logger.exception(actionEngineException);
		}
	}

	// 上一页
	@Override
	public void onPrevPage() {
		if (this.view.pageController == null) {
			return;
		}
		Logger.e("QDSuperEngineView onPrev");
		if (this.view.isQDBook() && this.view.isRealFlip()
				&& this.view.pageController.isBuyPage()) {
			this.view.hideBuyView();
		}
		this.view.pagerView.setCurrentPage(this.view.pageController.getCurrentPage(),
				this.view.pageController.getContent(), this.view.getPagerViewCallBack());
		try {
			if (this.view.pageController.prevPage()) {
				this.view.pagerView.clearPageCache();
				this.view.pagerView.setNextPage(
						this.view.pageController.getCurrentPage(), this.view.pageController.getContent(), this.view.getPagerViewCallBack());
				// For the real-flip pager the back bitmap is made active after a backward step;
				// onPageTurn uses the front bitmap for forward turns.
				if (this.view.pagerView instanceof RealFlipView) {
					((RealFlipView) this.view.pagerView)
							.switchToBackBitmap();
				}
			}
		} catch (Exception actionEngineException) {
			Logger.exception(actionEngineException);
		}
	}

	// 下一章
	@Override
	public void onNextChapter() {
		Logger.e("QDSuperEngineView onNextChapter");
		if (this.view.pageController == null || this.view.pageController.isBookLastPage()) {
			return;
		} else {
			try {
				// Jumping to the chapter's last page index makes the following nextPage() start
				// from its end; e.g. with 12 pages the index becomes 11.
				int nextChapterIndex = this.view.pageController.getPageCount() - 1;
				this.view.pageController.setPageIndex(nextChapterIndex);
				if (this.view.pageController.nextPage()) {
					this.view.pagerView.clearPageCache();
					this.view.pagerView.setNextPage(
							this.view.pageController.getCurrentPage(), this.view.pageController.getContent(),
							this.view.getPagerViewCallBack());
				}
			} catch (Exception actionEngineException) {
				Logger.exception(actionEngineException);
			}
		}
	}

	// 上一章
	@Override
	public void onPrevChapter() {
		Logger.e("QDSuperEngineView onPrevChapter");
		if (this.view.pageController == null || this.view.pageController.isCopyrightPage()) {
			return;
		} else {
			try {
				// Index 0 puts the controller at the chapter's first page, so prevPage() steps
				// back from there.
				this.view.pageController.setPageIndex(0);
				if (this.view.pageController.prevPage()) {
					this.view.pagerView.clearPageCache();
					this.view.pagerView.setNextPage(
							this.view.pageController.getCurrentPage(), this.view.pageController.getContent(),
							this.view.getPagerViewCallBack());
				}
			} catch (Exception actionEngineException) {
				Logger.exception(actionEngineException);
			}
		}
	}

	@Override
	public void onRequestClose() {
		this.view.onBackPressed();
	}

	@Override
	public void onPageTurn(boolean previous) {
		if (this.view.pageController == null) {
			return;
		}
		try {
			// A backward turn only moves the controller; a forward turn on the real-flip pager
			// also loads the new page and switches to the front bitmap.
			if (previous) {
				this.view.pageController.prevPage();
			} else {
				this.view.pageController.nextPage();
				if (this.view.pagerView instanceof RealFlipView) {
					this.view.pagerView.setNextPage(
							this.view.pageController.getCurrentPage(), this.view.pageController.getContent(),
							this.view.getPagerViewCallBack());
					((RealFlipView) this.view.pagerView)
							.switchToFrontBitmap();
				}
			}
			// onSwitchPage runs after either direction, but is skipped if stepping throws.
			this.view.onSwitchPage();
		} catch (Exception actionEngineException) {
			Logger.exception(actionEngineException);
		}
	}

	@Override
	public void onAnimEnd(boolean isNextPage) {
		// onBookReady runs only after a forward animation; events 124 and 128 are sent either way.
		if (isNextPage) {
			Logger.e("onAnimEnd");
			this.view.onBookReady();
		}
		this.view.sendEvent(124);
		this.view.sendEvent(128);
	}

	@Override
	public void onIdle() {
	}

	@Override
	public void onRefresh() {
		this.view.onBookReady();
	}

	@Override
	public void onScrollEnd() {
		// The cast assumes pagerView is a ChapterScrollView whenever canSwitchPage() is true;
		// handleLastPage runs on every scroll end.
		if (this.view.canSwitchPage()) {
			this.view.savedPageOffset = (((ChapterScrollView) this.view.pagerView)
					.getCurrScrollPos());
		}
		this.view.handleLastPage();
	}

	@Override
	public void onScroll(float hzDistance, float vtDistance) {
		// The two values are a press point: a mark selection starts there.
		this.view.startMarkSelect(hzDistance, vtDistance);
	}

	@Override
	public void onScrollStart() {
		this.view.dismissPopups();
	}

	@Override
	public void setScrollPos(int scrollPos) {
		// Shares savedPageOffset with onScrollEnd, which may overwrite it with the scroll view's
		// position.
		this.view.savedPageOffset = scrollPos;
	}

	@Override
	public void onPageSelected(int resId) {
		this.view.showToastResId(resId);
	}

	@Override
	public void onFling(float hzVelocity, float vtVelocity, boolean velocitySlow) {
		// The two values are where the selection ended, so the mark popup opens there. The fourth
		// argument is always false from this path.
		this.view.showMarkPopup(hzVelocity, vtVelocity, false,
				velocitySlow);
	}

	@Override
	public void onDragEnd(float x, float y, boolean dragged) {
		// Same popup call as onFling, with the drag flag as its last argument.
		this.view.showMarkPopup(x, y, false, dragged);
	}

	@Override
	public void showMenu() {
		this.view.showMenu();
	}
}
