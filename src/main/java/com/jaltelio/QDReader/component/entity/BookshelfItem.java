package com.jaltelio.QDReader.component.entity;

public class BookshelfItem {
}
