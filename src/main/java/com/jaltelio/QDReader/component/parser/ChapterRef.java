/*
 * Chapter id and timestamp pair that keeps a link to the BookResponse that built it.
 */
package com.jaltelio.QDReader.component.parser;

public class ChapterRef {

    final BookResponse owner;
    public long chapterId;
    public long timestamp;

    public ChapterRef(BookResponse owner) {
        super();
        this.owner = owner;
    }


}
