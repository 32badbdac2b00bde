/*
 * Holds one page of reviews: its index and title, header and extra JSON objects, the list of
 * BookReview entries, an owner, filter and sort object, and a loaded flag. Every field is set and
 * read only through plain accessors, so any loading logic lives with the callers.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReviewPage {

    private int pageIndex;
    private JSONObject extraJson;
    private JSONObject headerJson;
    private String pageTitle;
    /**
     * Starts as an empty list, so getReviews is non-null until setReviews stores null. setReviews
     * keeps the caller's list itself, not a copy.
     */
    private ArrayList<BookReview> reviews = new ArrayList<>();
    private AuthorInfo owner;
    private ChapterComments filter;
    private ChapterInfo sort;
    /**
     * False until a caller calls setLoaded(true); nothing here changes it.
     */
    private boolean loaded;

    public JSONObject getHeaderJson() {
        return headerJson;
    }

    public void setHeaderJson(JSONObject headerJson) {
        this.headerJson = headerJson;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public ArrayList<BookReview> getReviews() {
        return reviews;
    }

    public void setReviews(ArrayList<BookReview> reviews) {
        this.reviews = reviews;
    }

    public AuthorInfo getOwner() {
        return owner;
    }

    public void setOwner(AuthorInfo owner) {
        this.owner = owner;
    }

    public ChapterComments getFilter() {
        return filter;
    }

    public void setFilter(ChapterComments filter) {
        this.filter = filter;
    }

    public ChapterInfo getSort() {
        return sort;
    }

    public void setSort(ChapterInfo sort) {
        this.sort = sort;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public ReviewPage() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
