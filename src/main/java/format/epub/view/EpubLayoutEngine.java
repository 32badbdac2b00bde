package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.EpubPosition;
import com.jaltelio.QDReader.framework.epubengine.model.TextWord;
import com.jaltelio.QDReader.framework.epubengine.page.EpubPageLayout;

import java.util.ArrayList;

/**
 * Cuts a chapter's text into pages of lines. Lines are filled word by word up to the listener's
 * width; a page holds as many lines as its height allows. Each page continues where the one
 * before ended; a page given only a position continues the last layout this engine used.
 */
public class EpubLayoutEngine
{
    private EpubLayoutListener listener;
    private EpubTextLayout lastLayout;

    public void setListener(EpubLayoutListener listener)
    {
        this.listener = listener;
    }

    /**
     * Lays out one page into info. Without a listener nothing fits and the page is empty and
     * complete.
     */
    public void layoutPage(EpubBookInfo info)
    {
        EpubTextLayout layout = info.getLayout();
        if (layout == null)
        {
            layout = lastLayout;
            info.setLayout(layout);
            if (layout != null && info.position != null)
            {
                layout.setStart(info.position.getParagraph(), info.position.getWord());
            }
        }
        lastLayout = layout;
        if (layout == null || listener == null)
        {
            info.setResult(new EpubPageLayout(new ArrayList<LineInfo>()), new TextOffset(0, 0), new TextOffset(0, 0), info.position, true);
            return;
        }
        listener.applyStyle();
        float lineHeight = Math.max(1f, listener.getLineHeight());
        int maxLines = Math.max(1, (int) (listener.getHeight() / lineHeight));
        float width = listener.getWidth();
        int paragraph = layout.getParagraph();
        int word = layout.getWord();
        TextOffset start = new TextOffset(paragraph, word);
        ArrayList<LineInfo> lines = new ArrayList<LineInfo>();
        while (lines.size() < maxLines && paragraph < layout.getParagraphCount())
        {
            ParagraphCursor cursor = layout.getParagraphCursor(paragraph);
            if (word >= cursor.getParagraphLength())
            {
                if (cursor.getParagraphLength() == 0)
                {
                    // an empty paragraph takes a blank line
                    lines.add(new LineInfo(cursor, 0, 0));
                }
                paragraph++;
                word = 0;
                continue;
            }
            LineInfo line = new LineInfo(cursor, word, 0);
            float used = 0;
            while (word < cursor.getParagraphLength())
            {
                TextWord w = (TextWord) cursor.getElement(word);
                float wordWidth = listener.measure(w.data, w.offset, w.length);
                // a word wider than the line still takes the line alone
                if (used + wordWidth > width && word > line.startElementIndex)
                {
                    break;
                }
                used += wordWidth;
                word++;
            }
            line.endElementIndex = word;
            lines.add(line);
        }
        // Blank words at the end of a paragraph do not start the next page.
        if (paragraph < layout.getParagraphCount() && word >= layout.getParagraphCursor(paragraph).getParagraphLength())
        {
            paragraph++;
            word = 0;
        }
        layout.setStart(paragraph, word);
        info.setResult(new EpubPageLayout(lines), start, new TextOffset(paragraph, word), new EpubPosition(layout.getRule().chapterStart, paragraph, word), layout.isEnd());
    }
}
