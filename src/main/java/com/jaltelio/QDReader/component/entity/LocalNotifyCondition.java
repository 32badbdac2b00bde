/*
 * Plain data holder whose public fields are set and read directly by callers; it parses, checks
 * and computes nothing.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class LocalNotifyCondition {
    public int status;
    public String coverUrl;
    public String title;
    public String subTitle;
    public String extra;
    public String remark;
    public String tag;
    public String actionUrl;
    public long time;

    public LocalNotifyCondition() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
