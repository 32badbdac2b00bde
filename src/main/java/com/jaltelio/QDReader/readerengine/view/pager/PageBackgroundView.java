/*
 * Provides a full-size page that paints the reader background, using either the user's background
 * image or a plain color, and hosts one PageContentView covering the whole page to draw the text.
 * setPageItem has no visible effect until load has created that content view; most other page
 * callbacks are empty.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

import java.util.Vector;

public class PageBackgroundView extends BasePageView
{
	/**
	 * Created in load and null until then, so page items set earlier are only stored on this view.
	 */
	private PageContentView contentView;

	public PageBackgroundView(Context context, int width, int height)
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
		applyBackground();
		contentView = new PageContentView(getContext(), width, height, pageSettings);
		// The content view takes this page's tag as it stands at the moment load runs.
		contentView.setTag(getTag());
		addView(contentView, width, height);
	}

	@Override
	public void onTouchDown(float touchX, float touchY, Bookmark bookmark)
	{

	}

	private void applyBackground()
	{
		Bitmap bitmap = pageSettings.getBackground();
		int backImage = QDReaderUserSetting.getInstance().getBackImage();
		// Falls back to the configured background color when the user setting holds -999 or no
		// bitmap is available.
		if (backImage == -999 ||  bitmap == null)
		{
			setBackgroundColor(pageSettings.getBackgroundColor());
		}
		else
		{
			// A recycled bitmap cannot be drawn, so in that case no background is set and the view
			// keeps whatever it had before.
			if (bitmap != null && !bitmap.isRecycled())
			{
				BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
				setBackgroundDrawable(bmpDraw);
			}
		}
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
	public void setPageItem(RichPage vPageItem)
	{
		this.pageItem = vPageItem;
		// A null page item is still stored but is not passed to the content view.
		if (contentView != null && pageItem != null)
		{
			contentView.setPagerItem(pageItem);
		}
	}

	@Override
	public void setPageItems(Vector<RichPage> vPageItems)
	{
		super.setPageItems(vPageItems);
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

	}

	@Override
	public void setIsStartTTS(boolean isStartTTS)
	{

	}

	@Override
	public void setChapterContent(ChapterContent content)
	{

	}

	@Override
	public void onTtsStateChanged(boolean showTTSControl)
	{
		
	}

}
