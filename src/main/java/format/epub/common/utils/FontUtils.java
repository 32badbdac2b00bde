package format.epub.common.utils;

import android.graphics.Typeface;
import android.text.TextPaint;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * Font lookup for EPUB text: the font files of the system font directory grouped by family, and
 * character measuring.
 */
public final class FontUtils
{
    private static final String[] FONT_DIRS = { "/system/fonts" };
    private static HashMap<String, File[]> fontFiles;

    private FontUtils()
    {
    }

    /**
     * Maps normalized family name to four files indexed by style (bit 0 bold, bit 1 italic); a
     * missing style is null. The scan is done once unless forceReload.
     */
    public static synchronized HashMap<String, File[]> getFontFiles(boolean forceReload)
    {
        if (fontFiles == null || forceReload)
        {
            HashMap<String, File[]> map = new HashMap<String, File[]>();
            for (String dir : FONT_DIRS)
            {
                File[] files = new File(dir).listFiles();
                if (files == null)
                {
                    continue;
                }
                for (File file : files)
                {
                    String name = file.getName().toLowerCase(Locale.ENGLISH);
                    if (!name.endsWith(".ttf") && !name.endsWith(".otf"))
                    {
                        continue;
                    }
                    String base = name.substring(0, name.length() - 4);
                    int style = 0;
                    if (base.endsWith("-bolditalic"))
                    {
                        style = 3;
                    }
                    else if (base.endsWith("-bold"))
                    {
                        style = 1;
                    }
                    else if (base.endsWith("-italic"))
                    {
                        style = 2;
                    }
                    int dash = base.indexOf('-');
                    String family = normalizeName(dash < 0 ? base : base.substring(0, dash));
                    File[] styles = map.get(family);
                    if (styles == null)
                    {
                        styles = new File[4];
                        map.put(family, styles);
                    }
                    if (styles[style] == null)
                    {
                        styles[style] = file;
                    }
                }
            }
            fontFiles = map;
        }
        return fontFiles;
    }

    public static Typeface loadTypeface(File file)
    {
        return Typeface.createFromFile(file);
    }

    /**
     * The advance width of c in paint.
     */
    public static float measureChar(char c, TextPaint paint)
    {
        return paint.measureText(new char[] { c }, 0, 1);
    }

    /**
     * The advance width of c in paint, rounded up to whole pixels.
     */
    public static float measureCharWidth(char c, TextPaint paint)
    {
        return (float) Math.ceil(measureChar(c, paint));
    }

    /**
     * Lower case, without quotes and surrounding blanks: "'Times New Roman'" gives "times new
     * roman".
     */
    public static String normalizeName(String family)
    {
        return family == null ? "" : family.replace("\"", "").replace("'", "").trim().toLowerCase(Locale.ENGLISH);
    }
}
