/*
 * On long press, opens the activity's message dialog for the bound message, anchored at the
 * holder's content layout.
 */
package com.jaltelio.QDReader.ui.holder.discuss;

import android.view.View;

import com.jaltelio.QDReader.component.entity.RedPacketInfo;

class NormalLongClickListener implements View.OnLongClickListener
{
    final RedPacketInfo message;
    final NormalMessageHolder owner;

    NormalLongClickListener(NormalMessageHolder owner, RedPacketInfo message)
    {
        this.owner = owner;
        this.message = message;
    }

    public boolean onLongClick(View v) {
        this.owner.activity.getDialogHelper().show(this.owner.contentLayout, this.message);
        // Returning false leaves the long press unconsumed, so Android may still deliver a click
        // on release.
        return false;
    }
}
