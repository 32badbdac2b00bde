/*
 * Plain holder whose public cover URL, title, subtitle, count and url fields are assigned directly
 * by callers; the constructor sets nothing, so they start null or 0.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class SearchKeyItem {

    public String coverUrl;
    public String title;
    public String subtitle;
    public int count;
    public String url;

    public SearchKeyItem() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
