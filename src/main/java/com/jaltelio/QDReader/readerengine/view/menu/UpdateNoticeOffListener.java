/*
 * Reply handler for turning the update notice off. On success it sets menu.paddingTop to 0,
 * redraws the row as off and shows a toast. On failure it shows the returned message and leaves
 * the state unchanged.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookRequestListener;
import com.jaltelio.QDReader.readerengine.ReaderStrings;

import org.json.JSONObject;

class UpdateNoticeOffListener implements BookRequestListener {
    final SuperMenuView menu;

    UpdateNoticeOffListener(SuperMenuView menuView) {
        menu = menuView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(JSONObject data) {
        // 0 makes the next tap in onUpdateNoticeClick ask to turn the notice on again.
        menu.paddingTop = 0;
        menu.setUpdateNoticeViews(false);
        menu.showToastResWithDuration(ReaderStrings.quxiao_gengxin_tixing, false);
    }

    @Override
    public void onError(String message, int errorCode) {
        menu.showToastWithDuration(message, false);
    }
}
