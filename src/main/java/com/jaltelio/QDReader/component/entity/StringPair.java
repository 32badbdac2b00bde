/*
 * Mutable pair of two public strings, both null until a caller assigns them.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class StringPair {
    public String first;
    public String second;

    public StringPair() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
