/*
 * Holds three independent int values that callers set directly; all start at 0.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class IntTriple {
    public int valueA;
    public int valueB;
    public int valueC;

    public IntTriple() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
