/*
 * Builds the page of a text chapter in load(): a full-size text content view with a centre overlay
 * view added over it. After load it passes page data, the page index, the TTS flag, the height and
 * touch events on to the text view. The hongbao position is kept in fields, so a position set
 * before load is applied when the overlay is created. Any other value sent before load is dropped
 * and not replayed, except the page item, and load reads only its section index. Page count,
 * percent, battery, resume and pause calls have no effect.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;

import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.view.content.PageCenterView;
import com.jaltelio.QDReader.readerengine.view.content.QDBaseContentView;
import com.jaltelio.QDReader.readerengine.view.content.TextContentView;

import java.util.Vector;

/**
 * The page of a text chapter in the flip modes: the text over the whole page, and the hongbao
 * icon drawn at the position the reader gives (PageCenterView).
 */
public class ContentPageView extends BasePageView
{
    private TextContentView contentView;
    private PageCenterView centerView;
    /**
     * Kept so that load can apply a position that was set before the overlay existed.
     */
    private int hongBaoX;
    private int hongBaoY;

    public ContentPageView(Context context, int width, int height)
    {
        super(context, width, height);
    }

    @Override
    public void load()
    {
        // The text view is added first so that the overlay, added later, is drawn on top of it.
        contentView = new TextContentView(getContext(), width, height, pageSettings);
        addView(contentView, width, height);
        // Without a stored page item, section index 0 is used.
        centerView = new PageCenterView(getContext(), pageItem == null ? 0 : pageItem.getSectionIndex(), pageSettings);
        centerView.setRegion(hongBaoX, hongBaoY);
        addView(centerView, width, height);
    }

    public void setHongBaoPosition(int x, int y)
    {
        hongBaoX = x;
        hongBaoY = y;
        // Before load, only the fields change, and load applies them.
        if (centerView != null)
        {
            centerView.setRegion(x, y);
            // Asks the overlay to redraw at the new region.
            centerView.invalidate();
        }
    }

    /**
     * 0 before load.
     */
    public int getHongBaoViewCenterX()
    {
        return centerView == null ? 0 : centerView.getCenterX();
    }

    public int getHongBaoViewCenterY()
    {
        return centerView == null ? 0 : centerView.getCenterY();
    }

    @Override
    public void setPageItem(RichPage vPageItem)
    {
        this.pageItem = vPageItem;
        // Before load, the page is only kept in pageItem, and load does not pass it to the text
        // view.
        if (contentView != null)
        {
            contentView.setPagerItem(vPageItem);
        }
    }

    @Override
    public void setPageItems(Vector<RichPage> vPageItems)
    {
        // A list sent before load is lost, because load does not set it again.
        if (contentView != null)
        {
            contentView.setPageItems(vPageItems);
        }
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
    public void setCurrentPageIndex(int index)
    {
        if (contentView != null)
        {
            contentView.setCurrentPageIndex(index);
        }
    }

    @Override
    public void setIsStartTTS(boolean isStartTTS)
    {
        if (contentView != null)
        {
            contentView.setIsStartTTS(isStartTTS);
        }
    }

    /**
     * Page count, percent and battery are not shown on this page.
     */
    @Override
    public void setPageCount(int value)
    {
    }

    @Override
    public void setPagePercent(float percent)
    {
    }

    @Override
    public void setBatterPercent(float percent)
    {
    }

    @Override
    public void onTtsStateChanged(boolean showTTSControl)
    {
        // The TTS state goes through the same path as setIsStartTTS.
        setIsStartTTS(showTTSControl);
    }

    @Override
    public void onTouchDown(float touchX, float touchY, Bookmark bookmark)
    {
        // A touch with a null bookmark shows nothing.
        if (contentView != null && bookmark != null)
        {
            contentView.showMagnifier(touchX, touchY, bookmark);
        }
    }

    @Override
    public void onTouchUp(float touchX, float touchY, Bookmark bookmark)
    {
        // Hides the overlay whatever the bookmark is, so a release always clears a magnifier shown
        // on down.
        if (contentView != null)
        {
            contentView.hideOverlay();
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
    public QDBaseContentView getContentView()
    {
        // Null before load.
        return contentView;
    }

    @Override
    public void setHeight(int height)
    {
        // The base height is set first; the text view follows only once load has created it.
        super.setHeight(height);
        if (contentView != null)
        {
            contentView.setHeight(height);
        }
    }
}
