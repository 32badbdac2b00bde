/*
 * A scrolling page view that shows one chapter in a tall scrollable container, with a fixed header
 * strip on top and two loading panels parked just off-screen above and below. A tap is tested
 * against the chapter pages' rectangles, shifted by the current scroll offset, and becomes an
 * event-bus payload; a tap that hits none of them can open the menu. When the container is dragged
 * past either end, the overscroll helper reports to pageAnimListener, which slides the matching
 * loading panel into view. If the drag went past the threshold and then returns to zero,
 * handleOverScroll requests the adjacent chapter and animates the container back through the
 * scroller and computeScroll. rebuildChildViews must run before layout, because onLayout and
 * several setters use the child views it creates.
 */
package com.jaltelio.QDReader.readerengine.view.flip;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.payload.TimedPayload;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.ReaderIds;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.readerengine.callback.PageViewCallBack;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.PageParagraph;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;
import com.jaltelio.QDReader.readerengine.util.TouchZoneHelper;
import com.jaltelio.QDReader.readerengine.helper.overscroll.OverScrollDecor;
import com.jaltelio.QDReader.readerengine.helper.overscroll.OverScrollHelper;
import com.jaltelio.QDReader.readerengine.helper.overscroll.OverScrollListener;
import com.jaltelio.QDReader.readerengine.view.content.ReaderHeaderView;
import com.jaltelio.QDReader.readerengine.view.interaction.QDInteractionBarView;
import com.jaltelio.QDReader.readerengine.view.pager.BasePageView;
import com.jaltelio.QDReader.readerengine.view.pager.LayeredContentPageView;
import com.jaltelio.QDReader.readerengine.view.pager.PageView;
import com.jaltelio.QDReader.readerengine.view.pager.QDScrollFlipContainerView;
import com.jaltelio.QDReader.readerengine.view.pager.SizeChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ChapterScrollView extends PageView
{

	private ReaderHeaderView chapterInfoView;
	private QDScrollFlipContainerView scrollFlipContainer;
	private QDInteractionBarView interactionBarView;
	private DrawStateManager readerConfig;
	/**
	 * Total scrollable content height. setCurrentPageItems recomputes it and never sets it below
	 * pageHeight.
	 */
	private int viewHeight;
	private int chapterInfoHeight;
	/**
	 * Drag distance in pixels (48dp) that a drag must reach before releasing it switches chapters.
	 */
	int overScrollThreshold;


	/**
	 * Set once handleOverScroll has requested the adjacent chapter, so repeated calls during one
	 * drag do not request it again; resetFlip clears it.
	 */
	private boolean overScrollStarted;
	boolean scrollOverChapter;
	/**
	 * Scroll offset past which the header is switched to its scrolled-over state; 0 turns that
	 * switching off.
	 */
	float chapterBoundary;
	/**
	 * onLayout parks this panel one page below the visible area, and drags made while scrollDown
	 * is true move it.
	 */
	FrameLayout topLoadingView;
	/**
	 * onLayout parks this panel one page above the visible area, and drags made while scrollDown
	 * is false move it.
	 */
	FrameLayout bottomLoadingView;
	/**
	 * Current vertical scroll of the container, written by scrollListener and handleOverScroll;
	 * the hit tests add it to a tap's y to get content coordinates.
	 */
	int scrollOffset;

	public ChapterScrollView(Context context, int width, int height)
	{
		super(context, width, height);
		viewHeight = height;
		chapterInfoHeight = dpToPx(40);
		overScrollThreshold = dpToPx(48);
		readerConfig = DrawStateManager.getInstance();
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// While a chapter switch is armed, the container stays one page off-screen, below it for
		// scrollDown and above it otherwise, which matches the start positions handleOverScroll
		// gives the scroller.
		if (overScrollTriggered)
		{
			if (scrollDown)
			{
				scrollFlipContainer.layout(0, pageHeight, pageWidth, pageHeight << 1);
			}
			else
			{
				scrollFlipContainer.layout(0, -pageHeight, pageWidth, 0);
			}
		}
		else
		{
			scrollFlipContainer.layout(0, 0, pageWidth, pageHeight);
		}
		// The loading panels always start fully off-screen; offsetLoadingView slides them in from
		// there.
		topLoadingView.layout(0, pageHeight, pageWidth, pageHeight << 1);
		bottomLoadingView.layout(0, -pageHeight, pageWidth, 0);
		chapterInfoView.layout(0, 0, pageWidth, chapterInfoHeight);
		laidOut = true;
	}

	@Override public void rebuildChildViews()
	{
		// Children are re-added in this order, and later children draw on top, so the loading
		// panels and the header cover the container.
		this.removeAllViews();
		addScrollContainer();
		addTopLoadingView();
		addBottomLoadingView();
		addChapterInfoView();
	}

	protected void addScrollContainer()
	{
		// The container is created only once and kept across rebuilds, so after removeAllViews it
		// is only re-added.
		if (scrollFlipContainer == null)
		{
			scrollFlipContainer = new QDScrollFlipContainerView(this.getContext(), pageWidth, pageHeight);
			scrollFlipContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			scrollFlipContainer.setId(ReaderIds.cvCurrentPager);
			scrollFlipContainer.setTag("Current");
			scrollFlipContainer.setAlgInfo(algInfo);
			if (chapter != null)
			{
				scrollFlipContainer.setBookName(chapter.getBookName());
				scrollFlipContainer.setQDBookId(chapter.getBookId());
			}
			scrollFlipContainer.setIsShowHongBaoMsgView(isShowHongBaoMsgView());
			scrollFlipContainer.setGestureDetector(gestureDetector);
			scrollFlipContainer.setPageFooterView(interactionBarView);
			scrollFlipContainer.setScrollListener(scrollListener);
			scrollFlipContainer.refresh();
			// The helper's drag callbacks go to pageAnimListener, which drives the chapter-switch
			// logic.
			OverScrollHelper.attach(scrollFlipContainer).setListener(pageAnimListener);
		}
		addView(scrollFlipContainer);
	}

	private void addTopLoadingView()
	{
		topLoadingView = (FrameLayout) LayoutInflater.from(getContext()).inflate(LayoutIds.qd_reader_scroll_loading_view_layout, null);
		((TextView) topLoadingView.findViewById(ReaderIds.loading_more_info)).setText(ReaderStrings.xiayizhang);
		LinearLayout loading_layout = (LinearLayout) topLoadingView.findViewById(ReaderIds.loading_layout);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loading_layout.getLayoutParams();
		// The panel rises from below the screen, so gravity top puts its message on the edge that
		// comes into view first.
		layoutParams.gravity = Gravity.TOP;
		loading_layout.setLayoutParams(layoutParams);
		addView(topLoadingView, pageWidth, pageHeight);
	}

	private void addBottomLoadingView()
	{
		bottomLoadingView = (FrameLayout) LayoutInflater.from(getContext()).inflate(LayoutIds.qd_reader_scroll_loading_view_layout, null);
		addView(bottomLoadingView, pageWidth, pageHeight);
	}

	private void addChapterInfoView()
	{
		chapterInfoView = new ReaderHeaderView(getContext(), pageWidth, readerConfig.getScreenHeight(), chapterInfoHeight, readerConfig);
		chapterInfoView.setPaint(readerConfig.getFooterPaint());
		chapterInfoView.setMarginLeft(readerConfig.getPadding());
		chapterInfoView.setMarginTop(dpToPx(20.0f));
		chapterInfoView.setHongBaoMarginTop(dpToPx(12.0f));
		chapterInfoView.setMarginRight(readerConfig.getFooterOffset());
		chapterInfoView.setBookName(chapter.getBookName());
		chapterInfoView.setIsCanDrawHongBao(isShowHongBaoMsgView());
		addView(chapterInfoView, pageWidth, chapterInfoHeight);
	}

	@Override public boolean handleTouch(MotionEvent event, boolean showMenu)
	{
		// Every touch goes to the gesture detector, and returning true consumes it even when no
		// gesture is recognised.
		this.gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override public boolean onSingleTapUp(MotionEvent e)
	{
		Logger.e("onSingleTapUp");
		this.tapped = true;
		float x = e.getX();
		float y = e.getY();
		// The areas are checked in a fixed order and the first match wins: header area, page
		// default rect, line rects, extra rect, paragraph links, then tap zones. A failure while
		// posting is logged and swallowed, so the tap is still consumed.
		if (this.isInHongBaoArea(x, y))
		{
			try
			{
				TimedPayload payload = new TimedPayload(111);
				payload.setChapterId(chapter.getCharPosition());
				EventBus.getInstance().post(payload);
			}
			catch (Exception e2)
			{
				Logger.exception(e2);
			}
		}
		else if (this.isInBlockArea(x, y))
		{
			try
			{
				TimedPayload payload = new TimedPayload(133);
				payload.setChapterId(chapter.getCharPosition());
				payload.setData(new Object[] { chapter.getChapterName() });
				EventBus.getInstance().post(payload);
			}
			catch (Exception e2)
			{
				Logger.exception(e2);
			}
		}
		else if (this.isInLineArea(x, y))
		{
			try
			{
				TimedPayload payload = new TimedPayload(148);
				payload.setChapterId(chapter.getCharPosition());
				payload.setData(new Object[] { chapter.getChapterName() });
				EventBus.getInstance().post(payload);
			}
			catch (Exception e2)
			{
				Logger.exception(e2);
			}
		}
		else if (this.isInShapeArea(x, y))
		{
			try
			{
				TimedPayload payload = new TimedPayload(136);
				payload.setChapterId(chapter.getCharPosition());
				EventBus.getInstance().post(payload);
			}
			catch (Exception e2)
			{
				Logger.exception(e2);
			}
		}
		else if (this.isInLinkArea(x, y))
		{
		}
		else
		{
			// Only tap zone 3 leads on to showing the menu; taps in any other zone are ignored.
			int tapZone = TouchZoneHelper.getTapZone(x, y, pageWidth, pageHeight);
			if (tapZone == 3)
			{
				onFlipFinished(tapZone);
			}
		}
		return true;
	}

	private boolean isInHongBaoArea(float x, float y)
	{
		// Tests the right half of the header strip in screen coordinates, with no scroll offset
		// because the header does not scroll. For example, at width 1080 it covers x 540 to 1080
		// and y 0 to 40dp.
		Rect hongbaoRect = new Rect(pageWidth / 2, 0, pageWidth, dpToPx(40.0f));
		return isShowHongBaoMsgView() && hongbaoRect.contains((int) x, (int) y);
	}

	private boolean isInBlockArea(float x, float y)
	{
		boolean contain = false;
		if (chapter != null)
		{
			Vector<RichPage> pageItems = chapter.getPageList();
			if (pageItems != null && pageItems.size() != 0)
			{
				for (RichPage page : pageItems)
				{
					if (page != null)
					{
						RectF rect = page.getDefaultRect();
						// Adding scrollOffset moves the tap into content coordinates: a tap at y
						// 100 with scrollOffset 500 is tested at content y 600.
						if (rect != null && rect.contains((int) x, (int) (y + scrollOffset)))
						{
							contain = true;
							break;
						}
					}
				}
			}
		}
		return contain;
	}

	private boolean isInLineArea(float x, float y)
	{
		boolean contain = false;
		if (chapter != null)
		{
			Vector<RichPage> pageItems = chapter.getPageList();
			if (pageItems != null && pageItems.size() != 0)
			{
				for (RichPage page : pageItems)
				{
					if (page != null)
					{
						ArrayList<Rect> rects = page.getRects();
						if (rects != null && rects.size() > 0)
						{
							for (Rect rect : rects)
							{
								if (rect.contains((int) x, (int) (y + scrollOffset)))
								{
									contain = true;
									break;
								}
							}
						}
					}
				}
			}
		}
		return contain;
	}

	private boolean isInShapeArea(float x, float y)
	{
		boolean contain = false;
		if (chapter != null)
		{
			Vector<RichPage> pageItems = chapter.getPageList();
			if (pageItems != null && pageItems.size() != 0)
			{
				for (RichPage page : pageItems)
				{
					if (page != null)
					{
						RectF rect = page.getExtraRect();
						if (rect != null && rect.contains((int) x, (int) (y + scrollOffset)))
						{
							contain = true;
							break;
						}
					}
				}
			}
		}
		return contain;
	}

	private boolean isInLinkArea(float x, float y)
	{
		boolean contain = false;
		if (chapter != null)
		{
			Vector<RichPage> pageItems = chapter.getPageList();
			if (pageItems != null && pageItems.size() != 0)
			{
				for (RichPage page : pageItems)
				{
					List<PageElement> elements = page.getElements();
					if (elements != null && elements.size() > 0)
					{
						ArrayList<PageElement> pageElements = page.getElements();
						if (pageElements != null && pageElements.size() > 0)
						{
							for (int i = 0; i < pageElements.size(); i++)
							{
								PageParagraph paragraph = pageElements.get(i).getParagraph();
								// Paragraphs with empty text are never treated as link targets.
								if (paragraph != null && !TextUtils.isEmpty(paragraph.getText()))
								{
									Rect rect = paragraph.getBounds();
									if (rect != null && rect.contains((int) x, (int) (y + scrollOffset)))
									{
										contain = true;
										try
										{
											TimedPayload payload = new TimedPayload(140);
											payload.setChapterId(chapter.getCharPosition());
											// The payload receives the paragraph with its bounds
											// moved back by scrollOffset into screen coordinates,
											// while the original paragraph keeps its
											// content-coordinate bounds.
											PageParagraph newPageParagraph = paragraph.copy();
											if (newPageParagraph != null)
											{
												// convert the copy's rect back to on-screen coordinates
												Rect rc = newPageParagraph.getBounds();
												if (rc != null)
												{
													newPageParagraph.setBounds(new Rect(rc.left, rc.top - scrollOffset, rc.right, rc.bottom - scrollOffset));
												}
												payload.setData(new Object[] { chapter.getChapterName(), newPageParagraph });
												EventBus.getInstance().post(payload);
											}
										}
										catch (Exception e)
										{
											Logger.exception(e);
										}
										break;
									}
								}
							}
							// Stops scanning pages after the first hit, so at most one payload is
							// posted per tap.
							if (contain)
							{
								break;
							}
						}
					}
				}
			}
		}
		return contain;
	}

	protected void onFlipFinished(int tapZone)
	{
		flipListener.showMenu();
	}

	protected void onScrollBegin()
	{
	}

	@Override protected void onScrollProgress(final float offsetY)
	{
	}

	protected void handleOverScroll()
	{
		Logger.e("handleOverScroll");
		// At the book's edges the drag only resets. isAtBookEnd also notifies the listener, and
		// because resetFlip clears its once-flag, each later attempt at the end notifies again.
		if ((scrollDown && isAtBookEnd()) || (!scrollDown && chapter.isBookFirstPage()))
		{
			resetFlip();
		}
		else
		{
			if (!overScrollStarted)
			{
				// The next chapter opens at its top. The previous chapter opens at its bottom,
				// viewHeight minus pageHeight; for example 5000 - 1920 gives 3080.
				int targetScrollTo;
				if (scrollDown)
				{
					flipListener.onNextChapter();
					targetScrollTo = 0;
					scrollOffset = targetScrollTo;
				}
				else
				{
					flipListener.onPrevChapter();
					targetScrollTo = viewHeight - pageHeight;
					scrollOffset = targetScrollTo;
				}
				scrollFlipContainer.scrollTo(0, targetScrollTo);
				flipListener.setScrollPos(targetScrollTo);
				overScrollStarted = true;
			}
			scrolling = true;
			overScrollPending = true;
			clearScrollOverChapter();
			int startY, dy;
			// Animates the container over 200 ms from one page off-screen back to 0: from
			// pageHeight with dy -pageHeight when scrollDown, from -pageHeight with dy +pageHeight
			// otherwise.
			if (scrollDown)
			{
				startY = pageHeight;
				dy = 0 - startY;
			}
			else
			{
				startY = -pageHeight;
				dy = pageHeight;
			}
			scroller.startScroll(0, startY, 0, dy, 200);
			flipListener.onScrollStart();
			invalidate();
		}
	}

	@Override public void computeScroll()
	{
		super.computeScroll();
		if (scroller.computeScrollOffset())
		{
			int currY = scroller.getCurrY();
			// On each frame the container is laid out at the scroller's current y, keeping its
			// height at one page.
			scrollFlipContainer.layout(0, currY, pageWidth, currY + pageHeight);
			postInvalidate();
		}
		else if (scroller.isFinished() && overScrollPending)
		{
			scrolling = false;
			overScrollPending = false;
			// overScrollTriggered must be read before resetFlip clears it; only an armed switch
			// reports onAnimEnd(true).
			if (overScrollTriggered)
			{
				resetFlip();
				flipListener.onAnimEnd(true);
			}
			else
			{
				resetFlip();
			}
		}
	}

	protected void onScrollCancel()
	{
	}

	protected void onScrollEvent(float downEventX, float downEventY)
	{
	}

	public void onPause()
	{
	}

	public void onPageEnd()
	{
	}

	public void onChapterEnd()
	{
	}

	@Override protected void onScrollRelease()
	{
	}

	@Override public void resetFlip()
	{
		// Clears all drag and tap state but moves no views; onLayout and computeScroll handle
		// positions.
		pageOffset = 0;
		this.tapped = false;
		bookEndNotified = false;
		scrollDown = false;
		overScrollTriggered = false;
		overScrollStarted = false;
	}

	@Override public void onTouchCancel()
	{

	}

	@Override public void relayout()
	{
		this.requestLayout();
	}

	@Override public void setCurrentPage(RichPage pageItem, ChapterContent chapterContent, PageViewCallBack pageViewCallback)
	{
		if (scrollFlipContainer != null)
		{
			scrollFlipContainer.setChapterContent(chapterContent);
			scrollFlipContainer.setPageViewCallBack(pageViewCallback);
			scrollFlipContainer.setPageItem(pageItem);
			// Scrolling is enabled only on content pages.
			canScroll = chapter.isContentPage();
			scrollFlipContainer.setCanScroll(canScroll);
		}
		if (chapterInfoView != null)
		{
			chapterInfoView.setChapterName(chapter.getChapterName());
			chapterInfoView.setIsCanDrawHongBao(isShowHongBaoMsgView());
			chapterInfoView.setVisibility(this.chapter.isCopyrightPage() ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override public void setCurrentPageItems(Vector<RichPage> pageItems)
	{
		if (scrollFlipContainer != null)
		{
			scrollFlipContainer.setPageItems(pageItems);
			if (pageItems != null && pageItems.size() > 0)
			{
				RichPage lastPageItem = pageItems.get(pageItems.size() - 1);
				ArrayList<PageElement> pageElements = lastPageItem.getElements();
				if (pageElements.size() > 0)
				{
					PageElement lastPageElement = pageElements.get(pageElements.size() - 1);
					// Height is the last element's line-spacing value plus 40dp plus the footer
					// height. At density 3 that is, for example, 4800 + 120 + 168 = 5088, and it
					// is then raised to pageHeight if smaller.
					viewHeight = (int) lastPageElement.getLineSpacing() + dpToPx(40) + getFooterHeight(scrollFlipContainer);
				}
				else
				{
					viewHeight = pageHeight;
				}
				if (viewHeight < pageHeight)
				{
					viewHeight = pageHeight;
				}
				RichPage firstPageItem = pageItems.get(0);
				ArrayList<PageElement> firstElements = firstPageItem.getElements();
				if (firstElements.size() > 0)
				{
					PageElement firstElement = firstElements.get(0);
					// The title switch boundary is set only when the chapter's first element is
					// bold; otherwise chapterBoundary is 0, which turns the switch off.
					if (firstElement.isBold())
					{
						chapterBoundary = firstElement.getLineSpacing();
					}
					else
					{
						chapterBoundary = 0;
					}
				}
				else
				{
					chapterBoundary = 0;
				}
			}
			else
			{
				viewHeight = pageHeight;
				chapterBoundary = 0;
			}
			Logger.e("setCurrentPageItems mCurrentViewHeight:" + viewHeight);
			scrollFlipContainer.setHeight(viewHeight);
		}
	}

	@Override public void setNextPage(RichPage pageItem, ChapterContent chapterContent, PageViewCallBack pageViewCallback)
	{

	}

	public void scrollToSavedPosition(int position)
	{
		Logger.e("scrollToSavePos:" + position);
		// The saved position is applied only when isShowHongBaoMsgView is true; otherwise nothing
		// scrolls.
		if (isShowHongBaoMsgView())
		{
			scrollFlipContainer.scrollTo(0, position);
		}
	}

	final void offsetLoadingView(int offset)
	{
		// The drag direction decides which panel moves; the offset is relative to the panel's
		// current position.
		if (scrollDown)
		{
			offsetView(topLoadingView, offset);
		}
		else
		{
			offsetView(bottomLoadingView, offset);
		}
	}

	private void offsetView(View view, int offset)
	{
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		// Above API 22 the view is shifted in place; on older versions it is laid out again by
		// hand with the same shift.
		if (sdkVersion > 22)
		{
			view.offsetTopAndBottom(offset);
		}
		else
		{
			int top = view.getTop();
			int bottom = view.getBottom();
			view.layout(0, top + offset, pageWidth, bottom + offset);
		}
	}

	private void clearScrollOverChapter()
	{
		setScrollOverChapterName(false);
	}

	final void setScrollOverChapterName(boolean scrollOverChapter)
	{
		this.scrollOverChapter = scrollOverChapter;
		// chapterInfoView must already exist, so this needs rebuildChildViews to have run.
		chapterInfoView.setScrollOverChapterName(this.scrollOverChapter);
	}

	private int getFooterHeight(QDScrollFlipContainerView scrollFlipContainer)
	{
		// The footer height is 0 with no container, the layered page's own value when it has one,
		// and 56dp otherwise.
		if (scrollFlipContainer == null)
		{
			return 0;
		}
		BasePageView pageView = scrollFlipContainer.getPageView();
		if (pageView == null)
		{
			return dpToPx(56);
		}
		if (pageView instanceof LayeredContentPageView)
		{
			return ((LayeredContentPageView) pageView).getFooterHeight();
		}
		return dpToPx(56);
	}

	public int getCurrScrollPos()
	{
		return scrollOffset;
	}

	@Override public void refresh()
	{
		if (scrollFlipContainer != null)
		{
			Logger.e("refresh mCurrentView");
			scrollFlipContainer.invalidateContent(null);
		}
		if (chapterInfoView != null)
		{
			chapterInfoView.invalidate();
		}
	}

	@Override public void destroy()
	{
		if (scrollFlipContainer != null)
		{
			scrollFlipContainer.dispose();
		}
	}

	protected boolean isAtBookEnd()
	{
		int curPageIndex = chapter.getPageIndex();
		int totalPageCount = chapter.getPageCount();
		// Returns true only on the last page and only once until resetFlip, and it fires
		// onScrollEnd as a side effect.
		if (chapter != null && (curPageIndex + 1 >= totalPageCount) && !this.bookEndNotified)
		{
			this.bookEndNotified = true;
			flipListener.onScrollEnd();
			return true;
		}
		return false;
	}

	@Override public boolean isScrollView()
	{
		return true;
	}

	public void setInteractionBarView(QDInteractionBarView interactionBarView)
	{
		this.interactionBarView = interactionBarView;
	}

	@Override public void setPageCount(int pageCount)
	{
		if (scrollFlipContainer != null)
		{
			scrollFlipContainer.setPageCount(pageCount);
		}
	}

	@Override public void setCurrentPageIndex(int curPageIndex)
	{
		if (scrollFlipContainer != null)
		{
			scrollFlipContainer.setCurrentPageIndex(curPageIndex);
		}
	}

	@Override public void setCurrentPercent(float curPagePercent)
	{
		if (scrollFlipContainer != null)
		{
			scrollFlipContainer.setPagePercent(curPagePercent);
		}
	}

	@Override public void setBatteryPercent(int batteryPercent)
	{
		if (scrollFlipContainer != null)
		{
			scrollFlipContainer.setBatterPercent(batteryPercent);
		}
		if (chapterInfoView != null)
		{
			chapterInfoView.setBatteryPercent(batteryPercent);
		}
	}

	@Override public void onDimensionsChanged(int pageWidth, int pageHeight)
	{
		super.onDimensionsChanged(pageWidth, pageHeight);
		if (chapterInfoView != null)
		{
			chapterInfoView.setContentSize(pageWidth, pageHeight);
		}
	}

	@Override public int getHongBaoViewCenterX()
	{
		if (chapterInfoView.getVisibility() == View.VISIBLE)
		{
			return chapterInfoView.getHongBaoCenterX();
		}
		return 0;
	}

	@Override public int getHongBaoViewCenterY()
	{
		if (chapterInfoView.getVisibility() == View.VISIBLE)
		{
			return chapterInfoView.getHongBaoCenterY();
		}
		return 0;
	}

	@Override public void setBackgroundColor(int bgColor)
	{
		if (scrollFlipContainer != null)
		{
			scrollFlipContainer.setBackgroundColor(bgColor);
		}
	}

	private int dpToPx(float valueInDp)
	{
		return DensityUtil.dp2px(valueInDp);
	}

	private SizeChangeListener scrollListener = new SizeChangeListener()
	{
		{
			if (Boolean.FALSE)
			{
				System.out.println(Predicate.class);
			}
		}

		@Override public void onSizeChanged(int offsetY, int totalHeight)
		{
			// Records the offset for hit testing. With a boundary of 90, offset 91 switches the
			// header to true and offset 90 switches it back; it is updated only when the value
			// changes.
			scrollOffset = offsetY;
			if (chapterBoundary > 0)
			{
				boolean overBoundary = offsetY > chapterBoundary;
				if (scrollOverChapter != overBoundary)
				{
					setScrollOverChapterName(overBoundary);
				}
			}
		}
	};

	private OverScrollListener pageAnimListener = new OverScrollListener()
	{
		{
			if (Boolean.FALSE)
			{
				System.out.println(Predicate.class);
			}
		}

		@Override public void onDragEvent(OverScrollDecor dragEvent, int state, float offset)
		{
			switch (state)
			{
			// This state sets scrollDown to false and moves the panel above the screen so that its
			// bottom edge sits at offset. For example, with bottom 0 and offset 60 it shifts by
			// 60, and a later offset of 80 shifts it by a further 20.
			case 1:
				scrollDown = false;
				// Once the threshold is reached the switch stays armed until resetFlip, even if
				// the drag pulls back.
				if (Math.abs(offset) >= overScrollThreshold)
				{
					overScrollTriggered = true;
				}
				offsetLoadingView((int) offset - bottomLoadingView.getBottom());
				break;
			case 2:
				scrollDown = true;
				if (Math.abs(offset) >= overScrollThreshold)
				{
					overScrollTriggered = true;
				}
				// This state sets scrollDown to true and puts the lower panel's top at pageHeight
				// + offset. For example, with top 1920, pageHeight 1920 and offset -60 it shifts
				// by -60.
				offsetLoadingView((int) offset - (topLoadingView.getTop() - pageHeight));
				break;
			// This state keeps moving whichever panel the last direction chose, by the same rule.
			case 3:
				int loadingOffset;
				if (scrollDown)
				{
					loadingOffset = (int) offset - (topLoadingView.getTop() - pageHeight);
				}
				else
				{
					loadingOffset = (int) offset - bottomLoadingView.getBottom();
				}
				offsetLoadingView(loadingOffset);
				break;
			default:
				break;
			}
			// A drag that returns to zero offset while the switch is armed starts the chapter
			// change.
			if (offset == 0 && overScrollTriggered)
			{
				handleOverScroll();
			}
		}
	};

}
