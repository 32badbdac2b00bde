/*
 * Public-field holder with no constructor or methods; ids and flags start at 0 and strings at null
 * until assigned.
 */
package com.jaltelio.QDReader.component.entity;

public class BookZoneItem {
    public String authorIcon;
    public long authorId;
    public String authorName;
    public String authorWords;
    public long bookId;
    public String bookName;
    public String coverUrl;
    public String editorWords;
    public int hasReminded;
    public long noticeId;
    public String recommendText;
    public int remindState;
    public long statId;

}
