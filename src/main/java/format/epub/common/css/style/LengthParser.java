package format.epub.common.css.style;

import format.epub.common.text.model.LengthValue;

/**
 * Parses CSS lengths such as "12px", "10pt", "1.5em", "2rem", "1ex", "50%" or a bare number
 * (pixels).
 */
public final class LengthParser
{
    private LengthParser()
    {
    }

    /**
     * Writes the size to size[0] and the LengthValue unit to unit[0]. Relative units are stored in
     * hundredths. Throws NumberFormatException for text that is not a length.
     */
    public static void parse(String text, short[] size, byte[] unit)
    {
        String value = text.trim().toLowerCase();
        byte u = LengthValue.UNIT_PIXEL;
        int factor = 1;
        String[][] units = { { "px", "0" }, { "pt", "1" }, { "rem", "3" }, { "em", "2" }, { "ex", "4" }, { "%", "5" } };
        for (String[] entry : units)
        {
            if (value.endsWith(entry[0]))
            {
                u = Byte.parseByte(entry[1]);
                value = value.substring(0, value.length() - entry[0].length()).trim();
                break;
            }
        }
        if (u == LengthValue.UNIT_EM_100 || u == LengthValue.UNIT_REM_100 || u == LengthValue.UNIT_EX_100)
        {
            factor = 100;
        }
        size[0] = (short) Math.round(Double.parseDouble(value) * factor);
        unit[0] = u;
    }
}
