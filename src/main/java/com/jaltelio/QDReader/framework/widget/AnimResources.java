/*
 * Holds six int constants. dialog_enter and dialog_exit are compile-time constants that callers
 * compile into their own code. The other four are blank finals set in the static block and read
 * from this class at run time.
 */
package com.jaltelio.QDReader.framework.widget;

import com.android.internal.util.Predicate;

public final class AnimResources {
    public static final int custom_grab;
    public static final int custom_release;
    public static final int dialog_enter = 2131034140;
    public static final int dialog_exit = 2131034141;
    public static final int fastscroll__default_hide;
    public static final int fastscroll__default_show;


    public AnimResources() {
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    static {
        custom_grab = 2131034131;
        custom_release = 2131034132;
        fastscroll__default_hide = 2131034144;
        fastscroll__default_show = 2131034145;
    }
}
