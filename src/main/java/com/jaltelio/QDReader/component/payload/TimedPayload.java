/*
 * A QDReaderEvent that also carries start and end longs, both 0 until set. The class does not
 * relate the two to each other, so callers decide what they mean.
 */
package com.jaltelio.QDReader.component.payload;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.event.QDReaderEvent;

public class TimedPayload extends QDReaderEvent {
    private long start;
    private long end;

    public TimedPayload(int type) {
        super(type);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
