/*
 * Mutable pair of strings, key and value, both null until assigned.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class StringPair2 {
    public String key;
    public String value;

    public StringPair2() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
