package com.jaltelio.QDReader.component.entity;

public class SearchKeyItem {
    public int count;
    public String title;

}
