/*
 * Payload subclass with no state or behaviour of its own; its constructor only forwards the type
 * to Payload.
 */
package com.jaltelio.QDReader.component.payload;

import com.android.internal.util.Predicate;

public class WritePayload extends Payload {
    public WritePayload(int type) {
        super(type);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
