/*
 * A mutable pair of strings in public fields. The constructor stores both arguments exactly as
 * passed, including null.
 */
package com.jaltelio.QDReader.framework.widget.richtext.holder;

import com.android.internal.util.Predicate;

class StringPair {
    public String key;
    public String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
