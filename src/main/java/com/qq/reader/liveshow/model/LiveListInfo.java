/*
 * Holds a room-list reply: errorCode and errorInfo for failure, and LiveData with the rooms as
 * LiveInfoJson records.
 */
package com.qq.reader.liveshow.model;

import com.android.internal.util.Predicate;

import java.util.ArrayList;

/***
 * 房间列表相关类
 */
public class LiveListInfo {
    public LiveData data;
    public String errorInfo;
    public int errorCode;

    public LiveListInfo() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static class LiveData {
        /**
         * The total count arrives as text, not as a number.
         */
        public String totalItem;
        public ArrayList<LiveInfoJson> recordList;

        public LiveData() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }
    }
}
