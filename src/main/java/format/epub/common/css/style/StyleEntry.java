package format.epub.common.css.style;

import format.epub.common.text.model.LengthValue;

/**
 * The CSS declarations of one rule that a style applies: lengths by feature id, with a mask of
 * the features the rule defines.
 */
public class StyleEntry
{
    private int definedMask;
    private final LengthValue[] lengths = new LengthValue[32];

    public boolean isFeatureDefined(int feature)
    {
        return (definedMask & (1 << feature)) != 0;
    }

    public void setLength(int feature, LengthValue value)
    {
        lengths[feature] = value;
        definedMask |= 1 << feature;
    }

    public LengthValue getLength(int feature)
    {
        return lengths[feature];
    }
}
