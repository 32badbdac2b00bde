/*
 * Draws a downloading view straight onto its own canvas instead of adding it as a child. load
 * builds that view from the inherited book id and the page typeface, and onDraw paints it. Apart
 * from setPageItem, every callback ignores its input.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Canvas;

import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.view.buy.DownloadingView;

/**
 * The page shown while a typeset EPUB book downloads: the book name and a downloading notice
 * (DownloadingView), drawn over the whole page.
 */
public class DownloadingPageView extends BasePageView
{
    /**
     * This is not a child view: it is painted only by onDraw.
     */
    private DownloadingView downloadingView;

    public DownloadingPageView(Context context, int width, int height)
    {
        super(context, width, height);
        // A ViewGroup skips onDraw unless this flag is cleared, and without onDraw the notice
        // would never appear.
        setWillNotDraw(false);
    }

    @Override
    public void load()
    {
        downloadingView = new DownloadingView(getContext(), bookId);
        // pageSettings must already be set, because it is dereferenced here.
        downloadingView.setTypeface(pageSettings.getTypeface());
        // Redraws so that onDraw paints the new view.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Before load, only the background is drawn.
        if (downloadingView != null)
        {
            downloadingView.drawTo(canvas);
        }
    }

    @Override
    public void setPageItem(RichPage vPageItem)
    {
        this.pageItem = vPageItem;
        // Stores the page and asks for a redraw, but the downloading view does not read it.
        invalidate();
    }

    @Override
    public void setChapterContent(ChapterContent content)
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
    public void setBatterPercent(float percent)
    {
    }

    @Override
    public void setIsStartTTS(boolean isStartTTS)
    {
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
    public void onTouchUp(float touchX, float touchY, Bookmark bookmark)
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
}
