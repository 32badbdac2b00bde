/*
 * Shows one recommended book list as a row with name, brief, book count and a stack of up to three
 * covers. bindItem keeps the CategoryBookList in item, and the click listener later reads it to
 * open RecomBookListWholeActivity. The activity is filtered by that list's tag, and a stats event
 * is reported after the launch.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.CategoryBookList;
import com.jaltelio.QDReader.component.entity.BookListTag;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.NetworkUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.ui.activity.RecomBookListWholeActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.widget.QDTripleOverloppedImageView;

import java.util.ArrayList;

/**
 * @desc 书单推荐
 */
public class RecomBookViewHolder extends ItemViewHolder {
    private RelativeLayout contentLayout;
    private QDTripleOverloppedImageView coverView;
    private TextView nameView;
    private TextView briefView;
    private TextView countView;

    CategoryBookList item;
    public RecomBookViewHolder(View itemView) {
        super(itemView);

        contentLayout = (RelativeLayout) itemView.findViewById(R.id.layoutContent);
        coverView = (QDTripleOverloppedImageView) itemView.findViewById(R.id.qdivCover);
        nameView = (TextView) itemView.findViewById(R.id.tvName);
        briefView = (TextView) itemView.findViewById(R.id.tvBrief);
        countView = (TextView) itemView.findViewById(R.id.txvCount);

        // clickListener is a field initializer, so it is already assigned when the constructor
        // body reaches this line.
        contentLayout.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps do nothing while the network is down or before any item has been bound.
            if (NetworkUtil.isNetworkUnavailable() || item == null) {
                return;
            }

            Intent intent = new Intent(itemView.getContext(), RecomBookListWholeActivity.class);
            ArrayList<BookListTag> filterConditions = new ArrayList<BookListTag>();
            // The activity gets a one-element filter list built from the bound item's tag fields,
            // sent under the "filterConditions" extra.
            BookListTag params = new BookListTag(item.tagType, item.tagId, item.tagName, item.tagGroupId);
            filterConditions.add(params);
            intent.putParcelableArrayListExtra("filterConditions", filterConditions);
            itemView.getContext().startActivity(intent);

            StatsReporter.track("qd_C132", false, new ParamEntry(20162014, String.valueOf(item.tagId)));
        }
    };

    /**
     * A null item leaves the row and item as they were, so a recycled row keeps its previous
     * content.
     */
    public void bindItem(CategoryBookList item) {
        if (item != null) {
            this.item = item;
            // With an empty tagName the name stays "", which clears text left over from an earlier
            // bind.
            String name = "";
            if (!StringUtil.isEmpty(item.tagName)) {
                name = String.format(itemView.getResources().getString(R.string.category_recombooklist), item.tagName);
            }
            nameView.setText(name);
            briefView.setText(item.description);
            countView.setText(String.valueOf(item.count));
            // Covers are set as (second, first, third), with -1 passed for each slot that has no
            // book id. For example, bookIds [a, b, c, d] gives setBookCovers(b, a, c) and d is not
            // shown. A single id a gives (-1, a, -1), and a null or empty list gives all -1.
            if (item.bookIds != null && item.bookIds.size() == 1) {
                coverView.setBookCovers(-1, item.bookIds.get(0).bookId, -1);
            }else if (item.bookIds != null && item.bookIds.size() == 2){

                coverView.setBookCovers(item.bookIds.get(1).bookId, item.bookIds.get(0).bookId, -1);
            }else if (item.bookIds != null && item.bookIds.size() >= 3){

                coverView.setBookCovers(item.bookIds.get(1).bookId, item.bookIds.get(0).bookId, item.bookIds.get(2).bookId);
            }else{
                coverView.setBookCovers(-1, -1, -1);
            }
        }
    }
}
