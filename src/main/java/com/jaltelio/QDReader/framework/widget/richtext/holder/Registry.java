/*
 * A stateless class. Callers in this package must supply an AccessHelper to create one.
 */
package com.jaltelio.QDReader.framework.widget.richtext.holder;

import com.android.internal.util.Predicate;

class Registry {

    private Registry() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The helper parameter is ignored; construction runs through the private constructor first.
     */
    Registry(AccessHelper helper) {
        this();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
