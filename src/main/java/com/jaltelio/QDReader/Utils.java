package com.jaltelio.QDReader;

import com.android.internal.util.Predicate;

/**
 * Final class with no members beyond its constructor.
 */
public final class Utils {
    public Utils() {
        // Never runs; only references Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
