package format.epub.common.text.model;

/**
 * What a length needs to turn into pixels: screen density, the current and the root font size,
 * the x height and the full area width and height.
 */
public class TextMetrics
{
    public int dpi;
    public int fontSize;
    public int baseFontSize;
    public int fontXHeight;
    public int fullWidth;
    public int fullHeight;

    public TextMetrics(int dpi, int fontSize, int baseFontSize, int fontXHeight, int fullWidth, int fullHeight)
    {
        this.dpi = dpi;
        this.fontSize = fontSize;
        this.baseFontSize = baseFontSize;
        this.fontXHeight = fontXHeight;
        this.fullWidth = fullWidth;
        this.fullHeight = fullHeight;
    }
}
