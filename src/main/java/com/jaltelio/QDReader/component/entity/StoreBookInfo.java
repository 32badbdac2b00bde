package com.jaltelio.QDReader.component.entity;

public class StoreBookInfo {
    public String author;
    public long bookId;
    public String bookName;
    public int bookStatus;
    public String categoryName;
    public String description;
    public int enableBookUnitBuy;
    public int enableBookUnitLease;
    public int isQiangtui;
    public int wordsCount;

}
