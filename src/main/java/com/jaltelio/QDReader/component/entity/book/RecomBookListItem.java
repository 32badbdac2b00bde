package com.jaltelio.QDReader.component.entity.book;

public class RecomBookListItem {
    public int bookCount;
    public long bookListId;
    public String bookListName;
    public int collectCount;
    public String description;
    public long firstBookId;
    public String label;
    public int labelType;
    public long secondBookId;
    public long thirdBookId;

    public int getBookCount() {
        return bookCount;
    }

    public long getBookListId() {
        return bookListId;
    }

    public String getBookListName() {
        return bookListName;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public String getDescription() {
        return description;
    }

    public long getFirstBookId() {
        return firstBookId;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelType() {
        return labelType;
    }

    public long getSecondBookId() {
        return secondBookId;
    }

    public long getThirdBookId() {
        return thirdBookId;
    }

}
