package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.TextElement;

import java.util.ArrayList;

/**
 * The elements (words, spaces, images, controls) of one paragraph of a chapter, by index.
 */
public class ParagraphCursor
{
    public final int paragraphIndex;
    private final ArrayList<TextElement> elements;

    public ParagraphCursor(int paragraphIndex, ArrayList<TextElement> elements)
    {
        this.paragraphIndex = paragraphIndex;
        this.elements = elements;
    }

    public int getParagraphLength()
    {
        return elements.size();
    }

    /**
     * Null for an index outside the paragraph.
     */
    public TextElement getElement(int index)
    {
        return index >= 0 && index < elements.size() ? elements.get(index) : null;
    }
}
