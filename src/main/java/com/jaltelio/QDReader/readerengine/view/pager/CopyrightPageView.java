package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaltelio.QDReader.readerengine.entity.qd.BookInfo;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.view.content.CoverContentView;
import com.jaltelio.QDReader.readerengine.view.content.QDBaseContentView;

/**
 * The copyright page at the front of a book: its cover and copyright lines (CoverContentView).
 */
public class CopyrightPageView extends BasePageView
{
    private CoverContentView contentView;
    /**
     * Kept so that a bitmap set before load is applied when the view is created.
     */
    private Bitmap coverBitmap;
    private BookInfo copyRight;

    public CopyrightPageView(Context context, int width, int height)
    {
        super(context, width, height);
    }

    @Override
    public void load()
    {
        contentView = new CoverContentView(getContext(), width, height, pageSettings);
        // The bitmap is passed even when it is null.
        contentView.setCoverBitmap(coverBitmap);
        if (copyRight != null)
        {
            contentView.setCopyRightItem(copyRight);
        }
        addView(contentView, width, height);
    }

    @Override
    public void setCoverBitmap(Bitmap bitmap)
    {
        coverBitmap = bitmap;
        // Before load, the bitmap is only stored.
        if (contentView != null)
        {
            contentView.setCoverBitmap(bitmap);
            // Asks the view to redraw with the new cover.
            contentView.invalidate();
        }
    }

    /**
     * The copyright lines of the book.
     */
    public void setCopyRightItem(BookInfo bookInfo)
    {
        copyRight = bookInfo;
        // Before load, the value is only stored, and load applies it.
        if (contentView != null)
        {
            contentView.setCopyRightItem(bookInfo);
        }
    }

    @Override
    public void setPageItem(RichPage vPageItem)
    {
        // Before load, the page is kept only in pageItem, and load does not pass it to the view.
        this.pageItem = vPageItem;
        if (contentView != null)
        {
            contentView.setPagerItem(vPageItem);
        }
    }

    /**
     * This page shows no chapter text, so content is ignored.
     */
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

    @Override
    public QDBaseContentView getContentView()
    {
        // Null before load.
        return contentView;
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // Guards a dispose that comes before load.
        if (contentView != null)
        {
            contentView.release();
        }
    }
}
