/*
 * Holds a label string and its value string, both null until a caller assigns them.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class LabelValue {
    public String label;
    public String value;

    public LabelValue() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
