/*
 * Name and value text pair stamped with a long timestamp. The constructor stores all three.
 */
package com.jaltelio.QDReader.component.entity.payload;

public class TimestampedText {
    public String name;
    public String value;
    public long timestamp;

    public TimestampedText(String name, String value, long timestamp) {
        this.name = name;
        this.value = value;
        this.timestamp = timestamp;
    }
}
