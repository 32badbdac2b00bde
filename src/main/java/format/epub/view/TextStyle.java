package format.epub.view;

import format.epub.common.text.model.TextMetrics;

/**
 * A text style in a chain: each style refines its parent, the root being the base style.
 */
public abstract class TextStyle
{
    public final TextStyle parent;

    protected TextStyle(TextStyle parent)
    {
        this.parent = parent;
    }

    /**
     * The font size of this style in pixels.
     */
    public abstract int getFontSize(TextMetrics metrics);

    /**
     * The font size of the root style; 0 when unknown.
     */
    public int getBaseFontSize()
    {
        return parent == null ? 0 : parent.getBaseFontSize();
    }
}
