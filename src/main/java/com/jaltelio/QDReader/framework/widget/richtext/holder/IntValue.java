/*
 * A mutable box holding one int, with a package-visible field that the constructor fills.
 */
package com.jaltelio.QDReader.framework.widget.richtext.holder;

import com.android.internal.util.Predicate;

class IntValue {
    int value;

    public IntValue(int v) {
        this.value = v;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
