/*
 * Base class for discussion-area message rows. The constructor looks up the head, level, time and
 * content views that both row types share, and keeps the hosting activity and the TimeBinder.
 * Subclasses bind an item into these views, use setLevel for the level badge and use
 * reportExposure for stats.
 */
package com.jaltelio.QDReader.ui.holder.discuss;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.ui.activity.DiscussAreaActivity;
import com.jaltelio.QDReader.ui.widget.TextViewForLevels;

public abstract class BaseDiscussMessageHolder extends RecyclerView.ViewHolder {

    /**
     * Supplied by whoever builds the holder; subclasses pass it the time view and the item's
     * timeSpan.
     */
    protected TimeBinder listener;
    protected DiscussAreaActivity activity;
    /**
     * Subclasses overwrite this from their constructor argument, and they treat 0 as the user's
     * own message.
     */
    public int viewType = 1;


    protected ImageView headView;
    protected RelativeLayout contentLayout;
    protected TextView timeView;
    protected TextViewForLevels levelView;

    public BaseDiscussMessageHolder(Context context, View view, TimeBinder listener) {
        super(view);
        // The context must be a DiscussAreaActivity; otherwise this cast throws
        // ClassCastException.
        this.activity = (DiscussAreaActivity) context;
        this.listener = listener;

        headView = (ImageView) view.findViewById(R.id.message_item_head);
        levelView = (TextViewForLevels) view.findViewById(R.id.message_item_level);
        timeView = (TextView) view.findViewById(R.id.message_item_time);
        contentLayout = (RelativeLayout) view.findViewById(R.id.message_item_text_lay);
    }

    protected void setLevel(TextViewForLevels textViewLevel, int level, String hint) {
        if (textViewLevel != null) {
            // Only levels -1 through 10 are shown; for example, -2 or 11 hides the badge.
            if (level <= -2 || level >= 11) {
                textViewLevel.setVisibility(View.GONE);
            } else {
                // The tag caches the level already applied to this view
                if (textViewLevel.getTag() == null || ((Integer) textViewLevel.getTag()).intValue() != level) {
                    textViewLevel.setTypeAndLevel(1, level);
                    if (StringUtil.isEmpty(hint)) {
                        hint = "";
                    }
                    textViewLevel.setText(hint);
                    // Only level -1 receives the extra colour calls here.
                    if (level == -1) {
                        textViewLevel.setCustomColor(this.activity.getResources().getColor(R.color.level_author_zuojia_for_discussarea));
                        textViewLevel.setTextColor(this.activity.getResources().getColor(R.color.level_author_zuojia_text_for_discussarea));
                    }
                    textViewLevel.setTag(Integer.valueOf(level));
                }
                textViewLevel.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void reportExposure(RedPacketInfo redPacketMsg) {
        if (redPacketMsg != null) {
            // Nothing is reported for null. Otherwise the event carries the book id and a fixed
            // "0" as its second parameter.
            StatsReporter.track("qd_F58", false, new ParamEntry(20161017, String.valueOf(redPacketMsg.bookId)), new ParamEntry(20162012, String.valueOf(0)));
        }
    }
}
