/*
 * Carries the result of the pre-add check started by BookListViewHolder.fetchBookDetail back to
 * the holder. On success it takes the warning message and the same-category flag from the
 * response's Data object; on failure it uses defaults. Both paths end in openEditActivity, which
 * finishes the current activity with the chosen book.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.view.View;

import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

class BookListCallback extends JsonHttpCallback {

    final BookListViewHolder holder;
    final View view;
    final BookListItem book;


    BookListCallback(BookListViewHolder holder, View view, BookListItem item)
    {
        super();
        this.holder = holder;
        this.view = view;
        book = item;
    }

    @Override
    public void onJsonSuccess(JSONObject json, String message, int code)
    {
        // A null json returns without calling the holder, so no result is set and the activity
        // stays open.
        if(json != null)
        {
            // Data may be absent, in which case -1 and "" are used, as on failure. Missing fields
            // fall back to 0 and "" through optInt and optString.
            JSONObject data = json.optJSONObject("Data");
            int sameCategoryBook = data != null ? data.optInt("isSameCategoryBook") : -1;
            String warningMessage = data != null ? data.optString("warningMessage") : "";
            holder.openEditActivity(view, book, warningMessage, sameCategoryBook);
        }
    }

    @Override
    public void onFailure(QDHttpResp resp, String message)
    {
        holder.openEditActivity(view, book, "", -1);
    }
}
