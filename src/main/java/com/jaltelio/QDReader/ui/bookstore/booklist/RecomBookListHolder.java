/*
 * Shows a ShelfBook as a compact book-list row: the name comes from updateText with keyword
 * highlighting, the tag is a fixed string, and the three-cover image comes from tagIds. A tap
 * reports qd_G23 and opens RecomBookListDetailActivity with item.lastReadTime as the list id, in
 * the same way the card holder does.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.activity.RecomBookListDetailActivity;
import com.jaltelio.QDReader.ui.widget.QDTripleOverloppedImageView;

public class RecomBookListHolder extends BaseRecomHolder implements View.OnClickListener {

    LinearLayout itemLayout;
    QDTripleOverloppedImageView coverView;
    TextView nameView;
    TextView tagView;

    public RecomBookListHolder(View itemView) {
        super(itemView);
        coverView = (QDTripleOverloppedImageView) itemView.findViewById(R.id.booklist_cover);
        itemLayout = (LinearLayout) itemView.findViewById(R.id.booklist_item);
        nameView = (TextView) itemView.findViewById(R.id.booklist_name);
        tagView = (TextView) itemView.findViewById(R.id.booklist_tag);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }


    @Override
    public void bind() {
        if (item != null) {
            // There is no empty-keyword check here, so keyword and updateText must be non-null. An
            // empty keyword is contained in any text, so it always goes to highlightKeyword.
            if (item.updateText.contains(keyword)) {
                FormatUtils.highlightKeyword(item.updateText, keyword, nameView);
            } else {
                nameView.setText(item.updateText);
            }

            tagView.setText(context.getString(R.string.main_shudan));
            itemLayout.setOnClickListener(this);
            // Covers are set only when there are at least three tagIds, and they are used in plain
            // 0, 1, 2 order. With fewer ids the view keeps whatever covers it already showed.
            if (item.tagIds != null && item.tagIds.size() > 2) {
                coverView.setBookCovers(item.tagIds.get(0), item.tagIds.get(1), item.tagIds.get(2));
            }
        }
    }

    @Override
    public void onClick(View view) {
        Logger.d("跳转书单");
        StatsReporter.track("qd_G23", false,
                new ParamEntry(20161023, item != null ? item.lastReadTime + "" : ""),
                new ParamEntry(20161025, keyword));
        Intent intent = new Intent();
        intent.setClass(context, RecomBookListDetailActivity.class);
        intent.putExtra("RecomBookListId", item.lastReadTime);
        context.startActivity(intent);
    }
}
