package com.jaltelio.QDReader.component.entity;

public class BookStoreItem {
    public String author;
    public long bookId;
    public String bookName;
    public String bookStatus;
    public String categoryName;
    public String description;
    public int enableBookUnitBuy;
    public int enableBookUnitLease;
    public int wordsCount;

    // TODO toBookItem()  BookItem bookItem = book.toBookItem();

}
