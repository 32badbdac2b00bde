package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

/**
 * Plain holder; every field is public and stays null or 0 until assigned.
 */
public class BookInfo3 {

    public String coverUrl;
    public String title;
    public String subtitle;
    public int count;
    public String url;

    public BookInfo3() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
