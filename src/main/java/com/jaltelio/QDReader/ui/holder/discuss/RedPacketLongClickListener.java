/*
 * On long press of a red-packet bubble, reports the exposure stats event and then shows the
 * activity's message dialog, anchored at the content layout.
 */
package com.jaltelio.QDReader.ui.holder.discuss;

import android.view.View;

import com.jaltelio.QDReader.component.entity.RedPacketInfo;

class RedPacketLongClickListener implements View.OnLongClickListener
{
    final RedPacketInfo message;
    final RedPacketMessageHolder owner;

    RedPacketLongClickListener(RedPacketMessageHolder owner, RedPacketInfo message)
    {
        this.owner = owner;
        this.message = message;
    }

    public boolean onLongClick(View v) {
        this.owner.reportExposure(this.message);
        this.owner.activity.getDialogHelper().show(this.owner.contentLayout, this.message);
        // The long press stays unconsumed, so the bubble's click listener may still fire on
        // release.
        return false;
    }
}
