/*
 * Loads the bound message's hongBaoId through the activity's discuss-area view when the red-packet
 * bubble is tapped.
 */
package com.jaltelio.QDReader.ui.holder.discuss;

import android.view.View;

import com.jaltelio.QDReader.component.entity.RedPacketInfo;

class RedPacketClickListener implements View.OnClickListener
{
    final RedPacketInfo message;
    final RedPacketMessageHolder owner;

    RedPacketClickListener(RedPacketMessageHolder owner, RedPacketInfo message)
    {
        this.owner = owner;
        this.message = message;
    }

    public void onClick(View v) {
        this.owner.activity.getDiscussAreaView().loadHongbao(this.message.hongBaoId);
    }
}
