/*
 * Has no state or methods, and its constructor's guarded block never runs.
 */
package com.jaltelio.QDReader.framework.epubengine;

import com.android.internal.util.Predicate;

public final class EpubHelper {
    public EpubHelper() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
