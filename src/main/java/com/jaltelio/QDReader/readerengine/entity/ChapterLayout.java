package com.jaltelio.QDReader.readerengine.entity;

import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

import java.util.Vector;

/**
 * One chapter as cached by ChapterCacheManager: its content and the pages cut from it.
 */
public class ChapterLayout
{
    private long chapterId;
    private String chapterName;
    private ChapterContent content;
    private Vector<RichPage> pages = new Vector<RichPage>();
    private int pageIndex;
    /**
     * Set for a layout built from a buy or error page rather than from the chapter text.
     */
    private boolean loaded;

    public long getChapterId()
    {
        return chapterId;
    }

    public void setChapterId(long chapterId)
    {
        this.chapterId = chapterId;
    }

    public String getChapterName()
    {
        return chapterName;
    }

    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    public ChapterContent getContent()
    {
        return content;
    }

    public void setContent(ChapterContent content)
    {
        this.content = content;
    }

    /**
     * Never null: an unset list is empty.
     */
    public Vector<RichPage> getPages()
    {
        return pages;
    }

    public void setPages(Vector<RichPage> pages)
    {
        this.pages = pages == null ? new Vector<RichPage>() : pages;
    }

    /**
     * The chapter's comment count as handed in with the chapter.
     */
    public int getCommentCount()
    {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    /**
     * True for a layout built in place of the text (a buy page): it must be fetched again once the
     * chapter can be read.
     */
    public boolean isStale()
    {
        return loaded;
    }
}
