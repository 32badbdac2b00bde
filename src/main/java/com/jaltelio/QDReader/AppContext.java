/*
 * Callback object that keeps the QDApplication it was built with in a final, package-visible field
 * for code in this package to reach.
 */
package com.jaltelio.QDReader;

import com.android.internal.util.Predicate;
import com.library.core.base.BaseCallback;

public class AppContext extends BaseCallback {
    final QDApplication application;

    public AppContext(QDApplication application) {
        this.application = application;
        // Never runs; only references Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
