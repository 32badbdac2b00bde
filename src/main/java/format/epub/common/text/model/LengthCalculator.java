package format.epub.common.text.model;

/**
 * Turns a CSS length into pixels.
 */
public final class LengthCalculator
{
    /**
     * Feature id of a length measured against the area width (a percentage of the full width).
     */
    public static final int FEATURE_WIDTH = 11;
    /**
     * Feature id of a length measured against the area height.
     */
    public static final int FEATURE_HEIGHT = 5;

    private LengthCalculator()
    {
    }

    /**
     * em is relative to fontSize, rem to the metrics' root font size (baseFontSize); a percentage
     * is of the full width for FEATURE_WIDTH, of the full height for FEATURE_HEIGHT and of fontSize
     * otherwise.
     */
    public static int compute(LengthValue length, TextMetrics metrics, int fontSize, int feature)
    {
        switch (length.unit)
        {
            case LengthValue.UNIT_POINT:
                return length.size * metrics.dpi / 72;
            case LengthValue.UNIT_EM_100:
                return (length.size * fontSize + 50) / 100;
            case LengthValue.UNIT_REM_100:
                return (length.size * metrics.baseFontSize + 50) / 100;
            case LengthValue.UNIT_EX_100:
                return (length.size * metrics.fontXHeight + 50) / 100;
            case LengthValue.UNIT_PERCENT:
                int full = feature == FEATURE_WIDTH ? metrics.fullWidth : feature == FEATURE_HEIGHT ? metrics.fullHeight : fontSize;
                return (length.size * full + 50) / 100;
            case LengthValue.UNIT_PIXEL:
            default:
                return length.size;
        }
    }
}
