package format.epub.view;

import format.epub.common.model.EpubData;
import format.epub.common.model.NavPoint;

/**
 * What a chapter of a parsed EPUB is laid out from: its text (the chapter's range of the book's
 * text) and its title.
 */
public class EpubCssRule
{
    public final String text;
    public final String title;
    /**
     * The chapter's start in the book's text, the chapter number of its positions.
     */
    public final int chapterStart;

    public EpubCssRule(String text, String title, int chapterStart)
    {
        this.text = text == null ? "" : text;
        this.title = title == null ? "" : title;
        this.chapterStart = chapterStart;
    }

    /**
     * The chapter of the book's table of contents that starts at the character offset
     * chapterStart (what a reading range's start point holds); an empty rule when css is not parsed
     * book data or no chapter starts there.
     */
    public static EpubCssRule find(Object css, int chapterStart)
    {
        if (css instanceof EpubData && ((EpubData) css).text != null)
        {
            EpubData data = (EpubData) css;
            for (NavPoint point : data.toc.getChildren())
            {
                NavPoint.Range range = point.getRange();
                if (range.offset == chapterStart)
                {
                    int end = Math.min(data.text.length(), range.offset + range.length);
                    return new EpubCssRule(data.text.substring(range.offset, end), point.getTitle(), chapterStart);
                }
            }
        }
        return new EpubCssRule("", "", chapterStart);
    }
}
