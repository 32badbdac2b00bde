/*
 * Holds one CateInfo entry's Id and Name, filled by BookShelfSyncParser.parseCateInfo, which keeps
 * these in the ServerCase's cateInfoList.
 */
package com.jaltelio.QDReader.component.parser;

import com.android.internal.util.Predicate;

public class CateInfo {
    public int id;
    public String name;
    final BookShelfSyncParser owner;
    
    public CateInfo(BookShelfSyncParser owner) {
        this.owner = owner;
        // 条件恒为假，从不执行
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
