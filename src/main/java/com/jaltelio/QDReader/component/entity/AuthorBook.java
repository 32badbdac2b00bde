package com.jaltelio.QDReader.component.entity;

public class AuthorBook {
    public long bookId;
    public String id;
    public String name;

}
