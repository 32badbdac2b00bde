/*
 * Renders one bookstore ad slot as a single featured book row, optionally topped by a group
 * header, and records clicks with StatsReporter. The constructor looks up the views and attaches
 * the shared clickListener to the book row and the header. bindAd fills the views from adItem and
 * leaves the data the listener needs as view tags: a BookListItem on the book row and the more URL
 * on the header. A book row click opens the book detail page and a header click opens the more
 * URL; both record a tracking event.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

public class BookListItemHolder extends BaseAdViewHolder {
    /**
     * Serves both clickable areas; the clicked view's id picks the branch, and each branch reads
     * the tag bindAd left on that view.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseActivity activity = (BaseActivity) titleLayout.getContext();
            Logger.e("String.valueOf(v.getId())", String.valueOf(v.getId()) );
            Logger.e( String.valueOf(v.getId() == R.id.title_layout) );
            // Built once before the branch so that both tracking calls carry the slot's position.
            ParamEntry param = new ParamEntry(20161021, String.valueOf(adItem.position));
            if (v.getId() != R.id.title_layout && v.getId() != R.id.more) {
                // The BookListItem that bindAd attached to bookItem; the null checks below cover a
                // row clicked before any bind.
                BookListItem data = ((BookListItem) v.getTag());
                // Stores the slot's session id in the shared SessionHolder before the detail page
                // is opened.
                SessionHolder.getInstance().setSessionId(adItem.sessionId);
                ((BaseActivity) v.getContext()).openBookDetailFromView(cover, null, data);
                // 埋点统计
                int gender = Integer.parseInt(QDConfig.getInstance().GetSetting(
                        "SettingSiteTypeId", "0"));
                String title = PinyinUtil.toPinyinCompat(adItem.title);
                // The event name joins pageName, the pinyin title and the gender name with
                // underscores, e.g. "p", "abc" and "g" give "p_abc_g". The setting is read with
                // Integer.parseInt, so a non-numeric stored value throws NumberFormatException.
                StatsReporter.track(pageName + "_" + title + "_" + FormatUtils.getGenderName(gender), false, param,
                        new ParamEntry(20161024, data != null ? data.adBookId : ""),
                        new ParamEntry(20161017, data != null ? String.valueOf(data.bookId) : ""),
                        new ParamEntry(20162009, data != null ? data.adClickAction : ""),
                        new ParamEntry(20161025, data != null ? data.adPositionId : ""));
            } else {
                // Only titleLayout reaches this branch; its tag is set only when moreUrl is
                // non-empty.
                String url = (String) v.getTag();
                // With no URL nothing opens, but the click is still tracked below with a null URL.
                if (url != null && url.length() > 0) {
                    openUrl(url);
                }
                int gender = Integer.parseInt(QDConfig.getInstance().GetSetting(
                        "SettingSiteTypeId", "0"));
                String title = PinyinUtil.toPinyinCompat(adItem.title);
                // The "_more_" segment separates header clicks from book clicks under the same
                // page and title.
                StatsReporter.track(pageName + "_" + title + "_more_" + FormatUtils.getGenderName(gender), false, param, new ParamEntry(20161022, url));
            }
        }
    };

    /**
     * Also passed as the source view when the detail page is opened.
     */
    ImageView cover;
    TextView name, author, description;
    TextView category;
    TextView status;
    TextView words;
    View unit;

    /**
     * bookItem and titleLayout are the only views given clickListener; each holds the tag its
     * branch reads.
     */
    View bookItem;
    View dividingLine;
    RelativeLayout titleLayout;
    TextView groupTitle, groupSubtitle;
    TextView moreText;
    View moreLayout;

    public BookListItemHolder(View view, String pageName) {
        super(view, pageName);
        cover = (ImageView) view.findViewById(R.id.bookstore_booklist_item_cover);
        name = (TextView) view.findViewById(R.id.bookstore_booklist_item_name);
        author = (TextView) view.findViewById(R.id.bookstore_booklist_item_author);
        description = (TextView) view.findViewById(R.id.bookstore_booklist_item_description);
        category = (TextView) view.findViewById(R.id.bookstore_booklist_item_category);
        status = (TextView) view.findViewById(R.id.bookstore_booklist_item_status);
        words = (TextView) view.findViewById(R.id.bookstore_booklist_item_words);
        unit = view.findViewById(R.id.bookstore_booklist_item_unit);

        bookItem = view.findViewById(R.id.book_item);
        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout) ;
        moreText = (TextView)view.findViewById(R.id.more);
        groupTitle = (TextView) view.findViewById(R.id.group_title);
        groupSubtitle = (TextView) view.findViewById(R.id.group_subtitle);
        // Hidden here and never shown again in this class; bindAd only sets its text.
        groupSubtitle.setVisibility(View.GONE);
        moreLayout = view.findViewById(R.id.more_layout);
        dividingLine = view.findViewById(R.id.dividing_line);

        bookItem.setOnClickListener(clickListener);
        titleLayout.setOnClickListener(clickListener);
    }

    @Override
    public void bindAd() {
        // Both adItem and adItem.featuredBook must be non-null; nothing here checks them.
        BookStoreItem book = adItem.featuredBook;
        titleLayout.setVisibility(View.VISIBLE);
        cover.setVisibility(View.VISIBLE);
        GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, book.bookId, cover, R.drawable.defaultcover, R.drawable.defaultcover);
        author.setText(book.author);
        name.setText(book.bookName);
        category.setText(book.categoryName);
        category.setVisibility(View.VISIBLE);
        // The header appears only for a selected slot with a non-empty title, and the dividing
        // line takes its place otherwise, so exactly one of the two is visible.
        if (adItem.selected && adItem.title != null && adItem.title.length() > 0) {
            titleLayout.setVisibility(View.VISIBLE);
            dividingLine.setVisibility(View.GONE);

            groupTitle.setText(adItem.title);
            groupSubtitle.setText(adItem.subTitle);
            if (adItem.moreUrl != null && adItem.moreUrl.length() > 0) {
                titleLayout.setTag(adItem.moreUrl);
                moreText.setTag(adItem.moreUrl);
            } else {
                // The holder can be bound again, so the tags are cleared; otherwise a slot with no
                // more URL would keep and open the previous slot's URL.
                titleLayout.setTag(null);
                moreText.setTag(null);
            }
        } else {
            titleLayout.setVisibility(View.GONE);
            dividingLine.setVisibility(View.VISIBLE);
        }

        // The more layout follows hasMore regardless of whether the header is shown.
        if (adItem.hasMore) {
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            moreLayout.setVisibility(View.GONE);
        }

        description.setMaxLines(2);
        description.setText(book.description);
        status.setText(book.bookStatus);
        words.setText(FormatUtils.formatCount(book.wordsCount));
        // The unit marker shows when either flag equals 1; any other value counts as off.
        if (book.enableBookUnitBuy == 1 || book.enableBookUnitLease == 1) {
            unit.setVisibility(View.VISIBLE);
        } else {
            unit.setVisibility(View.GONE);
        }

        // clickListener reads this back through v.getTag() when the row is tapped.
        BookListItem data = new BookListItem(book);
        bookItem.setTag(data);
    }
}
