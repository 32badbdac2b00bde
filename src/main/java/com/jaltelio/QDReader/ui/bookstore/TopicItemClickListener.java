/*
 * Routes a tap on a topic list item to its action URL and reports it.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.net.Uri;
import android.view.View;

import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.other.DeepLinkRouter;

class TopicItemClickListener implements View.OnClickListener
{
    final TopicItemHolder owner;

    TopicItemClickListener(TopicItemHolder owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Only the item layout id is handled; taps from any other view id do nothing.
        switch (v.getId()) {
            // Routing errors are only logged, so the stats event after the try still fires with
            // the same action URL.
            case R.id.list_item_layout:
                try {
                    DeepLinkRouter.handleUpdateConfig(this.owner.itemView.getContext(), Uri.parse(this.owner.item.actionUrl));
                } catch (Exception e) {
                    Logger.exception(e);
                }
                StatsReporter.track("qd_K_01", false, new ParamEntry(20161022, this.owner.item.actionUrl));

                break;
        }
    }
}
