/*
 * Payload subclass that only passes its code to Payload's constructor.
 */
package com.jaltelio.QDReader.compat;

import com.jaltelio.QDReader.component.payload.Payload;

public class LegacyCache extends Payload {

    public LegacyCache(int code) {
        super(code);
    }
}
