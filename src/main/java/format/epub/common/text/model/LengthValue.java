package format.epub.common.text.model;

/**
 * A CSS length: a size in one of the units below. Relative units are kept in hundredths (150 for
 * 1.5em).
 */
public class LengthValue
{
    public static final byte UNIT_PIXEL = 0;
    public static final byte UNIT_POINT = 1;
    public static final byte UNIT_EM_100 = 2;
    public static final byte UNIT_REM_100 = 3;
    public static final byte UNIT_EX_100 = 4;
    public static final byte UNIT_PERCENT = 5;

    public final short size;
    public final byte unit;

    public LengthValue(short size, byte unit)
    {
        this.size = size;
        this.unit = unit;
    }
}
