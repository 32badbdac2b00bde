/*
 * Draws one book row from BookDetail.latestChapter, with an optional group header above it, and
 * handles taps on both. bind fills in the cover, text and badges, and shows the header only for a
 * finished item with a title. It stores the header's link URL as a view tag and wraps the book in
 * a BookListItem tag on the row. The shared click listener reads those tags back: the header path
 * opens the URL via openUrl, the row path starts ShowBookActivity, and each path reports a stats
 * event named from the item title and site type.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil.CoverType;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;

public class BookListViewHolder extends BaseBookViewHolder
{
    View bookItem;

    ImageView cover;
    TextView name;
    TextView author;
    TextView description;
    TextView category;
    TextView status;
    TextView words;
    View unit;

    RelativeLayout titleLayout;
    TextView more,groupTitle,groupSubtitle;
    View dividingLine;
    View moreLayout;

    public BookListViewHolder(View itemView, String pageName) {
        super(itemView, pageName);

        cover = (ImageView)itemView.findViewById(R.id.bookstore_booklist_item_cover);
        name = (TextView)itemView.findViewById(R.id.bookstore_booklist_item_name);
        author = (TextView)itemView.findViewById(R.id.bookstore_booklist_item_author);
        description = (TextView)itemView.findViewById(R.id.bookstore_booklist_item_description);
        category = (TextView)itemView.findViewById(R.id.bookstore_booklist_item_category);
        status = (TextView)itemView.findViewById(R.id.bookstore_booklist_item_status);
        words = (TextView)itemView.findViewById(R.id.bookstore_booklist_item_words);
        unit = itemView.findViewById(R.id.bookstore_booklist_item_unit);

        bookItem = itemView.findViewById(R.id.book_item);

        titleLayout=(RelativeLayout)itemView.findViewById(R.id.title_layout);

        more = itemView.findViewById(R.id.more);
        groupTitle = itemView.findViewById(R.id.group_title);
        groupSubtitle = itemView.findViewById(R.id.group_subtitle);
        // The subtitle stays hidden here even though bind sets its text.
        groupSubtitle.setVisibility(View.GONE);
        moreLayout=itemView.findViewById(R.id.more_layout);
        dividingLine=itemView.findViewById(R.id.dividing_line);

        // Both views share one listener, which tells them apart by view id.
        bookItem.setOnClickListener(clickListener);
        titleLayout.setOnClickListener(clickListener);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bind()
    {
        // latestChapter is dereferenced without a check, so setData must have supplied an item
        // where it is set.
        BookStoreItem book = item.latestChapter;

        titleLayout.setVisibility(View.VISIBLE);

        cover.setVisibility(View.VISIBLE);
        GlideLoaderUtil.loadCover(CoverType.BOOK,book.bookId, cover, R.drawable.defaultcover, R.drawable.defaultcover);
        author.setText(book.author);
        name.setText(book.bookName);
        category.setText(book.categoryName);
        category.setVisibility(View.VISIBLE);

        // The header appears only when finished is true and title is non-empty; the divider is
        // then hidden, and in every other case the reverse applies.
        if (item.finished == true && (item.title != null && item.title.length() > 0))
        {
            titleLayout.setVisibility(View.VISIBLE);
            dividingLine.setVisibility(View.GONE);
            groupTitle.setText(item.title);
            groupSubtitle.setText(item.author);
            if(item.cover != null && item.cover.length() > 0)
            {
                // The URL is stored as a tag for the click handler. With an empty cover, the tag
                // is cleared.
                titleLayout.setTag(item.cover);
                more.setTag(item.cover);
            }
            else
            {
                titleLayout.setTag(null);
                more.setTag(null);
            }
        }
        else
        {
            titleLayout.setVisibility(View.GONE);
            dividingLine.setVisibility(View.VISIBLE);
        }
        // The more area follows hasAudio alone, independent of whether the header is shown.
        if(item.hasAudio)
        {
            moreLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            moreLayout.setVisibility(View.GONE);
        }

        description.setMaxLines(2);
        description.setText(book.description);
        // An empty status hides its view instead of leaving a blank label.
        if(StringUtil.isEmpty(book.bookStatus))
        {
            status.setVisibility(View.GONE);
        }
        else
        {
            status.setVisibility(View.VISIBLE);
            status.setText(book.bookStatus);
        }
        words.setText(StringUtil.formatNumber(book.wordsCount));
        // The unit badge shows if either unit buy or unit lease equals 1.
        if (book.enableBookUnitBuy == 1 || book.enableBookUnitLease == 1)
        {
            unit.setVisibility(View.VISIBLE);
        }
        else
        {
            unit.setVisibility(View.GONE);
        }
        // The row branch of clickListener casts this tag back to BookListItem when it opens the
        // detail page.
        BookListItem booklistItem = new BookListItem(book);
        bookItem.setTag(booklistItem);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // Taps on a null view or a view with no context are ignored.
            if(v == null || v.getContext() == null)return;

            if (v.getId() == R.id.title_layout || v.getId() == R.id.more)
            {
                String url = (String) v.getTag();
                // A tag left null by bind, as when the item had no cover URL, stops here before
                // any tracking.
                if (StringUtil.isEmpty(url)) return;
                openUrl(url);

                // SettingSiteTypeId defaults to 0 and is read at tap time; parseInt throws if the
                // stored value is not a whole number.
                int type = Integer.parseInt(QDConfig.getInstance()
                        .GetSetting("SettingSiteTypeId", "0"));
                StatsReporter.track("qd_B_" + PinyinUtil.toPinyinCompat(item.title) + "_more_" + FormatUtils.getGenderName(type),false, new ParamEntry(20161022, url));
            } else
            {
                BookListItem bookItem = (BookListItem) v.getTag();
                // The session id comes from item.intro and is set before the detail activity
                // starts.
                SessionHolder.getInstance().setSessionId(item.intro);
                Intent intent = new Intent();
                intent.setClass(v.getContext(), ShowBookActivity.class);
                intent.putExtra("ShowBookDetailItem", bookItem);
                v.getContext().startActivity(intent);

                int type = Integer.parseInt(QDConfig.getInstance()
                        .GetSetting("SettingSiteTypeId", "0"));
                // Each book parameter falls back to an empty string when the row tag is null, so
                // tracking still runs.
                StatsReporter.track("qd_B_" + PinyinUtil.toPinyinCompat(item.title) + "_" + FormatUtils.getGenderName(type),false,
                        new ParamEntry(20161017, bookItem != null ? String.valueOf(bookItem.bookId) : ""),
                        new ParamEntry(20161021, String.valueOf(item.selectedIndex)),
                        new ParamEntry(20161024, bookItem != null ? bookItem.algInfo : ""),
                        new ParamEntry(20162009,bookItem != null ? bookItem.source : ""),
                        new ParamEntry(20161025, bookItem != null ? bookItem.sourceInfo : ""));

            }
        }
    };
}
