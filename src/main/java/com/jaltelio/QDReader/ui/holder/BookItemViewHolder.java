/*
 * Binds a BookInfo into one book row showing its cover, author, name, category, status, word count
 * and description, and hides optional fields that have no value. The constructor looks up the
 * child views once and makes the whole row clickable. bindData then stores a BookListItem, built
 * from the same BookInfo, as the row's tag. The shared click listener reads that tag back to open
 * the book detail screen, so the tag from the last non-null bind is what a tap opens.
 */
package com.jaltelio.QDReader.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookInfo;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

public class BookItemViewHolder extends ItemViewHolder {
    /**
     * Starts true, but the constructor always replaces it with its argument; only bindData reads
     * it, to decide whether the category label may appear.
     */
    private boolean showCategory = true;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads back the BookListItem that bindData stored on the root view; the cover view is
            // passed along with it to the detail screen.
            BookListItem book = (BookListItem) view.getTag();
            SessionHolder.getInstance().setSessionId("消息—每周错过的书");
            ((BaseActivity) view.getContext()).openBookDetailFromView(coverView, null, book);
        }
    };
    ImageView coverView;
    TextView nameView;
    TextView authorView;
    TextView descriptionView;
    TextView categoryView;
    TextView statusView;
    TextView wordsView;
    View unitView;

    View rootView;

    public BookItemViewHolder(View view, boolean showCategory) {
        super(view);
        this.showCategory = showCategory;
        coverView = (ImageView) view.findViewById(R.id.bookstore_booklist_item_cover);
        nameView = (TextView) view.findViewById(R.id.bookstore_booklist_item_name);
        authorView = (TextView) view.findViewById(R.id.bookstore_booklist_item_author);
        descriptionView = (TextView) view.findViewById(R.id.bookstore_booklist_item_description);
        categoryView = (TextView) view.findViewById(R.id.bookstore_booklist_item_category);
        statusView = (TextView) view.findViewById(R.id.bookstore_booklist_item_status);
        wordsView = (TextView) view.findViewById(R.id.bookstore_booklist_item_words);
        unitView = view.findViewById(R.id.bookstore_booklist_item_unit);

        rootView = view;
        rootView.setOnClickListener(clickListener);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void bindData(BookInfo bookInfo) {
        if (bookInfo != null) {
            GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, bookInfo.bookId, coverView, R.drawable.defaultcover, R.drawable.defaultcover);
            authorView.setText(bookInfo.author);
            nameView.setText(bookInfo.bookName);
            if (showCategory) {
                categoryView.setVisibility(View.VISIBLE);
            } else {
                categoryView.setVisibility(View.GONE);
            }
            // This check runs after the one above and sets the final visibility: the category
            // shows only when showCategory is true and the name is non-null and non-empty.
            if (showCategory && bookInfo.categoryName != null && !"".equals(bookInfo.categoryName)) {
                categoryView.setVisibility(View.VISIBLE);
            } else {
                categoryView.setVisibility(View.GONE);
            }
            if (bookInfo.bookStatus != null && !"".equals(bookInfo.bookStatus)) {
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
            }
            // The word count shows only for a positive count whose formatted text is non-null and
            // non-empty; for example, a count of 0 hides it whatever formatCount returns.
            if (FormatUtils.formatCount(bookInfo.wordsCount) != null && !"".equals(FormatUtils.formatCount(bookInfo.wordsCount)) && bookInfo.wordsCount > 0) {
                wordsView.setVisibility(View.VISIBLE);
            } else {
                wordsView.setVisibility(View.GONE);
            }

            // These four views get their text whether or not they are visible, so a reused row
            // does not keep the previous book's values in them.
            categoryView.setText(bookInfo.categoryName);
            wordsView.setText(FormatUtils.formatCount(bookInfo.wordsCount));
            statusView.setText(bookInfo.bookStatus);
            descriptionView.setText(bookInfo.description);

            BookListItem bookItem = new BookListItem(bookInfo);
            rootView.setTag(bookItem);

        }
    }
}
