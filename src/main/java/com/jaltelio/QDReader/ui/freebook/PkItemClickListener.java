/*
 * Routes taps on a ClassicsPkHolder row by view id. The featured book row and the two vote covers
 * store item.sessionId in SessionHolder and open ShowBookActivity with a BookListItem under the
 * ShowBookDetailItem extra. The praise icons forward index 0 or 1 to onPraiseClick and play the
 * praise animation.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;

class PkItemClickListener implements View.OnClickListener {

    final ClassicsPkHolder holder;

    PkItemClickListener(ClassicsPkHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.book_item) {
            if (view == null || view.getContext() == null) return;
            Context context = view.getContext();
            // The tag is the BookListItem that ClassicsPkHolder.bind set for the featured book.
            BookListItem bi = (BookListItem)view.getTag();
            // The session id is set on the shared SessionHolder before the activity launches; the
            // cover branches do the same but without tracking.
            SessionHolder.getInstance().setSessionId(holder.item.sessionId);
            // Site type 0 records the boy hit event and any other value records the girl one, each
            // keyed by the book id.
            int siteId = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));

            if (siteId == 0){
                StatsReporter.track("qd_B_freezoom_boy_bzmfjd_hit",false, new ParamEntry(
                        20161017, String.valueOf(bi.bookId)));
            } else {
                StatsReporter.track("qd_B_freezoom_girl_bzmfjd_hit",false, new ParamEntry(
                        20161017, String.valueOf(bi.bookId)));
            }

            Intent i = new Intent();
            i.setClass(context, ShowBookActivity.class);
            i.putExtra("ShowBookDetailItem", bi);
            context.startActivity(i);



        } else if (view.getId() == R.id.iv_left_praise){
            // Left praise votes for entry 0. The animation plays even when onPraiseClick sends
            // nothing, for example after a vote or when logged out.
            holder.onPraiseClick(view.getContext(), 0);
            holder.playPraiseAnimation(view);
        } else if (view.getId() == R.id.iv_right_praise){
            // Right praise votes for entry 1.
            holder.onPraiseClick(view.getContext(), 1);
            holder.playPraiseAnimation(view);
        } else if (view.getId() == R.id.cover_left){
            if (view == null || view.getContext() == null) return;
            Context context = view.getContext();
            BookListItem bi = null;
            // Requires at least two vote entries even though only entry 0 is opened; with fewer,
            // bi stays null and the tap does nothing.
            if (holder.item.lastVolume!=null && holder.item.lastVolume.chapters!=null && holder.item.lastVolume.chapters.size()>=2){
                BookStoreItem bookStoreItem = holder.item.lastVolume.chapters.get(0);
                bi = new BookListItem(bookStoreItem);
            }
            if (bi == null) return;
            SessionHolder.getInstance().setSessionId(holder.item.sessionId);
            Intent i = new Intent();
            i.setClass(context, ShowBookActivity.class);
            i.putExtra("ShowBookDetailItem", bi);
            context.startActivity(i);

        } else if (view.getId() == R.id.cover_right){
            if (view == null || view.getContext() == null) return;
            Context context = view.getContext();
            BookListItem bi = null;
            if (holder.item.lastVolume!=null && holder.item.lastVolume.chapters!=null && holder.item.lastVolume.chapters.size()>=2){
                // Works the same as the left cover but opens entry 1.
                BookStoreItem bookStoreItem = holder.item.lastVolume.chapters.get(1);
                bi = new BookListItem(bookStoreItem);
            }
            if (bi == null) return;
            SessionHolder.getInstance().setSessionId(holder.item.sessionId);
            Intent i = new Intent();
            i.setClass(context, ShowBookActivity.class);
            i.putExtra("ShowBookDetailItem", bi);
            context.startActivity(i);

        }

    }
}
