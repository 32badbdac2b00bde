/*
 * Holds one page of book-list labels with a total and a page size; bookLists starts empty so
 * callers can add to it at once, while selectedBookList stays null until assigned.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.util.ArrayList;

public class BookListPage {
    public int total;
    public int pageSize = 1;
    public ArrayList<BookListLabel> bookLists = new ArrayList<>();

    public BookListLabel selectedBookList;

    public BookListPage() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
