/*
 * Forwards a tap on the send-fail view to NormalMessageHolder.onResend, together with the message
 * this listener was created for.
 */
package com.jaltelio.QDReader.ui.holder.discuss;

import android.view.View;

import com.jaltelio.QDReader.component.entity.RedPacketInfo;

class ResendClickListener implements View.OnClickListener
{
    final RedPacketInfo message;
    final NormalMessageHolder owner;

    ResendClickListener(NormalMessageHolder owner, RedPacketInfo message)
    {
        this.owner = owner;
        this.message = message;
    }

    public void onClick(View v) {
        this.owner.onResend(this.message);
    }
}
