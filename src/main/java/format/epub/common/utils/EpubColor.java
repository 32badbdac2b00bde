package format.epub.common.utils;

/**
 * An opaque RGB colour as EPUB styles give it.
 */
public final class EpubColor
{
    public final short red;
    public final short green;
    public final short blue;

    public EpubColor(int r, int g, int b)
    {
        red = (short) (r & 0xFF);
        green = (short) (g & 0xFF);
        blue = (short) (b & 0xFF);
    }

    /**
     * From 0xRRGGBB; higher bits are ignored.
     */
    public EpubColor(int rgb)
    {
        this(rgb >> 16, rgb >> 8, rgb);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof EpubColor && ((EpubColor) o).red == red && ((EpubColor) o).green == green && ((EpubColor) o).blue == blue;
    }

    @Override
    public int hashCode()
    {
        return (red << 16) + (green << 8) + blue;
    }
}
