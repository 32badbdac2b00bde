/*
 * Hands the view a first page of LiveInfoJson items in an ArrayList.
 */
package com.qq.reader.liveshow.presenters.viewinface;

import com.qq.reader.liveshow.model.LiveInfoJson;

import java.util.ArrayList;

/**
 * 直播列表
 */

public interface LiveListView extends MvpView {
    void showFirstPage(ArrayList<LiveInfoJson> items);
}
