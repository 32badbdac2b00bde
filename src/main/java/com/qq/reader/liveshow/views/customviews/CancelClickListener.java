package com.qq.reader.liveshow.views.customviews;

import android.view.View;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.views.roomdialog.LiveEnterRoomDialog.LiveRoomStateChangeControl;

/**
 * Click handler for the cancel image on the live end page.
 */
class CancelClickListener implements View.OnClickListener
{
    final DefaultLiveEndFrame frame;
    final LiveRoomStateChangeControl control;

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
        // Only forwards step code 7 to the control with no payload; the frame itself is not
        // touched.
        control.doNextStep(7, null);
    }
}
