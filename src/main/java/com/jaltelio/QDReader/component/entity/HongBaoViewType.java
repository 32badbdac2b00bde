/*
 * Names the three row kinds a list can show: section, head and content.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public enum HongBaoViewType {
    SECTION, HEAD, CONTENT;

    HongBaoViewType() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
