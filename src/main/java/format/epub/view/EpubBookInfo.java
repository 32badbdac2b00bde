package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.PagePosition;
import com.jaltelio.QDReader.framework.epubengine.page.EpubPageLayout;

/**
 * One laid-out page of an EPUB chapter: its lines, where it starts and ends in the chapter, and
 * position, where the next page starts. A page built only with setPosition continues the layout
 * of the page before it.
 */
public class EpubBookInfo
{
    /**
     * Where the next page starts (chapter, paragraph, word).
     */
    public PagePosition position;
    private EpubTextLayout layout;
    private EpubPageLayout pageLayout;
    private TextOffset start;
    private TextOffset end;
    private boolean complete;

    public void setLayout(EpubTextLayout layout)
    {
        this.layout = layout;
    }

    public EpubTextLayout getLayout()
    {
        return layout;
    }

    public void setPosition(PagePosition position)
    {
        this.position = position;
    }

    /**
     * True for the page that holds the chapter's last words.
     */
    public boolean isComplete()
    {
        return complete;
    }

    /**
     * The page's start in the chapter.
     */
    public TextOffset getLines()
    {
        return start;
    }

    /**
     * The page's end in the chapter (the next page's start).
     */
    public TextOffset getWords()
    {
        return end;
    }

    public EpubPageLayout getPageLayout()
    {
        return pageLayout;
    }

    /**
     * The page's lines; null before layout.
     */
    public java.util.List<LineInfo> getPages()
    {
        return pageLayout == null ? null : pageLayout.getLines();
    }

    void setResult(EpubPageLayout pageLayout, TextOffset start, TextOffset end, PagePosition next, boolean complete)
    {
        this.pageLayout = pageLayout;
        this.start = start;
        this.end = end;
        this.position = next;
        this.complete = complete;
    }
}
