/*
 * RichEditText that also attaches a TagTextWatcher, which watches for commas that end a tag.
 */
package com.jaltelio.QDReader.framework.widget.richtext;

import android.content.Context;
import android.util.AttributeSet;

public class TagEditText extends RichEditText {
    public TagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        addTextChangedListener(new TagTextWatcher(this));
    }

}
