package format.epub.view.style;

import format.epub.common.css.style.StyleEntry;
import format.epub.common.text.model.LengthCalculator;
import format.epub.common.text.model.TextMetrics;
import format.epub.view.TextStyle;

/**
 * A style given by a CSS rule on top of its parent. The font size is the rule's when it defines
 * one (feature FEATURE_FONT_SIZE), else the parent's.
 */
public class ExplicitTextStyle extends TextStyle
{
    public static final int FEATURE_FONT_SIZE = 6;
    private final StyleEntry entry;

    public ExplicitTextStyle(TextStyle parent, StyleEntry entry)
    {
        super(parent);
        this.entry = entry;
    }

    public StyleEntry getStyleEntry()
    {
        return entry;
    }

    @Override
    public int getFontSize(TextMetrics metrics)
    {
        int parentSize = parent == null ? metrics.fontSize : parent.getFontSize(metrics);
        if (entry.isFeatureDefined(FEATURE_FONT_SIZE))
        {
            return LengthCalculator.compute(entry.getLength(FEATURE_FONT_SIZE), metrics, parentSize, FEATURE_FONT_SIZE);
        }
        return parentSize;
    }
}
