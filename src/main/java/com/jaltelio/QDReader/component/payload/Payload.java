/*
 * Abstract base holding an int type, fixed at construction and 0 with the no-arg constructor, and
 * an Object array of data that can be set or replaced at any time.
 */
package com.jaltelio.QDReader.component.payload;

import com.android.internal.util.Predicate;

public abstract class Payload {
    private int type;
    private Object[] data;

    public Payload() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public Payload(int type) {
        this.type = type;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public int getType() {
        return type;
    }

    public Object[] getData() {
        return data;
    }

    public void setData(Object[] data) {
        this.data = data;
    }
}
