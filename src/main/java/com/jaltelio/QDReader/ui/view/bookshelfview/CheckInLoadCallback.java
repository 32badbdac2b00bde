/*
 * Receives the result of loading check-in info for a CheckInAndReadingTimeView and switches the
 * card to the check-in or reading-time panel. On success it may also set two reminder alarms
 * through a RemoteNotifyHelp stored on the card.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.helper.RemoteNotifyHelp;
import com.jaltelio.QDReader.component.api.CheckInCallback;
import com.jaltelio.QDReader.component.api.UserCheckInApi;
import com.jaltelio.QDReader.component.entity.ChapterDownload;
import com.jaltelio.QDReader.framework.core.AppHolder;

import java.util.List;

class CheckInLoadCallback implements CheckInCallback{
    final CheckInAndReadingTimeView owner;

    CheckInLoadCallback(CheckInAndReadingTimeView view) {
        owner = view;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onFailure() {
        owner.showCheckInPending();
    }

    /**
     * The reward lists and message are not used; the panel depends only on UserCheckInApi's today
     * flag.
     */
    @Override
    public void onSuccess(List<ChapterDownload> rewardFullText,
                          String rewardFullTextDeadline,
                          String resultMsg) {
        if (UserCheckInApi.getInstance().isAddCheckInEnable()) {
            // Created on the first successful load and reused by later ones.
            if (owner.remoteNotifyHelper == null) {
                owner.remoteNotifyHelper = new RemoteNotifyHelp(AppHolder.getApplication());
            }
            owner.remoteNotifyHelper.initAlarm(RemoteNotifyHelp.RemoteNotify.TYPE_ADDCHECKAWARD.getNotifyType());
            owner.remoteNotifyHelper.initAlarm(RemoteNotifyHelp.RemoteNotify.TYPE_NEWUSER_NO_CHECK_IN_SEVENTH.getNotifyType());
        }

        if (!UserCheckInApi.getInstance().isTodayCheckIn()) {
            owner.showCheckInPending();
        } else {
            owner.showReadingTime();
        }
    }
}
