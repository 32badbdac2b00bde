/*
 * Handles the action callback from a content message's text widget by asking the activity's
 * discuss-area view to load the bound message's hongBaoId.
 */
package com.jaltelio.QDReader.ui.holder.discuss;

import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.ui.widget.HongbaoListener;

class ContentClickListener implements HongbaoListener
{
    final RedPacketInfo message;
    final ContentMessageHolder owner;

    ContentClickListener(ContentMessageHolder owner, RedPacketInfo message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onAction() {
        this.owner.activity.getDiscussAreaView().loadHongbao(message.hongBaoId);
    }
}
