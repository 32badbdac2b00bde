package format.epub.common.model;

import java.util.ArrayList;

/**
 * One entry of an EPUB's table of contents: its title, the content file it points at, and the
 * range of the book's text that file holds. The root has the entries as children.
 */
public class NavPoint
{
    /**
     * The href of the content file inside the zip, without fragment.
     */
    public String content;
    /**
     * Position in reading (spine) order.
     */
    public int index;
    private final String title;
    private final int volumeIndex;
    private final Range range = new Range();
    private final ArrayList<NavPoint> children = new ArrayList<NavPoint>();

    public NavPoint(String title, int volumeIndex)
    {
        this.title = title;
        this.volumeIndex = volumeIndex;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * The nesting depth of the entry in the table of contents, 0 for the top level.
     */
    public int getVolumeIndex()
    {
        return volumeIndex;
    }

    public Range getRange()
    {
        return range;
    }

    public ArrayList<NavPoint> getChildren()
    {
        return children;
    }

    /**
     * [offset, offset + length) in characters of the book's text.
     */
    public static class Range
    {
        public int offset;
        public int length;

        public int getLength()
        {
            return length;
        }
    }
}
