/*
 * Final class with a public constructor and no fields or other methods.
 */
package com.jaltelio.QDReader.component;

import com.android.internal.util.Predicate;

public final class Constants2 {

    public Constants2() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

}
