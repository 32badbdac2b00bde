/*
 * Notified by MsgSocketManager when an incoming Stamp matches a tracked outgoing message.
 */
package com.jaltelio.QDReader.component.msg;

import com.jaltelio.QDReader.component.entity.payload.TimestampedText;

public interface StampListener {
    void onStampedMessage(TimestampedText stampedText);
}
