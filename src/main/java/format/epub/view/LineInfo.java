package format.epub.view;

/**
 * One laid-out line of an EPUB page: the paragraph it comes from and the elements it holds,
 * from startElementIndex (from startCharIndex within it) up to, not including, endElementIndex.
 */
public class LineInfo
{
    public final ParagraphCursor paragraphCursor;
    public int startElementIndex;
    public int startCharIndex;
    public int endElementIndex;

    public LineInfo(ParagraphCursor paragraphCursor, int startElementIndex, int startCharIndex)
    {
        this.paragraphCursor = paragraphCursor;
        this.startElementIndex = startElementIndex;
        this.startCharIndex = startCharIndex;
        this.endElementIndex = startElementIndex;
    }
}
