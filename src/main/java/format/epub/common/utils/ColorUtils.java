package format.epub.common.utils;

import android.graphics.Color;

/**
 * Converts EPUB colours to Android colour ints.
 */
public final class ColorUtils
{
    private ColorUtils()
    {
    }

    /**
     * Opaque ARGB; a null colour gives transparent 0.
     */
    public static int toArgb(EpubColor color)
    {
        return color == null ? 0 : Color.rgb(color.red, color.green, color.blue);
    }
}
