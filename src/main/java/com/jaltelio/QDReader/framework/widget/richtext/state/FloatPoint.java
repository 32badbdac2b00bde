/*
 * A Position whose coordinates are stored as floats, even though the constructor accepts ints.
 */
package com.jaltelio.QDReader.framework.widget.richtext.state;

import com.android.internal.util.Predicate;

public class FloatPoint implements Position {
    private float x;
    private float y;

    /**
     * Widening int to float is exact up to magnitude 2^24; larger values may round.
     */
    public FloatPoint(int x, int y) {
        this.x = x;
        this.y = y;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
