/*
 * Keeps the font state last sent to a subclass and derives cached text metrics from it, while
 * subclasses supply the canvas-level primitives for filling, measuring and drawing. Font requests
 * go through setFont, which forwards to applyFont only after a real change, so the subclass's
 * paint always matches the fields here. getSpaceWidth must follow the setFont it should reflect,
 * because its cached value is cleared only when a font is applied.
 */
package format.epub.paint;

import android.graphics.Canvas;

import format.epub.common.css.style.TextShadow;
import format.epub.common.text.model.TextMetrics;
import format.epub.common.utils.EpubColor;
import format.epub.view.ImageElement;
import format.epub.view.TextStyle;

/**
 * Where EPUB text and images are measured and drawn. setFont applies a font only when it differs
 * from the current one; the space width is cached per font.
 */
public abstract class ZLPaintContext
{
    /**
     * How an image is fitted: as it is, shrunk by a whole factor, shrunk to fit the area, to the
     * full screen, filling the screen width, to the width, to a given height, or to a given width
     * and height.
     */
    public enum ScalingType
    {
        OriginalSize,
        IntegerCoefficient,
        FitMaximum,
        FULLSCREEN,
        FILLSCREEN,
        SCALEWIDTH,
        SCALEHEIGHT,
        SCALEWH
    }

    private String fontFamily;
    private int fontSize;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikeThrough;
    private TextShadow shadow;
    /**
     * Starts true so the first setFont call applies a font even when its arguments equal the
     * defaults (null family, size 0, no flags, null shadow).
     */
    private boolean fontChanged = true;
    /**
     * A negative value means not measured yet for the current font.
     */
    private float spaceWidth = -1;

    public final void setFont(String family, int size, boolean bold, boolean italic, boolean underline, boolean strikeThrough, TextShadow shadow)
    {
        // A null family keeps the current one instead of clearing it.
        if (family != null && !family.equals(fontFamily))
        {
            fontFamily = family;
            fontChanged = true;
        }
        // A size of 0 or less keeps the current size; EpubLayoutListener passes 0 while the
        // style's size is unset.
        if (size > 0 && size != fontSize)
        {
            fontSize = size;
            fontChanged = true;
        }
        // The shadow is compared by reference, so a distinct but equal TextShadow object still
        // counts as a change and reapplies the font.
        if (bold != this.bold || italic != this.italic || underline != this.underline || strikeThrough != this.strikeThrough || shadow != this.shadow)
        {
            this.bold = bold;
            this.italic = italic;
            this.underline = underline;
            this.strikeThrough = strikeThrough;
            this.shadow = shadow;
            fontChanged = true;
        }
        if (fontChanged)
        {
            // Cleared before applyFont so the next getSpaceWidth measures with the new font.
            spaceWidth = -1;
            // The stored family and size are passed, so a null family or zero size reapplies the
            // earlier value, and an unset family goes as "".
            applyFont(fontFamily == null ? "" : fontFamily, fontSize, bold, italic, underline, strikeThrough, shadow);
            fontChanged = false;
        }
    }

    public final float getSpaceWidth()
    {
        // Measured at most once per applied font; a width of 0 also stays cached.
        if (spaceWidth < 0)
        {
            spaceWidth = measureSpaceWidth();
        }
        return spaceWidth;
    }

    public final float getStringHeight()
    {
        return getCharHeight();
    }

    protected abstract void applyFont(String families, int size, boolean bold, boolean italic, boolean underline, boolean strikeThrough, TextShadow shadow);

    public abstract void fillBackground(EpubColor color, Canvas canvas);

    public abstract void setTextColor(EpubColor color);

    public abstract void setFillColor(EpubColor color, int alpha);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getFullWidth();

    public abstract int getFullHeight();

    public abstract int getTopPadding();

    public abstract int getBottomPadding();

    public abstract float measureChars(char[] string, int offset, int length);

    protected abstract float measureSpaceWidth();

    protected abstract float getCharHeight();

    protected abstract float getLineHeight();

    protected abstract float getAscent();

    protected abstract float getDescent();

    public abstract void drawChars(float x, float y, char[] string, int offset, int length, Canvas canvas);

    public abstract int getImageWidth(ImageElement image, TextMetrics metrics, ScalingType type, TextStyle style);

    public abstract int getImageHeight(ImageElement image, TextMetrics metrics, ScalingType type);

    public abstract void drawImage(float x, float y, ImageElement image, TextMetrics metrics, ScalingType type, Canvas canvas);

    public abstract void drawLine(float x0, float y0, float x1, float y1, Canvas canvas);
}
