/*
 * Binds one book row of a column detail list: title, author, category and status text, cover, and
 * an add-to-shelf button whose look follows the item's extraS flag. Name and category text come
 * from the BookStoreItem but are replaced by a matching BookBrief in the column's bookInfoMap.
 * Tapping the row opens ShowBookActivity with the item wrapped in a BookListItem. Tapping the
 * button runs addToShelf on a pool thread, which sets extraS to 1 on success or when the book is
 * already shelved. It then redraws the button on the UI thread when context is an Activity.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.BookBrief;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.ColumnInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil.CoverType;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;
import com.jaltelio.QDReader.ui.holder.AbstractBookViewHolder;

import java.util.Map;

class ColumnBookViewHolder extends AbstractBookViewHolder {
    ImageView coverView;
    TextView authorView;
    TextView addButton;
    TextView titleView;
    TextView categoryView;

    public ColumnBookViewHolder(View itemView, Context context) {
        super(itemView, context);

        coverView = (ImageView) itemView.findViewById(R.id.qdivCover);
        authorView = (TextView) itemView.findViewById(R.id.tvAuthorName);
        addButton = (TextView) itemView.findViewById(R.id.btnAddBook);
        titleView = (TextView) itemView.findViewById(R.id.tvBookName);
        categoryView = (TextView) itemView.findViewById(R.id.tvCategory);
    }

    @Override
    public void bindDetails() {
        // bookId stays 0 when bookData holds no item, and the cover load at the end runs either
        // way with that value.
        long bookId = 0;
        final BookStoreItem book = bookData.getItem();
        if (book != null) {
            bookId = book.bookId;
            String bookName = book.bookName == null ? "" : book.bookName;
            String author = book.author == null ? "" : book.author;

            StringBuffer sb = new StringBuffer();
            // For example, category "Fantasy" and status "Ongoing" give the text "Fantasy |
            // Ongoing".
            sb.append(book.categoryName).append(" | ").append(book.bookStatus);

            // check column info
            ColumnInfo column = bookData.getColumn();
            if (column != null) {
                Map<String, BookBrief> map = column.bookInfoMap;
                // Map keys are strings, so the long id is converted first; for example, id 1001
                // looks up "1001". A key mapped to null keeps the item's own values.
                if (map != null && map.containsKey(String.valueOf(bookId))) {
                    BookBrief brief = map.get(String.valueOf(bookId));
                    if (brief != null) {
                        bookName = brief.bookName == null ? "" : brief.bookName;
                        author = brief.authorName == null ? "" : brief.authorName;
                        // Clearing the buffer makes the brief's category and status replace the
                        // item's text rather than follow it.
                        sb.setLength(0);
                        sb.append(brief.categoryName).append(" | ").append(brief.bookStatus);
                    }
                }
            }

            titleView.setText(bookName);
            // format_zhu is a format string that takes the author name as its single argument.
            authorView.setText(context.getString(R.string.format_zhu, author));
            categoryView.setText(sb);

            // update add button
            updateAddButton(book);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener uses the BookStoreItem captured at this bind; each rebind
                    // installs a new listener with the new item.
                    BookListItem item = new BookListItem(book);
                    // The statistics session id is set before the activity starts.
                    SessionHolder.getInstance().setSessionId("\u4e13\u680f\u8be6\u60c5");
                    Intent intent = new Intent();
                    intent.setClass(context, ShowBookActivity.class);
                    // The extra key ShowBookDetailItem must match the key the receiving activity
                    // looks up.
                    intent.putExtra("ShowBookDetailItem", item);
                    context.startActivity(intent);

                    // Event qd_C183 records the row click, with the book id as a string parameter.
                    StatsReporter.track("qd_C183", false,
                            new ParamEntry(20161017,
                                    String.valueOf(book.bookId)));
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addToShelf(book);
                    // qd_C184 is logged right after addToShelf only submits its task, before the
                    // shelf write finishes, so it counts taps rather than successful adds.
                    StatsReporter.track("qd_C184", false,
                            new ParamEntry(20161017,
                                    String.valueOf(book.bookId)));
                }
            });
        }

        // Runs even when there is no item, in which case it uses bookId 0.
        GlideLoaderUtil.loadCover(CoverType.BOOK, bookId, coverView,
                R.drawable.defaultcover, R.drawable.defaultcover);
    }

    /**
     * An extraS of 1 means on shelf: the button is disabled with a grey fill and white text. Any
     * other value enables it with a red outline. Called from bindDetails and, after an add, from
     * the UI thread.
     */
    private void updateAddButton(BookStoreItem book) {
        if (book.extraS == 1) {
            addButton.setEnabled(false);
            addButton.setText(context.getResources().getString(R.string.yizaishujia));
            addButton.setTextColor(context.getResources().getColor(R.color.white));
            addButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_solid_9f9f9f_radius_4_shape));
        } else {
            addButton.setEnabled(true);
            addButton.setText(context.getResources().getString(R.string.jiaru_shujia));
            addButton.setTextColor(context.getResources().getColor(R.color.color_d43c33));
            addButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_stroke_d43c33_radius_4_shape));

        }
    }

    /**
     * All shelf work runs on the pool returned by getInstance(0), so the button click does not
     * wait on it.
     */
    private void addToShelf(final BookStoreItem book) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            public void run() {
                // A null conversion result ends the task with no toast and no button update.
                ShelfBookItem bookItem = book.toBookItem();
                if (bookItem != null) {
                    // A book already on the shelf counts as success: extraS is set and the success
                    // toast is shown without calling addBook.
                    if (!BookShelfManager.getInstance().isOnShelf(bookItem.qdBookId)) {
                        if (bookItem != null) {
                            // A false return from addBook shows the failure toast and leaves
                            // extraS unchanged, so the button stays enabled.
                            if (BookShelfManager.getInstance().addBook(bookItem, false)) {
                                // Setting extraS on the shared BookStoreItem makes later binds of this
                                // item show the on-shelf state.
                                book.extraS = 1;
                                QDToast.show(itemView.getContext(), itemView.getResources().getString(R.string.jiaru_shujiachenggong), true);
                            } else {
                                QDToast.show(itemView.getContext(), itemView.getResources().getString(R.string.jiaru_shujiashibai), 0);
                            }
                        } else {
                            QDToast.show(itemView.getContext(), itemView.getResources().getString(R.string.jiaru_shujiashibai), 0);
                        }
                    } else {
                        book.extraS = 1;
                        QDToast.show(itemView.getContext(), itemView.getResources().getString(R.string.jiaru_shujiachenggong), true);
                    }

                    // View changes must run on the main thread, so the redraw is posted with
                    // runOnUiThread. With a non-Activity context, the button keeps its old look
                    // until the next bind.
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                updateAddButton(book);
                            }
                        });
                    }
                }
            }
        });
    }
}
