package format.epub.view;

import format.epub.paint.ZLPaintContext;
import format.epub.view.style.EpubStyleManager;

/**
 * Measures text for the layout engine through a paint context, in the current EPUB style.
 */
public class EpubLayoutListener
{
    private final ZLPaintContext context;

    public EpubLayoutListener(ZLPaintContext context)
    {
        this.context = context;
    }

    /**
     * Sets the current style's font on the context (a 0 size keeps the context's size).
     */
    public void applyStyle()
    {
        context.setFont("", EpubStyleManager.getInstance().getCurrentStyle().fontSize.getFontSize(), false, false, false, false, null);
    }

    public float measure(char[] data, int offset, int length)
    {
        return length == 0 ? 0 : context.measureChars(data, offset, length);
    }

    public float getLineHeight()
    {
        return context.getStringHeight() * EpubStyleManager.getInstance().getCurrentStyle().lineSpacing;
    }

    public int getWidth()
    {
        return context.getWidth();
    }

    public int getHeight()
    {
        return context.getHeight();
    }
}
