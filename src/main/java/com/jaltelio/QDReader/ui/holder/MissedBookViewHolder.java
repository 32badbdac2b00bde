/*
 * Binds a BookInfo into a book row that loads its cover from the book's picture URL. Optional
 * fields are hidden when empty, and their text is written only when a value exists. bindData
 * stores a BookListItem as the row's tag only for a positive book id. The click listener opens the
 * detail screen only when that tag is present, so a row without such an id does nothing when
 * tapped.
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
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

public class MissedBookViewHolder extends ItemViewHolder {
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A null tag means bindData saw a book id of 0 or less, or has not stored a tag yet;
            // in that case the tap is ignored.
            BookListItem bookItem = (BookListItem) view.getTag();
            if (bookItem != null) {
                SessionHolder.getInstance().setSessionId("消息—每周错过的书");
                ((BaseActivity) view.getContext()).openBookDetailFromView(coverView, null, bookItem);
            }
        }
    };
    ImageView coverView;
    TextView nameView;
    TextView authorView;
    TextView descriptionView;
    TextView categoryView;
    TextView statusView;
    TextView wordsView;
    View rootView;

    public MissedBookViewHolder(View view) {
        super(view);
        coverView = (ImageView) view.findViewById(R.id.img_cover);
        nameView = (TextView) view.findViewById(R.id.txt_bookname);
        authorView = (TextView) view.findViewById(R.id.txt_author);
        descriptionView = (TextView) view.findViewById(R.id.txt_description);
        categoryView = (TextView) view.findViewById(R.id.txt_category);
        statusView = (TextView) view.findViewById(R.id.txt_status);
        wordsView = (TextView) view.findViewById(R.id.txt_words);
        rootView = view;
        rootView.setOnClickListener(clickListener);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void bindData(BookInfo bookInfo) {
        if (bookInfo != null) {

            //封面
            ImageLoader.display(coverView, bookInfo.picUrl);
            //作者
            authorView.setText(bookInfo.author);
            //书名
            nameView.setText(bookInfo.bookName);
            //分类
            if (bookInfo.categoryName != null && !"".equals(bookInfo.categoryName)) {
                categoryView.setVisibility(View.VISIBLE);
            } else {
                categoryView.setVisibility(View.GONE);
            }
            //连载或完本
            if (bookInfo.bookStatus != null && !"".equals(bookInfo.bookStatus)) {
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
            }
            //总字数
            if (FormatUtils.formatCount(bookInfo.wordsCount) != null && !"".equals(FormatUtils.formatCount(bookInfo.wordsCount)) && bookInfo.wordsCount > 0) {
                wordsView.setVisibility(View.VISIBLE);
            } else {
                wordsView.setVisibility(View.GONE);
            }

            // Each text is written only when its value is present. When a value is absent the view
            // keeps its earlier text, and the checks above have already hidden category, words and
            // status in that case.
            if (bookInfo.categoryName != null && !"".equals(bookInfo.categoryName)) {
                categoryView.setText(bookInfo.categoryName);
            }
            if (bookInfo.wordsCount > 0) {
                wordsView.setText(FormatUtils.formatCount(bookInfo.wordsCount));
            }
            if (bookInfo.bookStatus != null && !"".equals(bookInfo.bookStatus)) {
                statusView.setText(bookInfo.bookStatus);
            }
            if (bookInfo.description != null && !"".equals(bookInfo.description)) {
                descriptionView.setText(bookInfo.description);
            }


            // Example: a bookId of 0 clears the tag, so the click listener's null check stops the
            // tap; any positive id stores a BookListItem built from this BookInfo.
            if (bookInfo.bookId > 0) {
                BookListItem bookItem = new BookListItem(bookInfo);
                rootView.setTag(bookItem);
            } else {
                rootView.setTag(null);
            }
        }
    }
}
