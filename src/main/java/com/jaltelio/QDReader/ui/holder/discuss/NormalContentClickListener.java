/*
 * Forwards a tap on a normal message's text to the holder's onResend, which decides whether the
 * bound message is sent again.
 */
package com.jaltelio.QDReader.ui.holder.discuss;

import android.view.View;

import com.jaltelio.QDReader.component.entity.RedPacketInfo;

class NormalContentClickListener implements View.OnClickListener
{
    final RedPacketInfo message;
    final NormalMessageHolder owner;

    NormalContentClickListener(NormalMessageHolder owner, RedPacketInfo message)
    {
        this.owner = owner;
        this.message = message;
    }

    public void onClick(View v) {
        this.owner.onResend(this.message);
    }
}
