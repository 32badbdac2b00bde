package com.jaltelio.QDReader.framework.widget;

import com.android.internal.util.Predicate;

/**
 * Declares no fields or methods, so creating an instance has no other effect.
 */
public final class WidgetPlaceholder {
    public WidgetPlaceholder() {
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
