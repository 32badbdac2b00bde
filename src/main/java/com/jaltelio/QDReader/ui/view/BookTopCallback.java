/*
 * Handles the reply to a book-top page request made by BookTopLayout and feeds the parsed books
 * back into that layout. refresh records whether the request was for page 1 and is passed on, so
 * the layout knows whether to replace or append its items. A page with books goes to onBooksLoaded
 * together with the reply's TotalCount. An empty page marks the layout empty, and a failed request
 * shows the error both in the layout and as a toast.
 */
package com.jaltelio.QDReader.ui.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.TopBook;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BookTopCallback extends HttpCallback {

    final BookTopLayout outer;
    final boolean refresh;

    BookTopCallback(BookTopLayout outer, boolean refresh) {
        this.outer = outer;
        this.refresh = refresh;
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(QDHttpResp result) {
        JSONObject json = result.getJson();
        // A null body or a non-zero "Result" stops the refresh indicator and returns without
        // otherwise touching the view.
        if (json == null ||
                json.optInt("Result") != 0) {
            outer.setRefreshing(false);
            return;
        }
        // A missing "Data" object ends handling the same way as a non-zero Result.
        JSONObject top = json.optJSONObject("Data");
        if (top == null) {
            outer.setRefreshing(false);
            return;
        }
        // Stays 0 when the reply has no "TotalCount"; onBooksLoaded then needs a page shorter than
        // pageSize to end load-more.
        int count = 0;
        if (top.has("TotalCount")) {
            count = top.optInt("TotalCount");
        }
        // Without a "Books" key nothing further runs, and the refresh indicator is not changed
        // here.
        if (top.has("Books")) {
            JSONArray books = top.optJSONArray("Books");
            if (books != null && books.length() > 0) {
                List<TopBook> topBooks = new ArrayList<>();
                for (int i = 0, len = books.length(); i < len; ++i) {
                    JSONObject item = books.optJSONObject(i);
                    topBooks.add(new TopBook(item));
                }
                outer.onBooksLoaded(refresh, topBooks, count);
            } else {
                outer.setRefreshing(false);
                outer.setIsEmpty(true);
                outer.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(QDHttpResp error) {
        outer.setRefreshing(false);
        outer.setLoadingError(error.getErrorMessage());
        QDToast.show(outer.activity, error.getErrorMessage(), false,ToastHelper.getToastTag(outer.activity));
    }
}
