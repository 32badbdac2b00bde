package com.jaltelio.QDReader.framework.core.util;

import android.content.Context;

/**
 * Holds the Context a reader view lays itself out in.
 */
public class LayoutHelper {

    private final Context context;

    public LayoutHelper(Context context) {
        this.context = context;
    }
}
