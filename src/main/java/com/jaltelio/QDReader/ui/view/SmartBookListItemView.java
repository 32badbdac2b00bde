/*
 * A grid cell that holds at most one SmartBookListItem at a time. bindBook replaces the held book,
 * sets the name and loads a cover built from the book id. The click listener set on the whole cell
 * reads that held book when the cell is tapped.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.SmartBookListItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

/**
 * One book of a book store row: cover above name. A tap opens the bound book's detail page; an
 * unbound cell (or one bound to a book without id) does nothing.
 */
public class SmartBookListItemView extends LinearLayout implements View.OnClickListener {
    private final BaseActivity activity;
    private final ImageView coverView;
    private final TextView nameView;
    private SmartBookListItem book;

    public SmartBookListItemView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        // The activity serves as the inflation context; attaching to this layout lets findViewById
        // find the two views.
        LayoutInflater.from((Context) activity).inflate(R.layout.smart_book_list_item_view, this, true);
        coverView = (ImageView) findViewById(R.id.book_cover);
        nameView = (TextView) findViewById(R.id.book_name);
        setOnClickListener(this);
    }

    public void bindBook(SmartBookListItem book) {
        this.book = book;
        nameView.setText(book.bookName);
        // The default cover is used both while loading and when loading fails; book must not be
        // null, since its name is read above.
        GlideLoaderUtil.loadImage(coverView, Urls.getCoverImageUrl(book.bookId, false), R.drawable.defaultcover, R.drawable.defaultcover);
    }

    @Override
    public void onClick(View v) {
        // Covers both a cell never bound and a bookId of 0 or less, such as 0 or -1.
        if (book != null && book.bookId > 0) {
            activity.openBookDetail(new BookListItem(book));
        }
    }
}
