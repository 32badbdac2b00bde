/*
 * Handles taps on the share view of the user's own red-packet row. It reports the exposure stats
 * event first, then opens the message's actionUrl through the activity.
 */
package com.jaltelio.QDReader.ui.holder.discuss;

import android.view.View;

import com.jaltelio.QDReader.component.entity.RedPacketInfo;

class RedPacketDetailListener implements View.OnClickListener
{
    final RedPacketInfo message;
    final RedPacketMessageHolder owner;

    RedPacketDetailListener(RedPacketMessageHolder owner, RedPacketInfo message)
    {
        this.owner = owner;
        this.message = message;
    }

    public void onClick(View v) {
        this.owner.reportExposure(this.message);
        this.owner.activity.openUrl(this.message.actionUrl);
    }
}
