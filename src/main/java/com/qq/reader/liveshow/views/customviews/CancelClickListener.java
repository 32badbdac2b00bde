/*
 * Click handler for the live-end frame's cancel button: it holds the frame and the room state
 * control it was built with, and a click sends the exit-room step to that control.
 */
package com.qq.reader.liveshow.views.customviews;

import static com.qq.reader.liveshow.views.roomdialog.controler.LiveRoomDialogStateConstants.LIVE_SHOW_EXIT_ROOM;

import android.view.View;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.views.roomdialog.LiveEnterRoomDialog.LiveRoomStateChangeControl;

class CancelClickListener implements View.OnClickListener
{
    final DefaultLiveEndFrame frame;
    final LiveRoomStateChangeControl control;

    /**
     * DefaultLiveEndFrame's constructor creates this, passing itself and the same control it
     * received.
     */
    CancelClickListener(DefaultLiveEndFrame frame, LiveRoomStateChangeControl control)
    {
        this.frame = frame;
        this.control = control;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only asks the control to exit the room, with no payload; the frame itself is not
        // touched.
        control.doNextStep(LIVE_SHOW_EXIT_ROOM, null);
    }
}
