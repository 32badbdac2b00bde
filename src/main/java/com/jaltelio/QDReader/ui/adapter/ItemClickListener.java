/*
 * Declares a position-based item click callback and nests RowClick, the one click handler
 * BrowserHistoryAdapter puts on every history row and its more icon. RowClick reads the
 * BookShelfItem from the clicked view's tag. The more icon opens the options dialog. A row opens
 * the book detail for "qd" books or the audio player for "audio" books.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;

public interface ItemClickListener
{
    void onItemClick(View v, int position);

    class RowClick implements View.OnClickListener {
        final BrowserHistoryAdapter adapter;

        RowClick(BrowserHistoryAdapter adapter) {
            this.adapter = adapter;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onClick(View v) {
            BookShelfItem item = (BookShelfItem) v.getTag();
            // The icon is told apart from the row only by its id being moreImg.
            if (v.getId() == R.id.moreImg) {
                adapter.showMoreDialog(item);
            } else {
                // A plain click does nothing for rows without a single book item or for other book
                // types.
                if (item.getBookItem() != null) {
                    ShelfBookItem bookInfo = item.getBookItem();
                    if (bookInfo.bookType.equalsIgnoreCase("qd")) {
                        BookListItem book = new BookListItem(item.getBookItem());
                        adapter.activity.openBookDetail(book);
                    } else if (bookInfo.bookType.equalsIgnoreCase("audio")) {
                        AudioPlayActivity.start(adapter.activity,
                                bookInfo.bookId, 0);
                    }
                }
            }

        }
    }
}
