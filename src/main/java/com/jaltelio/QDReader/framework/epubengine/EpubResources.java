/*
 * Exposes the integer constant img_border for other code to read and has no behaviour.
 */
package com.jaltelio.QDReader.framework.epubengine;

import com.android.internal.util.Predicate;

public final class EpubResources {
    public static final int img_border = 2130838176;

    public EpubResources() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
