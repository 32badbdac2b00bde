/*
 * Despite its package, this extends QDReaderEvent rather than Payload, passing the type to that
 * constructor and adding nothing else.
 */
package com.jaltelio.QDReader.component.payload;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.event.QDReaderEvent;

public class SimplePayload extends QDReaderEvent {
    public SimplePayload(int type) {
        super(type);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
