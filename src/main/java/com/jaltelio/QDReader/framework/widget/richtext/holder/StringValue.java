/*
 * A mutable holder for one string in a public field, stored as passed, even if it is null.
 */
package com.jaltelio.QDReader.framework.widget.richtext.holder;

import com.android.internal.util.Predicate;

class StringValue {
    public String text;

    public StringValue(String text) {
        this.text = text;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
