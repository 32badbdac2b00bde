package com.jaltelio.QDReader.component.entity;

public class LabelHitBook {
    public String authorName;
    public long bookId;
    public String bookName;

}
