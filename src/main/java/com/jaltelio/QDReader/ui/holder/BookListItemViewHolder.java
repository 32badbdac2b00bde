/*
 * Shows one bookstore entry with an add-to-bookshelf button and tracks stats for taps on the entry
 * and on the button. bindBook stores the BookStoreItem, fills the views, tags the book area with a
 * BookListItem and then refreshes the button from the shelf state. Tapping the button submits
 * addToBookshelf to a thread pool. That task checks and changes the shelf, then calls onBookAdded
 * or onBookRemoved, which post updateAddButton through the Handler made in the constructor.
 * Tapping the book area opens ShowBookActivity with the tagged item, while taps on the title
 * layout are ignored.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;

public class BookListItemViewHolder extends ItemViewHolder {
    /**
     * Set by bindBook and read by the click listener, updateAddButton and the background add task,
     * so bindBook must run before any of them.
     */
    protected BookStoreItem book;
    protected int position;
    /**
     * Built with the constructing thread's Looper; it carries button refreshes back from the pool
     * thread to that thread.
     */
    private Handler handler;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.title_layout || view.getId() == R.id.more) {
                // clicks on the title and "more" are ignored
            } else if (view.getId() == R.id.add_to_bookshelf_btn) {
                // The site-type setting defaults to "0". A value of 0 picks the boy event name and
                // any other number picks the girl one, while a non-numeric value makes
                // Integer.valueOf throw NumberFormatException.
                int val = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
                if (val == 0) {
                    StatsReporter.track("qd_B_xqxm_boy_bookhit_add", false, new ParamEntry(20161017, String.valueOf(book.bookId)));
                } else {
                    StatsReporter.track("qd_B_xqxm_girl_bookhit_add", false, new ParamEntry(20161017, String.valueOf(book.bookId)));
                }
                addToBookshelf();
            } else {
                int val = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
                if (val == 0) {
                    StatsReporter.track("qd_B_xqxm_boy_bookhit", false, new ParamEntry(20161017, String.valueOf(book.bookId)));
                } else {
                    StatsReporter.track("qd_B_xqxm_girl_bookhit", false, new ParamEntry(20161017, String.valueOf(book.bookId)));
                }
                // Only the book area carries this tag, set by bindBook, so this branch depends on
                // bindBook having run.
                BookListItem bookItem = (BookListItem) view.getTag();
                SessionHolder.getInstance().setSessionId(view.getContext().getResources().getString(R.string.next_limit_text));
                Intent intent = new Intent();
                intent.setClass(view.getContext(), ShowBookActivity.class);
                intent.putExtra("ShowBookDetailItem", bookItem);
                view.getContext().startActivity(intent);
            }
        }
    };
    View rootView;
    ImageView coverView;
    TextView nameView;
    TextView authorView;
    TextView descriptionView;
    TextView categoryView;
    TextView statusView;
    TextView wordsView;
    View unitView;
    View bookItemView;
    RelativeLayout titleLayout;
    TextView moreView;
    TextView groupTitleView;
    TextView groupSubtitleView;
    View moreLayout;
    View dividingLine;
    TextView addToBookshelfButton;


    public BookListItemViewHolder(View view) {
        super(view);
        rootView = view;
        handler = new Handler();
        coverView = (ImageView) view.findViewById(R.id.bookstore_booklist_item_cover);
        nameView = (TextView) view.findViewById(R.id.bookstore_booklist_item_name);
        authorView = (TextView) view.findViewById(R.id.bookstore_booklist_item_author);
        descriptionView = (TextView) view.findViewById(R.id.bookstore_booklist_item_description);
        categoryView = (TextView) view.findViewById(R.id.bookstore_booklist_item_category);
        statusView = (TextView) view.findViewById(R.id.bookstore_booklist_item_status);
        wordsView = (TextView) view.findViewById(R.id.bookstore_booklist_item_words);
        unitView = view.findViewById(R.id.bookstore_booklist_item_unit);
        bookItemView = view.findViewById(R.id.book_item);

        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        moreView = (TextView) view.findViewById(R.id.more);
        groupTitleView = (TextView) view.findViewById(R.id.group_title);
        groupSubtitleView = (TextView) view.findViewById(R.id.group_subtitle);
        // The subtitle starts hidden, and nothing in this holder shows it again.
        groupSubtitleView.setVisibility(View.GONE);
        moreLayout = view.findViewById(R.id.more_layout);
        dividingLine = view.findViewById(R.id.dividing_line);
        bookItemView.setOnClickListener(clickListener);
        // The title layout gets the shared listener, but its id falls into the branch that does
        // nothing.
        titleLayout.setOnClickListener(clickListener);
        addToBookshelfButton = (TextView) view.findViewById(R.id.add_to_bookshelf_btn);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void bindBook(BookStoreItem book, int position) {
        this.book = book;
        this.position = position;
        // Every bound entry hides the group title area and forces the cover and category visible,
        // so a reused holder is reset to a plain book row.
        titleLayout.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, book.bookId, coverView, R.drawable.defaultcover, R.drawable.defaultcover);
        authorView.setText(book.author);
        nameView.setText(book.bookName);
        categoryView.setText(book.categoryName);
        categoryView.setVisibility(View.VISIBLE);
        descriptionView.setMaxLines(2);
        descriptionView.setText(book.description);
        statusView.setText(book.bookStatus);
        wordsView.setText(FormatUtils.formatCount(book.wordsCount));

        // The unit marker shows when either flag equals 1; for example, buy 0 with lease 1 shows
        // it, and both 0 hides it.
        if (book.enableBookUnitBuy == 1 || book.enableBookUnitLease == 1) {
            unitView.setVisibility(View.VISIBLE);
        } else {
            unitView.setVisibility(View.GONE);
        }

        BookListItem bookItem = new BookListItem(book);
        bookItemView.setTag(bookItem);
        // Runs last because it reads the book field assigned at the top of this method.
        updateAddButton();
    }

    private boolean isInBookshelf(long bookId) {
        return BookShelfManager.getInstance().isOnShelf(bookId);
    }

    /**
     * On the shelf, the button becomes disabled with grey text on white. Otherwise it is enabled
     * with red text and gets the shared listener, whose add-button branch calls addToBookshelf.
     */
    final void updateAddButton() {
        if (isInBookshelf(book.bookId)) {
            addToBookshelfButton.setText(rootView.getResources().getString(R.string.yijiarushujia));
            addToBookshelfButton.setTextColor(rootView.getResources().getColor(R.color.color_bfbfbf));
            addToBookshelfButton.setBackgroundColor(rootView.getResources().getColor(R.color.white));
            addToBookshelfButton.setEnabled(false);
        } else {
            addToBookshelfButton.setEnabled(true);
            addToBookshelfButton.setTextColor(rootView.getResources().getColor(R.color.color_d23e3b));
            addToBookshelfButton.setText(rootView.getResources().getString(R.string.jiaru_shujia));
            addToBookshelfButton.setOnClickListener(clickListener);
        }
    }

    final void addToBookshelf() {
        // The shelf lookup and insert run on pool 0, off the calling thread; button refreshes
        // reach the UI through onBookAdded or onBookRemoved posting to the handler.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // The book field is read when the task runs, not when it was submitted. A null
                // conversion ends the task with no toast and no refresh.
                ShelfBookItem bookItem = book.toBookItem();
                if (bookItem != null) {
                    // The shelf is checked again on this thread instead of relying on the button
                    // state; if the book is already there, a toast shows and the button is
                    // refreshed.
                    if (!BookShelfManager.getInstance().isOnShelf(bookItem.qdBookId)) {
                        // A false result from addBook shows the failure toast and refreshes the
                        // button through onBookRemoved.
                        if (bookItem != null && BookShelfManager.getInstance().addBook(bookItem, false)) {
                            onBookAdded(book);
                        } else {
                            QDToast.show(rootView.getContext(), rootView.getResources().getString(R.string.jiaru_shujiashibai), Toast.LENGTH_SHORT);
                            onBookRemoved(book);
                        }
                    } else {
                        QDToast.show(rootView.getContext(), rootView.getResources().getString(R.string.jiaru_shujiachenggong), Toast.LENGTH_SHORT);
                        onBookRemoved(book);
                    }

                }
            }
        });
    }


    /**
     * Ignored unless the given item equals the bound book, so a holder now showing another book is
     * not refreshed; the refresh is posted to run on the handler's thread.
     */
    public void onBookAdded(final BookStoreItem bookInfo) {
        if (bookInfo.equals(book)) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    updateAddButton();
                }
            });
        }
    }

    /**
     * Same guard and posted refresh as onBookAdded. updateAddButton rereads the shelf, so both
     * callbacks leave the button matching the shelf.
     */
    public void onBookRemoved(final BookStoreItem bookInfo) {
        if (bookInfo.equals(book)) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    updateAddButton();
                }
            });
        }
    }
}
