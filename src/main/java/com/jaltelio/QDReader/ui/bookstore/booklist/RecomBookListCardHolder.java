/*
 * Shows a ShelfBook as a book-list card by reusing its fields. updateText is the name,
 * lastChapterUrl the avatar, and tagIds the three cover ids. coverUrl is a status label tinted by
 * pageIndex, description is the description, and the count line is built from lastChapterName,
 * wordCount and sortOrder. The keyword is highlighted in the name, description and count line
 * wherever it occurs. A tap reports the click and opens RecomBookListDetailActivity with
 * lastReadTime as the list id.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.RecomBookListDetailActivity;
import com.jaltelio.QDReader.ui.widget.QDTripleOverloppedImageView;

public class RecomBookListCardHolder extends BaseRecomHolder implements View.OnClickListener {

    RelativeLayout itemLayout;
    QDTripleOverloppedImageView coverView;
    TextView nameView;
    TextView signatureView;
    TextView descView;
    TextView countView;
    ImageView avatarView;
    private Drawable statusBackground;

    public RecomBookListCardHolder(View itemView) {
        super(itemView);
        coverView = (QDTripleOverloppedImageView) itemView.findViewById(R.id.booklist_cover);
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.booklist_item);
        nameView = (TextView) itemView.findViewById(R.id.booklist_item_name);
        signatureView = (TextView) itemView.findViewById(R.id.tvSignature);
        descView = (TextView) itemView.findViewById(R.id.booklist_item_description);
        countView = (TextView) itemView.findViewById(R.id.booklist_item_bookcounts);
        avatarView = (ImageView) itemView.findViewById(R.id.user_head_icon);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bind() {
        if (item != null) {

            if (!TextUtils.isEmpty(keyword) && item.updateText.contains(keyword)) {
                FormatUtils.highlightKeyword(item.updateText, keyword, nameView);
            } else {
                nameView.setText(item.updateText);
            }

            GlideLoaderUtil.loadAvatar(avatarView, item.lastChapterUrl, R.drawable.default_avatar, R.drawable.default_avatar);

            // tagIds must be non-null. The cover slots take ids in the order 1, 0, 2, with 0 for
            // any missing id: [7,8] gives (0,7,0) and [7,8,9] gives (8,7,9).
            coverView.setBookCovers(item.tagIds.size() > 2 ? item.tagIds.get(1) : 0, item.tagIds.size() > 1 ? item.tagIds.get(0) : 0, item.tagIds.size() > 2 ? item.tagIds.get(2) : 0);

            // An empty coverUrl hides the label. Otherwise the label's background drawable is
            // tinted with SRC mode so the whole drawable takes the status color, and this step is
            // skipped when the view has no background.
            if (TextUtils.isEmpty(item.coverUrl)) {
                signatureView.setVisibility(View.GONE);
            } else {
                signatureView.setText(item.coverUrl);
                signatureView.setVisibility(View.VISIBLE);
                statusBackground = signatureView.getBackground();
                if (statusBackground != null) {
                    statusBackground.setColorFilter(colorForStatus(item.pageIndex), PorterDuff.Mode.SRC);
                }
            }

            if (!TextUtils.isEmpty(keyword) && item.description.contains(keyword)) {
                FormatUtils.highlightKeyword(item.description, keyword, descView);
            } else {
                descView.setText(item.description);
            }

            String book;
            String recom;
            // With lastChapterName "abc", wordCount 12 and sortOrder 30 the line is "abc · 12"
            // plus R.string.ben, then " · 30" plus R.string.guanzhu. The keyword is matched
            // against this whole string.
            book = item.wordCount + context.getString(R.string.ben);
            recom = item.sortOrder + context.getString(R.string.guanzhu);
            String count = item.lastChapterName + " · " + book + " · " + recom;
            if (!TextUtils.isEmpty(keyword) && count.contains(keyword)) {
                FormatUtils.highlightKeyword(count, keyword, countView);
            } else {
                countView.setText(count);
            }
            itemLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Logger.e("跳转书单");
        StatsReporter.track("qd_G24", false,
                new ParamEntry(20161023, item != null ? item.lastReadTime + "" : ""),
                new ParamEntry(20161025, keyword));
        Intent intent = new Intent();
        intent.setClass(context, RecomBookListDetailActivity.class);
        intent.putExtra("RecomBookListId", item.lastReadTime);
        context.startActivity(intent);
    }

    /**
     * Statuses 1, 3, 4 and 5 each get their own color. Status 2 and any value above 100 share one
     * color. Every other value, such as 0, 6 or 100, falls through to black.
     */
    public static int colorForStatus(int status) {

        if (status == 1)
        {
            return Color.parseColor("#FFB900");
        } else if (status == 2)
        {
            return Color.parseColor("#F76063");
        } else if (status > 100)
        {
            return Color.parseColor("#F76063");
        } else if (status == 4)
        {
            return Color.parseColor("#28CC50");
        } else if (status == 3)
        {
            return Color.parseColor("#2E97FF");
        } else if (status == 5)
        {
            return Color.parseColor("#A377E6");
        }

        return Color.parseColor("#000000");
    }
}
