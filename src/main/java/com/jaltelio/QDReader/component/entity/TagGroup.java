/*
 * Plain data holder for a titled group with URLs and a list of DailyQuestionItem entries; callers
 * set and read its public fields directly.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.util.ArrayList;

public class TagGroup {
    public int groupId;
    public String title;
    public String subTitle;
    public String actionUrl;
    public String iconUrl;
    public ArrayList<DailyQuestionItem> items;

    public TagGroup() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
