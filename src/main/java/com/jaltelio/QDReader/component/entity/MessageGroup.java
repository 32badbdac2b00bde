/*
 * Holds Conversation entries in a LongSparseArray keyed by long ids, tagged with a group id; it
 * has no logic.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class MessageGroup {

    public android.support.v4.util.LongSparseArray<Conversation> items;
    public long groupId;

    public MessageGroup() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

}
