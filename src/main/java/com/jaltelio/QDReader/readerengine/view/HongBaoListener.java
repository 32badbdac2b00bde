/*
 * Hooks the HongBao callback into ReaderView: it can reload, redraw or rebuild the pager from the
 * current page, and sends a hong bao list with the pager's hong bao view centre as event 120.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.jaltelio.QDReader.component.entity.HongBaoItem;
import com.jaltelio.QDReader.readerengine.callback.HongBaoCallback;

import java.util.ArrayList;

class HongBaoListener implements HongBaoCallback {
	final ReaderView view;

	HongBaoListener(final ReaderView readerView) {
		this.view = readerView;
	}

	@Override
	public void refreshReader() {
		view.onLoadChapterFinish();
	}

	@Override
	public void updatePager() {
		// The page cache is cleared before the current page is set, so refresh() draws from the
		// newly set page rather than a cached one.
		this.view.pagerView.clearPageCache();
		this.view.pagerView.setCurrentPage(this.view.pageController.getCurrentPage(),
				this.view.pageController.getContent(), this.view.getPagerViewCallBack());
		this.view.pagerView.refresh();
	}

	@Override
	public void redrawPage() {
		this.view.onBookReady();
	}

	@Override
	public void showHongBao(ArrayList<HongBaoItem> hongBao, int drawX,
			int drawY) {
		if (hongBao != null) {
			int xPos = this.view.pagerView.getHongBaoViewCenterX();
			int yPos = this.view.pagerView.getHongBaoViewCenterY();
			view.sendEventWithArgs(120, new Object[] { hongBao,
					xPos, yPos });
		}
		// The draw position is stored even when the list is null.
		this.view.pagerView.setHongBaoPosition(drawX, drawY);
	}
}
