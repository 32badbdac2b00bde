/*
 * Plain data holder for one group of book-store content, such as a titled block of books, labels,
 * questions or links; it has no parsing logic, so callers fill its public fields directly.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.util.ArrayList;

public class BookGroupData {
    public String actionUrl;
    public String adBookId;
    public long adId;
    /**
     * The constructor creates none of the list fields in this class; each stays null until a
     * caller assigns one.
     */
    public java.util.ArrayList<LabelValue> areaItems;
    public BookStoreItem book;
    public java.util.ArrayList<BookStoreItem> bookList;
    public String description;
    public int index;
    public java.util.ArrayList<DailyQuestionItem> questions;
    public String sessionId;
    public boolean showMore;
    public boolean showTitle;
    public String title;
    public String moreUrl;
    public int type;
    public String tag;
    public String footer;
    public ArrayList<LabelValue> labels;

    public ArrayList<StringPair> items;

    public BookStoreItem featuredBook;
    public ArrayList<BookStoreItem> books;

    public String imageUrl;

    public int sortType;
    public ArrayList<DailyQuestionItem> sections;
    public boolean hasMore;
    public boolean selected;
    public String subTitle;

    /**
     * Defaults to -1, unlike the other int fields, which start at 0.
     */
    public int position = -1;
    public BookGroupData() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
