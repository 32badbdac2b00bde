/*
 * One queued chapter update: its message plus the book, chapter, timestamp and source name parsed
 * from its URI.
 */
package com.jaltelio.QDReader.component.push;

import com.jaltelio.QDReader.component.entity.MessageItem;

class PendingDownload {

    MessageItem message;
    long bookId;
    long chapterId;
    long timestamp;
    String sourceName;

    final MessageSync owner;

    PendingDownload(MessageSync msgSync) {
        owner = msgSync;
    }
}
