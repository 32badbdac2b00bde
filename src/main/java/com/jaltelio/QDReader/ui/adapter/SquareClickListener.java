/*
 * Routes clicks from HongbaoSquareAdapter's views by view id. A card tap opens the discuss area
 * for the book tagged on it and logs an event carrying that book's id. Each of the three header
 * images logs its own event, then opens its tagged URL as a deep link through the adapter's
 * context, which is cast to BaseActivity. Ids that match none of these cases are ignored.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;

import com.jaltelio.QDReader.component.entity.HongBaoBookInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

class SquareClickListener implements View.OnClickListener {
    final HongbaoSquareAdapter adapter;

    SquareClickListener(HongbaoSquareAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container:
                // The item comes from the tag that bindSquareItem stores under R.id.glide_uri.
                HongBaoBookInfo item = (HongBaoBookInfo) v.getTag(R.id.glide_uri);
                adapter.openDiscussArea(item);
                StatsReporter.track("qd_C138", false, new ParamEntry(20161017, String.valueOf(item.getBookId())));
                break;
            case R.id.iv_book_top:
                StatsReporter.track("qd_C135", false);
                String bookUrl = (String) v.getTag(R.id.glide_uri);
                // The tag is null when the topic lacked a src or URL, in which case only the event
                // is logged.
                if (bookUrl != null) {
                    ((BaseActivity) adapter.context).openDeepLink(bookUrl);
                }
                break;
            case R.id.iv_rich_top:
                StatsReporter.track("qd_C136", false);
                String richUrl = (String) v.getTag(R.id.glide_uri);
                if (richUrl != null) {
                    ((BaseActivity) adapter.context).openDeepLink(richUrl);
                }
                break;
            case R.id.iv_ad:
                StatsReporter.track("qd_C137", false);
                String adUrl = (String) v.getTag(R.id.glide_uri);
                if (adUrl != null) {
                    ((BaseActivity) adapter.context).openDeepLink(adUrl);
                }
                break;
            default:;
        }
    }
}
