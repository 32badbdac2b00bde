/*
 * Holds the ServerCase section of a sync reply: text and audio books in one list, categories, and
 * deleted book ids. BookShelfSyncParser creates it, and its getters return these lists.
 */
package com.jaltelio.QDReader.component.parser;

import com.android.internal.util.Predicate;

import java.util.ArrayList;

import com.jaltelio.QDReader.component.entity.ShelfBookItem;

public class ServerCase {
    public ArrayList<ShelfBookItem> bookList;
    public ArrayList<CateInfo> cateInfoList;
    public ArrayList<Long> idList;
    final BookShelfSyncParser owner;
    public ServerCase(BookShelfSyncParser owner) {
        this.owner = owner;
        // 条件恒为假，从不执行
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
