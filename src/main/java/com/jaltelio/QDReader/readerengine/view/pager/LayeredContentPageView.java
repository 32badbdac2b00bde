/*
 * Builds a reader page from a scrolling text content view with an optional interaction bar laid
 * out directly below it in a fixed footer strip. load creates the content view first and then
 * attaches the bar relative to that view's id, so the bar must be handed in through
 * setInteractionView before load. Page items, chapter content and the current index reach the
 * content view only once it exists, while the battery, count, percent, TTS and touch hooks do
 * nothing here. setHeight and canSwitchPage share the sizeChanged flag.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.readerengine.ReaderIds;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.view.content.QDBaseContentView;
import com.jaltelio.QDReader.readerengine.view.content.QDScrollTextContentView;
import com.jaltelio.QDReader.readerengine.view.interaction.QDInteractionBarView;

import java.util.Vector;

public class LayeredContentPageView extends BasePageView
{
	/**
	 * Height reserved for the interaction bar; the content view gets the page height minus this
	 * value, e.g. a 1000 px page with a 150 px footer leaves 850 px.
	 */
	private int footerHeight = dpToPx(56);
	private QDScrollTextContentView contentView;
	private QDInteractionBarView interactionBar;

	/**
	 * Starts true so canSwitchPage allows switching before any setHeight call; afterwards it
	 * records whether the latest setHeight changed the height.
	 */
	protected boolean sizeChanged = true;

	public LayeredContentPageView(Context context, int width, int height)
	{
		super(context, width, height);
		// Never executed; only keeps a reference to Predicate.
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void load()
	{
		createContentView();
		addInteractionBar();
	}

	private void createContentView()
	{
		int height = this.height - footerHeight;
		contentView = new QDScrollTextContentView(getContext(), width, height, pageSettings);
		contentView.setId(ReaderIds.scroll_page_view_content);
		addView(contentView, width, height);
	}

	private void addInteractionBar()
	{
		// Without a bar set beforehand the page holds content only, and a bar set after load is
		// not attached by this method.
		if (interactionBar != null)
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, footerHeight);
			// The rule refers to the content view's id, which is why load creates the content view
			// before this runs.
			params.addRule(RelativeLayout.BELOW, ReaderIds.scroll_page_view_content);
			addView(interactionBar, params);
		}
	}

	@Override
	public void setPageItem(RichPage vPageItem)
	{
		// The item is stored even when there is no content view yet, but it is only forwarded when
		// one exists.
		this.pageItem = vPageItem;
		if (contentView != null)
		{
			contentView.setPagerItem(pageItem);
		}
	}
	
	@Override
	public void setPageItems(Vector<RichPage> vPageItems)
	{
		if (contentView != null)
		{
			contentView.setPageItems(vPageItems);
		}
	}

	@Override
	public void setBatterPercent(float percent)
	{

	}

	@Override
	public void setPageCount(int value)
	{

	}

	@Override
	public void setPagePercent(float percent)
	{

	}

	@Override
	public void setCurrentPageIndex(int index)
	{
		if(contentView != null) 
		{
			contentView.setCurrentPageIndex(index);
		}
	}

	@Override
	public void setIsStartTTS(boolean isStartTTS)
	{

	}

	@Override
	public void setChapterContent(ChapterContent content)
	{
		if (contentView != null)
		{
			contentView.setChapterContent(content);
		}
	}

	@Override
	public void onTtsStateChanged(boolean showTTSControl)
	{
		
	}

	@Override
	public void onTouchDown(float touchX, float touchY, Bookmark bookmark)
	{

	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onPause()
	{

	}

	@Override
	public void onTouchUp(float touchX, float touchY, Bookmark bookmark)
	{

	}

	@Override
	public QDBaseContentView getContentView()
	{
		return contentView;
	}

	@Override
	public void setHeight(int height)
	{
		// A repeated call with the same height clears the flag and skips resizing the content
		// view.
		sizeChanged = this.height != height;
		if (sizeChanged)
		{
			super.setHeight(height);
			if (contentView != null)
			{
				// The content height is recomputed from this.height after the base call, keeping
				// the footer strip free.
				contentView.setHeight(this.height - footerHeight);
			}
		}
	}

	public int getFooterHeight()
	{
		return footerHeight;
	}

	public void setInteractionView(QDInteractionBarView interactionBar)
	{
		this.interactionBar = interactionBar;
		if (this.interactionBar != null)
		{
			this.interactionBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean canSwitchPage()
	{
		// Switching is allowed while the page fits within the screen height, or right after a
		// height change.
		return height <= pageSettings.getScreenHeight() || sizeChanged;
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		removeView(interactionBar);
	}
}
