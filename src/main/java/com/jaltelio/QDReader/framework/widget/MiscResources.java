package com.jaltelio.QDReader.framework.widget;

import com.android.internal.util.Predicate;

/**
 * Provides access to resources of various types within code
 */
public final class MiscResources {

    /**
     * Assigned in the static block, so this is not a compile-time constant and cannot be a switch
     * case label.
     */
    public static final int email;
    public static final int material_colors;

    static {
        // Runs once when the class is initialized, before any field is read.
        email = 2131755008;
        material_colors = 2131755009;
    }

    public MiscResources() {
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
