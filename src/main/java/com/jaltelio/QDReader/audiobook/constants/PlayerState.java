/*
 * Holds process-wide playback flags and a repeat mode in mutable static fields, shared by all
 * callers without any locking.
 */
package com.jaltelio.QDReader.audiobook.constants;

import com.android.internal.util.Predicate;

public class PlayerState {
    public static boolean enabled = false;
    public static int repeatMode = 0;
    public static boolean repeatEnabled = false;

    public PlayerState() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
