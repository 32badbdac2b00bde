/*
 * Shows a ShelfBook as an author row: a round avatar from item.cover, the name from item.subtitle
 * with the search keyword highlighted, the level tag from item.title and the book text from
 * item.url. Tapping the background opens the author's books by item.bookId and subtitle. The tap
 * is reported to stats only when an adapter has been set.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.helper.BookNavigator;

public class RecomAuthorHolder extends BaseRecomHolder {
    /**
     * Holds the same context as the base class's context field, and the click listener uses it.
     */
    Context appContext;
    View bgView;
    ImageView authorAvatar;
    TextView authorNameView;
    TextView authorBookView;
    TextView levelTagView;
    View gapView;

    public RecomAuthorHolder(View itemView) {
        super(itemView);
        appContext = itemView.getContext();
        bgView = itemView.findViewById(R.id.bgLayout);
        authorAvatar = (ImageView) itemView.findViewById(R.id.authorImage);
        authorNameView = (TextView) itemView.findViewById(R.id.authorName);
        authorBookView = (TextView) itemView.findViewById(R.id.authorBook);
        levelTagView = (TextView) itemView.findViewById(R.id.author_level_tag);
        gapView = itemView.findViewById(R.id.gap2);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bind() {
        if (item != null) {
            GlideLoaderUtil.loadRoundImage(authorAvatar, item.cover, 50, R.drawable.user_default, R.drawable.user_default);

            // With no keyword the subtitle is shown as plain text. Highlighting happens only when
            // the subtitle contains the keyword: keyword "Li" highlights "Li Bai" but leaves "Du
            // Fu" plain.
            if (TextUtils.isEmpty(keyword)) {
                authorNameView.setText(item.subtitle);
            } else {
                if (item.subtitle.contains(keyword)) {
                    FormatUtils.highlightKeyword(item.subtitle, keyword, authorNameView);
                } else {
                    authorNameView.setText(item.subtitle);
                }
            }

            levelTagView.setText(item.title);
            authorBookView.setText(item.url);
            // The listener is replaced on every bind and reads the item field when the tap
            // happens, so it acts on the item the holder holds at that moment.
            bgView.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Predicate.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    BookNavigator.openAuthorBooksWithName(appContext, item.bookId, item.subtitle);
                    if (adapter != null) {
                        StatsReporter.track("qd_G33", false, new ParamEntry(20161024, item.categoryName),
                                new ParamEntry(20161025, item.statusText),
                                new ParamEntry(20162009, "search"));
                    }
                }
            });
        }
    }
}
