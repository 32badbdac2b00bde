/*
 * Declares a final class whose only member is a public no-argument constructor; it holds no fields
 * or methods.
 */
package com.jaltelio.QDReader.core;

import com.android.internal.util.Predicate;

public final class CoreUtil {
    public CoreUtil() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

}
