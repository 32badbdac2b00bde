/*
 * Relays the HongBaoChecker result started in ChapterPageController.onPageShown to the
 * controller's pageListener, when one is set. Success passes the item list with its two counts.
 * Failure reuses the same showHongBao call with a null list, and the error code and extra value
 * sit in the count slots.
 */
package com.jaltelio.QDReader.readerengine.chapter;

import com.jaltelio.QDReader.component.entity.HongBaoItem;
import com.jaltelio.QDReader.readerengine.listener.ChapterLoadListener;

import java.util.ArrayList;

class OwnerDataListener implements ChapterLoadListener {
    final ChapterPageController owner;

    OwnerDataListener(ChapterPageController chapterPageController) {
        this.owner = chapterPageController;
    }

    @Override
    public void onDataLoaded(ArrayList<HongBaoItem> list, int hongbaoCount, int rewardVideoCount) {
        if (this.owner.pageListener != null) {
            this.owner.pageListener.showHongBao(list, hongbaoCount, rewardVideoCount);
        }
    }

    @Override
    public void onDataError(int code, int extra) {
        if (this.owner.pageListener != null) {
            this.owner.pageListener.showHongBao(null, code, extra);
        }
    }
}
