/*
 * Renders an author's books as a vertical stack of inflated rows, one per BookItem, with a section
 * title shown only above the first row. setBooks copies the list and rebuilds every row through
 * bindBook, so setTitleStr must be called before setBooks for the title to appear. Each row
 * carries a BookListItem tag, which onClick uses to set a session id and open the book detail
 * screen from the tapped cover.
 */
package com.jaltelio.QDReader.ui.view.author;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.book.BookItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class QDAuthorBookView extends LinearLayout implements View.OnClickListener{

    private Context context;
    /**
     * The row view fields below are reassigned on each bindBook call, so they only point at the
     * most recently bound row.
     */
    private View itemView;
    private List<BookItem> books = new ArrayList<>();
    private ImageView coverView;
    private TextView nameView;
    private TextView descriptionView;
    private TextView categoryView;
    private TextView statusView;
    private TextView wordsView;
    private TextView bookStatusView;
    private TextView titleView;
    private LinearLayout booksLayout;
    private String titleStr;

    public QDAuthorBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public QDAuthorBookView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.item_bg);
    }

    /**
     * Clears and refills the internal copy, then removes all child rows before binding, so
     * repeated calls replace the rows rather than append to them; books must not be null.
     */
    public void setBooks(List<BookItem> books) {
        if (null != this.books) {
            this.books.clear();
        }
        this.books.addAll(books);
        removeAllViews();
        for (int i = 0; i < this.books.size(); i++) {
            bindBook(i);
        }
    }

    /**
     * Inflates a fresh row for the given position. A row whose BookItem is null is inflated but
     * never added, so the child count can be smaller than the list size.
     */
    private void bindBook(int index) {
        View view = LayoutInflater.from(context).inflate(R.layout.author_writed_books_item, null);

        coverView = (ImageView) view.findViewById(R.id.bookstore_booklist_item_cover);
        nameView = (TextView) view.findViewById(R.id.bookstore_booklist_item_name);
        booksLayout = (LinearLayout)view.findViewById(R.id.layoutBooks);
        titleView = (TextView)view.findViewById(R.id.tab_title);

        descriptionView = (TextView) view.findViewById(R.id.bookstore_booklist_item_description);

        categoryView = (TextView) view.findViewById(R.id.bookstore_booklist_item_category);
        statusView = (TextView) view.findViewById(R.id.bookstore_booklist_item_status);
        wordsView = (TextView) view.findViewById(R.id.bookstore_booklist_item_words);
        bookStatusView = (TextView) view.findViewById(R.id.bookstore_booklist_bookstatus);
        itemView = view;
        // This tag is replaced by a BookListItem at the end of binding, and onClick relies on that
        // replacement.
        itemView.setTag(itemView);
        itemView.setOnClickListener(this);
        // Only the first row shows the header block and its title text; later rows hide it, so the
        // title appears once above the whole list.
        if (index == 0){
            booksLayout.setVisibility(VISIBLE);
            titleView.setText(titleStr);
        } else {
            booksLayout.setVisibility(GONE);
        }
        BookItem book = books.get(index);
        if (book != null){
            GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, book.getBookId(), coverView, R.drawable.defaultcover, R.drawable.defaultcover);
            nameView.setText(book.getBookName());

            // An empty category or status hides the label and clears its text, so a recycled value
            // never stays visible.
            if (TextUtils.isEmpty(book.getCategoryName())) {
                categoryView.setVisibility(View.GONE);
                categoryView.setText("");
            } else {
                categoryView.setVisibility(View.VISIBLE);
                categoryView.setText(book.getCategoryName());
            }

            if (TextUtils.isEmpty(book.getBookStatus())) {
                statusView.setVisibility(View.GONE);
                statusView.setText("");
            } else {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(book.getBookStatus());
            }

            // A zero word count hides the label, but its text is still set; the long count is cast
            // to int for StringUtil.formatCount.
            if (book.getWordsCount() == 0) {
                wordsView.setVisibility(View.GONE);
            } else {
                wordsView.setVisibility(View.VISIBLE);
            }
            wordsView.setText(StringUtil.formatCount((int) book.getWordsCount()));

            descriptionView.setText(book.getDescription());

            // The extra status label is shown only when the book has non-empty extra text.
            if (TextUtils.isEmpty(book.getExtra())) {
                bookStatusView.setVisibility(View.GONE);
            } else {
                bookStatusView.setVisibility(View.VISIBLE);
                bookStatusView.setText(book.getExtra());
            }
            // Wraps the book so that the click handler and the detail screen receive a
            // BookListItem.
            BookListItem bookListItem =new BookListItem(book);
            itemView.setTag(bookListItem);
            addView(view);
        }
    }
    @Override
    public void onClick(View v) {
        // Every added row has a BookListItem tag, which bindBook sets.
        BookListItem book = (BookListItem) v.getTag();
        if (book != null) {
            // Sets the session before navigating. The clicked view's context must be a
            // BaseActivity, or the cast fails.
            SessionHolder.getInstance().setSessionId(context.getResources().getString(R.string.sousuo));
            ((BaseActivity) v.getContext()).openBookDetailFromView((ImageView) v.findViewById(R.id.bookstore_booklist_item_cover), null, book);
        }
    }

    /**
     * The title is read only while the first row is bound, so this must be set before setBooks.
     */
    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

}
