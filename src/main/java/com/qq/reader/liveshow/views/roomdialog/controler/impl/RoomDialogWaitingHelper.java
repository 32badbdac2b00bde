/*
 * Helper for a waiting state, which adds no views of its own and only shows the loading overlay
 * with a message. The back key asks the controller to leave the room, and the other hooks are left
 * empty.
 */
package com.qq.reader.liveshow.views.roomdialog.controler.impl;

import static com.qq.reader.liveshow.views.roomdialog.controler.LiveRoomDialogStateConstants.LIVE_SHOW_EXIT_ROOM;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.views.roomdialog.LiveEnterRoomDialog.LiveRoomStateChangeControl;

public class RoomDialogWaitingHelper extends AbsRoomDialogHelper {

    public RoomDialogWaitingHelper(LiveRoomStateChangeControl control, Activity aty, ViewGroup contentFrame) {
        super(control, aty, contentFrame);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void startLoad() {
        // Does not call super, so instead of hiding the overlay it shows it with the loading text.
        // Nothing is added to the content frame.
        mNextStepControl.showLoading("正在加载…");
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back while waiting requests LIVE_SHOW_EXIT_ROOM, the same step the other helpers use to
        // leave.
        if(mNextStepControl != null){
            mNextStepControl.doNextStep(LIVE_SHOW_EXIT_ROOM, null);
        }
    }
}
