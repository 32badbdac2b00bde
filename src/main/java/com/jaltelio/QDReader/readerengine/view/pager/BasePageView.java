/*
 * Abstract base for one reader page: a RelativeLayout with a fixed width and height that
 * subclasses fill by loading their layout and then receiving a RichPage, chapter content, page
 * count, percentages, battery level, touch and TTS events. The base class keeps the shared book
 * name, book id, callback and the shared DrawStateManager instance, and several setters are empty
 * defaults for subclasses to override. Once dispose() sets its flag, invalidateContent stops
 * redrawing the children.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.readerengine.callback.PageViewCallBack;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;
import com.jaltelio.QDReader.readerengine.view.content.QDBaseContentView;

import java.util.Vector;

public abstract class BasePageView extends RelativeLayout
{

    /**
     * Set only by dispose() and never cleared, so a disposed page ignores every later
     * invalidateContent call.
     */
    protected boolean disposed;
    protected RichPage pageItem;
    protected int width;
    protected int height;
    protected String bookName;
    protected long bookId;
    protected PageViewCallBack pageViewCallBack;
    /**
     * Taken from the DrawStateManager singleton in the constructor, so all page views share one
     * instance.
     */
    protected DrawStateManager pageSettings;
    protected boolean isScrollFlip;

    public BasePageView(Context context, int w, int h)
    {
        super(context);
        width = w;
        height = h;
        pageSettings = DrawStateManager.getInstance();
    }

    public abstract void load();

    protected int dpToPx(float f)
    {
        return DensityUtil.dp2px(f);
    }

    /**
     * Redraws every child, and content views first receive the visible rect when one is given;
     * passing null only invalidates, so each content view keeps the rect it had before.
     */
    public void invalidateContent(Rect visibleRect)
    {
        if (disposed) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (visibleRect != null && view instanceof QDBaseContentView) {
                ((QDBaseContentView) view).setVisibleRect(visibleRect);
            }
            if (view != null) {
                view.invalidate();
            }
        }
    }

    /**
     * The default has no content view, so callers must handle null for page types that do not
     * override this.
     */
    public QDBaseContentView getContentView()
    {
        return null;
    }

    public RichPage getPageItem()
    {
        return pageItem;
    }


    public abstract void setPageItem(RichPage richPage);

    /**
     * The default ignores the list; subclasses that need the other pages of the chapter must
     * override it.
     */
    public void setPageItems(Vector<RichPage> vector)
    {
    }

    public void setBookName(String s)
    {
        bookName = s;
    }

    public void setQDBookId(long bookId)
    {
        this.bookId = bookId;
    }

    public void setReadingEnabled(boolean flag)
    {
    }

    public void setCoverBitmap(Bitmap bitmap)
    {
    }

    public abstract void setChapterContent(ChapterContent chapterContent);

    public abstract void setPageCount(int pageCount);

    public abstract void setPagePercent(float pagePercent);

    public abstract void setCurrentPageIndex(int currentPageIndex);

    public abstract void setBatterPercent(float batterPercent);

    /**
     * Only stores the value; nothing is laid out again here, so a subclass must read the field
     * when it next draws.
     */
    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setPageViewCallBack(PageViewCallBack pageViewCallBack)
    {
        this.pageViewCallBack = pageViewCallBack;
    }

    /**
     * QDScrollFlipContainerView.shouldRebuild reads this when the next page has the same type:
     * false keeps the current view, true makes the container build a new one.
     */
    public boolean canSwitchPage()
    {
        return false;
    }

    public abstract void onResume();

    public abstract void onPause();

    /**
     * Only raises the flag; any subclass that holds other resources must override this to release
     * them.
     */
    public void dispose()
    {
        disposed = true;
    }

    public abstract void onTtsStateChanged(boolean showTTSControl);

    public abstract void onTouchUp(float x, float y, Bookmark bookmark);

    public abstract void onTouchDown(float x, float y, Bookmark bookmark);

    public void setIsScrollFlip(boolean isScrollFlip)
    {
        this.isScrollFlip = isScrollFlip;
    }

    public abstract void setIsStartTTS(boolean isStartTTS);
}
