/*
 * Handles taps on a GodBookHolder reminder layout: logged-out users are sent to login, and
 * logged-in users trigger a stats event and holder.requestRemind with the entity and position read
 * from the view's keyed tags.
 */
package com.jaltelio.QDReader.ui.newbookzone;

import android.view.View;

import com.jaltelio.QDReader.component.entity.BookZoneItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

/**
 * 预定点击事件监听
 */
class RemindClickListener implements View.OnClickListener {
    final GodBookHolder holder;

    RemindClickListener(GodBookHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            // Assumes the item view's context is a BaseActivity; any exception, including a failed
            // cast or a missing tag, is caught and printed, so the tap then does nothing.
            if (!((BaseActivity) holder.itemView.getContext()).isLoggedIn()) {
                ((BaseActivity) holder.itemView.getContext()).startLoginActivity();//未登录时去登录
            } else {
                BookZoneItem item = (BookZoneItem) v.getTag(R.id.tag_entity);
                int pos = (int) v.getTag(R.id.tag_position);
                Logger.d("新书预告OnClick：" + item.noticeId + "---" + pos);
                StatsReporter.track("qd_C175",
                        false, new ParamEntry(20162017, String.valueOf(item.bookId)),
                        new ParamEntry(20161017, String.valueOf(item.statId)));
                holder.requestRemind(item, pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
