/*
 * Renders a horizontally scrolling strip of tab items, one per ViewPager page, whose labels come
 * from page titles split on '#' into a time line and a description line. bind stores the listener
 * and the pager; setViewPager then inflates one item per page and registers a page-change handler.
 * That handler keeps currentPosition and positionOffset in step with paging, marks the matching
 * item selected and scrolls the strip. dispatchDraw reads the same two fields to paint a
 * background band and an indicator drawable behind the current item's description, sliding it
 * between items while the pager is dragged. A TabSelectListener receives taps, scroll offsets and
 * the end of a drag.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.drawable.TextTabDrawable;

public class QDViewPagerSecondKillTabView extends HorizontalScrollView
{
	/**
	 * Page count from the adapter at the last populateTabs; while it is zero, drawing skips the
	 * indicator and the children.
	 */
	int tabCount;
	private LayoutInflater inflater;
	private Drawable indicatorDrawable;
	private int indicatorColor;

	private TextTabDrawable[] tabViews;
	private Rect selectedRect;
	private Rect clipRect;
	TabSelectListener tabSelectListener;
	LinearLayout tabContainer;
	private Paint indicatorPaint;
	private LinearLayout.LayoutParams tabLayoutParams;
	ViewPager viewPager;
	/**
	 * These two resource ids come from XML attributes; if either is 0, setViewPager returns
	 * without binding.
	 */
	private int tabLayoutRes = 0;
	private int indicatorDrawableRes = 0;
	private int indicatorTextColor = 0;
	/**
	 * Colors read from the most recently inflated item in createTabView; updateTabColors uses them
	 * to restore the unchecked tabs.
	 */
	private int timeTextColor = 0;
	private int descTextColor = 0;
	private int itemBackgroundColor = 0;
	private int textViewId = 0;
	private int txvWidth = 0;

	/**
	 * Holds dp until the constructor converts it to pixels; ensureIndicatorVisible keeps the
	 * indicator at least this far from either edge.
	 */
	private int edgeOffset = 100;
	/**
	 * Written by the page-change handler and read by computeIndicatorRect; positionOffset is the
	 * 0..1 fraction of the way toward the next page.
	 */
	int currentPosition = 0;
	float positionOffset = 0f;
	private int lastScrollX = 0;

	private final PageChangeHandler pageChangeHandler = new PageChangeHandler();

	public QDViewPagerSecondKillTabView(Context context)
	{
		this(context, null);
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	public QDViewPagerSecondKillTabView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	public QDViewPagerSecondKillTabView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
		inflater = LayoutInflater.from(context);

		tabViews = new TextTabDrawable[3];
		for (int i = 0; i < tabViews.length; i++)
		{
			tabViews[i] = new TextTabDrawable(getContext());
		}
		selectedRect = new Rect();
		clipRect = new Rect();

		// Fill viewport stretches the tab container to at least the visible width when the items
		// are narrower.
		setFillViewport(true);
		setWillNotDraw(false);
		tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(tabContainer);

		// Example: at a density of 3, 100 dp becomes 300 px.
		edgeOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, edgeOffset, getResources().getDisplayMetrics());
		tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		indicatorPaint = new Paint();
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setColor(indicatorColor);
		indicatorPaint.setStyle(Paint.Style.FILL);
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Stores the id and the listener before setViewPager, because setViewPager builds the tabs at
	 * once.
	 */
	public void bind(TabSelectListener parent, int textViewId, ViewPager viewPager)
	{
		this.setTextViewIdInTabItem(textViewId);
		this.setParent(parent);
		this.setViewPager(viewPager);
	}

	/**
	 * The width is set before bind because createTabView reads txvWidth while the tabs are being
	 * built.
	 */
	public void bindWithWidth(TabSelectListener parent, int textViewId, ViewPager viewPager, int width)
	{
		this.setTxvWidth(width);
		this.bind(parent, textViewId, viewPager);
	}

	private int indicatorTipAngleHeight = 0;

	public void setIndicatorTipAngleHeight(int height)
	{
		indicatorTipAngleHeight = height;
	}

	/**
	 * Every tab item must contain both text views or this throws NullPointerException. The checked
	 * index gets textColor on both lines; the others get the colors captured from the layout.
	 */
	public void updateTabColors(int checkIndex, int textColor)
	{
		for (int i = 0; i < tabContainer.getChildCount(); i++)
		{
			ViewGroup tabView = (ViewGroup) tabContainer.getChildAt(i);
			TextView timeTxv = (TextView) tabView.findViewById(R.id.tv_item_tab_time);
			TextView descTxv = (TextView) tabView.findViewById(R.id.tv_item_tab_desc);

			if (checkIndex == i)
			{
				timeTxv.setTextColor(textColor);
				descTxv.setTextColor(textColor);
			} else
			{
				timeTxv.setTextColor(timeTextColor);
				descTxv.setTextColor(descTextColor);
			}
		}
	}

	public void setIndicatorTextColor(int textColor)
	{
		this.indicatorTextColor = textColor;
	}

	private void setTextViewIdInTabItem(int textViewId)
	{
		this.textViewId = textViewId;
	}

	public void setTxvWidth(int txvWidth)
	{
		this.txvWidth = txvWidth;
	}

	private void readAttributes(Context context, AttributeSet set)
	{
		// Reads the styleable entries by position: 0 is the item layout, 1 the indicator drawable,
		// 2 the band color. recycle runs in finally even if a read throws.
		TypedArray typedArray = obtainAttributes(context, set, R.styleable.QDViewPagerTabView);
		if (typedArray != null)
		{
			try
			{
				tabLayoutRes = typedArray.getResourceId(0, 0);
				indicatorDrawableRes = typedArray.getResourceId(1, 0);
				indicatorColor = typedArray.getColor(2, 0xFF0000);
			} finally
			{
				typedArray.recycle();
			}
		}
	}

	protected TypedArray obtainAttributes(Context context, AttributeSet set, int[] attrs)
	{
		return context.obtainStyledAttributes(set, attrs, 0, 0);
	}

	/**
	 * Returns silently if either resource id is missing or the indicator drawable or item layout
	 * fails to load, since the trial inflate sits inside the try. After that, a pager without an
	 * adapter throws IllegalStateException.
	 */
	private void setViewPager(ViewPager viewPager)
	{
		if (tabLayoutRes == 0 || indicatorDrawableRes == 0) return;
		try
		{
			indicatorDrawable = getResources().getDrawable(indicatorDrawableRes);
			ViewGroup tabView = (ViewGroup) inflater.inflate(tabLayoutRes, this, false);
		} catch (Exception e)
		{
			return;
		}

		this.viewPager = viewPager;
		if (viewPager.getAdapter() == null)
		{
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		// setOnPageChangeListener keeps one listener, so this handler replaces any listener set on
		// the pager elsewhere.
		viewPager.setOnPageChangeListener(pageChangeHandler);

		populateTabs(); // 填充Tab
	}

	/**
	 * Rebuilds all items from the adapter; call it again after the adapter's count or titles
	 * change. Each title must be non-null, since toString is called on it.
	 */
	public void populateTabs()
	{
		tabContainer.removeAllViews();
		tabCount = viewPager.getAdapter().getCount();
		View tabItem;
		for (int i = 0; i < tabCount; i++)
		{
			// Example: the title "10:00#Started" gives time "10:00" and desc "Started"; a title
			// without '#' leaves the layout's own texts.
			tabItem = createTabView(viewPager.getAdapter().getPageTitle(i).toString().split("#"));
			addTab(i, tabItem);
		}
	}

	private View createTabView(String[] strings)
	{
		View tabItem = View.inflate(getContext(), tabLayoutRes, null);
		TextView timeTxv = (TextView) tabItem.findViewById(R.id.tv_item_tab_time);
		TextView descTxv = (TextView) tabItem.findViewById(R.id.tv_item_tab_desc);

		// A positive txvWidth gives both text views the same fixed width so items line up; 0 keeps
		// the layout widths.
		if (txvWidth > 0)
		{
			ViewGroup.LayoutParams timeParams = timeTxv.getLayoutParams();
			ViewGroup.LayoutParams descParams = descTxv.getLayoutParams();

			timeParams.width = txvWidth;
			descParams.width = txvWidth;

			timeTxv.setLayoutParams(timeParams);
			descTxv.setLayoutParams(descParams);
		}

		timeTextColor = timeTxv.getCurrentTextColor();
		descTextColor = descTxv.getCurrentTextColor();
		itemBackgroundColor = tabItem.getDrawingCacheBackgroundColor();
		indicatorTextColor = timeTextColor;

		if (strings.length > 1)
		{
			timeTxv.setText(strings[0]);
			descTxv.setText(strings[1]);
			timeTxv.setGravity(Gravity.CENTER);
			descTxv.setGravity(Gravity.CENTER);
		}

		return tabItem;
	}

	private void setParent(TabSelectListener parent)
	{
		this.tabSelectListener = parent;
	}

	private void addTab(final int position, View tabView)
	{
		tabView.setFocusable(true);
		tabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				viewPager.setCurrentItem(position);

				if (tabSelectListener != null)
					tabSelectListener.onTabSelected(position);
			}
		});
		// Inserting at index position keeps item order equal to page order; the shared params give
		// each item its content width and the full height.
		tabContainer.addView(tabView, position, tabLayoutParams);
	}

	/**
	 * Spans the description text of the current item, whose left edge is the item's left plus the
	 * text view's left inside it. While dragging toward the next page both edges blend linearly:
	 * offset 0.25, current left 100 and next left 300 give 0.25*300 + 0.75*100 = 150. Vertically
	 * it covers the item extended by the top and bottom padding; horizontally it is shifted by the
	 * left padding.
	 */
	private void computeIndicatorRect(Rect outRect)
	{
		float indicatorLeft;
		float indicatorRight;

		ViewGroup currentTab = (ViewGroup) tabContainer.getChildAt(currentPosition);

		TextView txv = (TextView) currentTab.findViewById(R.id.tv_item_tab_desc);
		indicatorLeft = currentTab.getLeft() + txv.getLeft();
		indicatorRight = indicatorLeft + txv.getWidth();

		if (positionOffset > 0f && currentPosition < tabCount - 1)
		{
			ViewGroup nextTab = (ViewGroup) tabContainer.getChildAt(currentPosition + 1);

			TextView nextTabTxv = (TextView) nextTab.findViewById(R.id.tv_item_tab_desc);
			final float nextTabLeft = nextTab.getLeft() + nextTabTxv.getLeft();
			indicatorLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * indicatorLeft);
			indicatorRight = (positionOffset * (nextTabLeft + nextTabTxv.getWidth()) + (1f - positionOffset) * (indicatorRight));
		}

		outRect.set((int) indicatorLeft + getPaddingLeft(), currentTab.getTop() - getPaddingTop(), (int) indicatorRight + getPaddingLeft(),
				currentTab.getBottom() + getPaddingBottom());
	}

	/**
	 * Scrollable width: child width minus view width plus horizontal padding, never below 0, and 0
	 * when there is no child.
	 */
	final int getScrollRange()
	{
		return getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - getWidth() + getPaddingLeft() + getPaddingRight()) : 0;
	}

	/**
	 * Scrolls only when the indicator comes within edgeOffset of an edge. Example: width 1080,
	 * edgeOffset 300, scrollX 0, indicator right 1000; since 1000 > 1080 - 300, target = 1000 -
	 * 1080 + 300 = 220. lastScrollX holds the last target, so an unchanged target causes no
	 * scroll.
	 */
	final void ensureIndicatorVisible(int pos, int positionOffsetPixels)
	{
		int target = lastScrollX;
		if (tabCount != 0)
		{
			computeIndicatorRect(selectedRect);
			if (selectedRect.left < getScrollX() + edgeOffset)
			{
				target = selectedRect.left - edgeOffset;
			} else if (selectedRect.right > getScrollX() + getWidth() - edgeOffset)
			{
				target = selectedRect.right - getWidth() + edgeOffset;
			}

			if (target != lastScrollX)
			{
				lastScrollX = target;
				scrollTo(target, 0);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The band spans the full width and stops indicatorTipAngleHeight pixels above the bottom
		// when an indicator drawable exists.
		clipRect.set(0, -getPaddingTop(), getWidth(), getHeight() - (indicatorDrawable == null ? 0 : indicatorTipAngleHeight));
		canvas.drawRect(clipRect, indicatorPaint);

		if (tabCount != 0)
		{
			// The indicator is drawn before super.dispatchDraw so the tab items paint over it.
			computeIndicatorRect(selectedRect);
			if (indicatorDrawable != null)
			{
				indicatorDrawable.setBounds(selectedRect);
				indicatorDrawable.draw(canvas);
			}
			super.dispatchDraw(canvas);
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
	}


	/**
	 * The single listener registered on the pager; lastState holds the previous scroll state for
	 * the end-of-drag check.
	 */
	private class PageChangeHandler implements ViewPager.OnPageChangeListener
	{
		private int lastState;

		/**
		 * Runs many times during a drag and updates the shared position fields, the selected item,
		 * the scroll position and the listener's offset callback.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			currentPosition = position;
			QDViewPagerSecondKillTabView.this.positionOffset = positionOffset;

			for (int i = 0; i < tabContainer.getChildCount(); i++)
			{
				View child = tabContainer.getChildAt(i);
				child.setSelected(position == i);
			}

			ensureIndicatorVisible(position, positionOffsetPixels);

			if (tabSelectListener != null)
				tabSelectListener.onSelectOffset(position, positionOffset);
		}

		/**
		 * Resetting the offset makes computeIndicatorRect use only the selected item, with no
		 * blending.
		 */
		@Override
		public void onPageSelected(int position)
		{
			currentPosition = position;
			positionOffset = 0;

			for (int i = 0; i < tabContainer.getChildCount(); i++)
			{
				View child = tabContainer.getChildAt(i);
				child.setSelected(position == i);
			}

			ensureIndicatorVisible(position, 0);
		}

		/**
		 * Reports the pager's current item to the listener only when the state goes straight from
		 * DRAGGING to IDLE; a drag that passes through SETTLING first is not reported.
		 */
		@Override
		public void onPageScrollStateChanged(int state)
		{
			int previewPosition = viewPager.getCurrentItem();
			if (state == ViewPager.SCROLL_STATE_IDLE)
			{
				if (lastState == ViewPager.SCROLL_STATE_DRAGGING)
				{
					if (tabSelectListener != null)
					{
						tabSelectListener.onPageScrollStateChanged(previewPosition);
					}
				}
			}
			lastState = state;
		}
	}

}
