/*
 * Draws one page's text through a PageRenderer: setPagerItem lets the base class store the page
 * and then hands it to the renderer, and drawText asks the renderer to paint onto the canvas.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Canvas;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;
import com.jaltelio.QDReader.readerengine.util.PageRenderer;
import com.jaltelio.QDReader.readerengine.view.content.QDBaseContentView;

public class PageContentView extends QDBaseContentView
{
	/**
	 * Field initialisers run after the base constructor, so the renderer sees readerSetting as
	 * that constructor left it.
	 */
	private PageRenderer pageRenderer = new PageRenderer(getContext(), readerSetting);

	public PageContentView(Context context, int width, int height, DrawStateManager drawStateManager)
	{
		super(context, width, height, drawStateManager);
		// Never executed; only keeps a reference to Predicate.
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void setPagerItem(RichPage vPageItem)
	{
		super.setPagerItem(vPageItem);
		if (vPageItem != null)
		{
			if (pageRenderer != null)
			{
				pageRenderer.setChapter(vPageItem);
			}
		}
	}

	@Override
	protected void drawText(Canvas canvas)
	{
		// True only when the user setting equals 1; it is read on every draw, so a changed setting
		// applies on the next redraw.
		boolean vertical = QDReaderUserSetting.getInstance().getScreenOrientation() == 1;
		if (pageRenderer != null)
		{
			pageRenderer.drawContent(canvas, vertical, false);
		}
	}
}
