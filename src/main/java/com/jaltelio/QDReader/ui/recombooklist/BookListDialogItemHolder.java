package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.entity.BookLabelInfo;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.QDRecomBookListEditOrAddBookActivity;
import com.jaltelio.QDReader.ui.dialog.RecomBookListDialog;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

import org.json.JSONObject;

/**
 * One book-list row inside RecomBookListDialog. A tap opens the add/edit screen, but only for
 * lists whose isAddBook is 1.
 */
public class BookListDialogItemHolder extends ItemViewHolder implements View.OnClickListener {
    public ImageView iconView;
    public TextView nameView;
    public TextView statusView;
    public View gapView;
    private View rootView;
    private BookListItem bookItem;
    private BookLabelInfo bookList;
    private BaseActivity activity;
    private RecomBookListDialog actionListener;

    public BookListDialogItemHolder(View view, Context context, RecomBookListDialog listener) {
        super(view);
        activity = (BaseActivity) context;
        this.actionListener = listener;
        rootView = view;
        iconView = (ImageView) rootView.findViewById(R.id.imgBooklistIcon);
        nameView = (TextView) rootView.findViewById(R.id.tvBooklistName);
        statusView = (TextView) rootView.findViewById(R.id.tvBooklistStatus);
        gapView = view.findViewById(R.id.gap);
        rootView.setOnClickListener(this);
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setBookItem(BookListItem item) {
        bookItem = item;
    }

    public void setBookList(BookLabelInfo info) {
        this.bookList = info;
    }

    /**
     * Needs bookItem and bookList to be set. An empty warning with -1 means no server check result
     * is available. The result returns under request code 1016.
     */
    private void openEditActivity(String warnMessage, int isSameCategoryBook) {
        Intent intent = new Intent(this.activity, QDRecomBookListEditOrAddBookActivity.class);
        intent.putExtra("recomBookListItemId", bookItem.bookId);
        intent.putExtra("recomBookListItemName", this.bookItem.bookName);
        intent.putExtra("recomBookListItemAuthor", this.bookItem.authorName);
        intent.putExtra("recomBookListType", 1);
        intent.putExtra("recomBookListId", this.bookList.bookId);
        intent.putExtra("FromType", 1);
        intent.putExtra("isSameCategoryBook", isSameCategoryBook);
        intent.putExtra("warnMessage", warnMessage);
        intent.putExtra("labelId", this.bookList != null ? this.bookList.labelId : 0);
        this.activity.startActivityForResult(intent, 1016);
    }

    /**
     * Asks the server about this book against the list and label. The reply's isSameCategoryBook
     * flag and warning text are passed on to the edit screen.
     */
    private void requestEditCheck() {
        BookListApi.fetchBeforeAddBook(activity, bookList.bookId, bookList.labelId, bookItem.bookId, new JsonHttpCallback() {
            {
                // never runs; only keeps a reference to Predicate
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onJsonSuccess(JSONObject json, String message, int code) {
                // A null reply body opens nothing.
                if (json != null) {
                    JSONObject data = json.optJSONObject("Data");
                    if (data == null) {
                        BookListDialogItemHolder.this.openEditActivity("", -1);
                        return;
                    }
                    int isSameCategoryBook = data.optInt("isSameCategoryBook");
                    String warningMessage = data.optString("warningMessage");
                    BookListDialogItemHolder.this.openEditActivity(warningMessage, isSameCategoryBook);
                }

            }

            @Override
            public void onFailure(QDHttpResp resp, String message) {
                BookListDialogItemHolder.this.openEditActivity("", -1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Lists that do not allow adding become non-clickable, so later taps on this row do
        // nothing.
        if (bookList != null && bookList.isAddBook == 1) {
            // Labels above 100 go through the server check before opening; all others open
            // directly.
            if (bookList.labelId > 100) {
                this.requestEditCheck();
            } else {
                this.openEditActivity("", -1);
            }

            // The dialog is notified immediately, without waiting for the check reply.
            if (this.actionListener != null) {
                this.actionListener.dismiss();
            }

            StatsReporter.track("qd_E61", false);
        } else {
            rootView.setClickable(false);
        }

    }
}
