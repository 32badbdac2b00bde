/*
 * Base for a transparent frame that hosts one page view and collects what that page needs: book
 * identity, chapter content, the page item and item list, paging numbers, battery level, scroll
 * mode and algInfo. The setters only store values, which a subclass hands to the page when it
 * builds or binds it. setHeight also resizes a page that already exists. The HongBao accessors
 * forward to the page only when it is a ContentPageView. Subclasses supply page creation, touch,
 * flip, TTS and release through the abstract methods.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.readerengine.callback.PageViewCallBack;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

import java.util.Vector;

public abstract class QDBaseFlipContainerView extends FrameLayout {

    public QDBaseFlipContainerView(Context context,int width, int height) {
        super(context);

        this.width = width;
        this.height = height;

        // Transparent, so the frame paints nothing behind the hosted page.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public BasePageView getPageView(){
        return pageView;
    }

    public void setHongBaoPosition(int x, int y) {
        // Only a ContentPageView takes a HongBao position. For any other page, or no page, the
        // call does nothing.
        if (pageView instanceof ContentPageView) {
            ContentPageView cp = (ContentPageView) pageView;
            cp.setHongBaoPosition(x, y);
        }
    }

    public int getHongBaoViewCenterX() {
        if (pageView instanceof ContentPageView) {
            ContentPageView cp = (ContentPageView) pageView;
            return cp.getHongBaoViewCenterX();
        }

        // 0 also covers a null pageView, because instanceof is false for null.
        return 0;
    }

    public int getHongBaoViewCenterY() {
        if (pageView instanceof ContentPageView) {
            ContentPageView cp = (ContentPageView) pageView;
            return cp.getHongBaoViewCenterY();
        }

        return 0;
    }

    public void setChapterContent(ChapterContent chapterContent){
        this.chapterContent = chapterContent;
    }

    public void setBookName(String bookName){
        this.bookName = bookName;
    }
    public void setQDBookId(long qdbookId){
        this.qdBookId = qdbookId;
    }
    public void setPageCount(int count){
        this.pageCount = count;
    }
    public void setPagePercent(float percentage){
        this.pagePercent = percentage;
    }
    public void setCurrentPageIndex(int index){
        currentPageIndex = index;
    }
    public void setBatterPercent(float percentage){
        this.batteryPercent = percentage;
    }
    public void setPageViewCallBack(PageViewCallBack callBack){
        this.pageViewCallBack = callBack;
    }
    /**
     * Stored for pages built later and also pushed to the current page if one exists.
     */
    public void setHeight(int height){
        this.height = height;
        if(pageView != null){
            pageView.setHeight(height);
        }
    }

    public void setIsScrollFlip(boolean isScrollFlip){
        this.isScrollFlip = isScrollFlip;
    }
    public void setAlgInfo(String algInfo){
        this.algInfo = algInfo;
    }

    /**
     * Subclasses build and bind the page from the stored fields here, so the setters need to run
     * first.
     */
    public abstract void setupPage();
    public abstract void onTouchDown(float x, float y,Bookmark bookmark);
    public abstract void setPageBounds(Rect rect);
    public abstract void onTtsStateChanged(boolean showTTSControl);
    public abstract void releasePage();
    public abstract void onTouchUp(float x, float y,Bookmark bookmark);
    public abstract void startFlip();
    public abstract void finishFlip();
    public abstract void setIsShowHongBaoMsgView(boolean show);
    public abstract void setIsStartTTS(boolean isStartTTS);

    public abstract void setPageItem(RichPage pageItem);
    public abstract void setPageItems(Vector<RichPage> pageItems);

    protected PageViewCallBack pageViewCallBack;
    protected String bookName;
    /**
     * The single hosted page; null until a subclass creates it.
     */
    protected BasePageView pageView;
    protected int width;
    protected int height;
    protected boolean isScrollFlip;
    protected RichPage pageItem;
    protected Vector<RichPage> pageItems;
    protected ChapterContent chapterContent;
    protected long qdBookId;
    protected int pageCount;
    protected float pagePercent;
    protected int currentPageIndex;
    protected float batteryPercent;

    /**
     * Type of the current page item. Compared with a new item's type to decide whether the page
     * view must be rebuilt.
     */
    protected QDRichPageType pageType;
    /**
     * True when the next refresh must dispose the page and create a new one rather than rebind it.
     */
    protected boolean needsRebuild;
    protected boolean isShowHongBaoMsgView;
    protected String algInfo;
}
