/*
 * Receives the update notice state fetched by SuperMenuView.fetchUpdateNoticeState and stores it
 * in menu.paddingTop. showMoreWindow and onUpdateNoticeClick read that field as off for 0 and on
 * otherwise. Errors are ignored, so the earlier value stays.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookRequestListener;

import org.json.JSONObject;

class ChapterNoticeQueryListener implements BookRequestListener {
    final SuperMenuView menu;

    ChapterNoticeQueryListener(SuperMenuView menuView) {
        menu = menuView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(JSONObject data) {
        // optInt gives 0 when "Data" is missing or not a number, which the menu then reads as off.
        menu.paddingTop = data.optInt("Data");
        menu.setUpdateNoticeViews(menu.paddingTop != 0);
    }

    @Override
    public void onError(String message, int errorCode) {
    }
}
