/*
 * Turns one author reply into the rows of a multi-type list. onCreate finds the list views, gives
 * the adapter the shared items list and calls loadData. loadData asks UserApi.loadAuthorBooks for
 * data, and ListCallback screens out failed replies before onLoaded runs. showAuthorData then
 * rebuilds items in a fixed order: card, dynamics, fans, works, recommended books, book lists,
 * notices. A pull on the list calls onRefresh, which runs the same load again and replaces every
 * row.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.entity.BookListSummary;
import com.jaltelio.QDReader.component.entity.book.AuthorInfo;
import com.jaltelio.QDReader.component.entity.book.BaseResult;
import com.jaltelio.QDReader.component.entity.book.BookDateList;
import com.jaltelio.QDReader.component.entity.book.BookItemList;
import com.jaltelio.QDReader.component.entity.book.FansPage;
import com.jaltelio.QDReader.component.entity.book.NoticeList;
import com.jaltelio.QDReader.component.entity.book.TagList;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.adapter.AuthorMultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Author page ("AuthorId", optional "AuthorName" as the title until the data arrives): author
 * card, dynamics, fans, works, recommended books, book lists and notices, each shown only when
 * the reply holds it. The item type numbers are AuthorMultiTypeAdapter's view types.
 */
public class AuthorWritedBooksActivity extends BaseListActivity {

    private AuthorMultiTypeAdapter adapter;
    /**
     * The same list object is handed to the adapter in onCreate and refilled in place by
     * showAuthorData, so its rows are whatever the last successful load built.
     */
    private final List<BaseResult> items = new ArrayList<BaseResult>();
    /**
     * This is 0 when the intent carries no "AuthorId". It is sent with every request and given to
     * the fans row as its cursor.
     */
    private long authorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findListViews assigns titleView and refreshLayout, so it must run before either is
        // touched below.
        findListViews(R.layout.activity_author_writed_books);
        authorId = getIntent().getLongExtra("AuthorId", 0);
        String name = getIntent().getStringExtra("AuthorName");
        // A null or empty name keeps the layout's title; the server's author name replaces it once
        // the card row is built.
        if (!TextUtils.isEmpty(name)) {
            titleView.setText(name);
        }
        adapter = new AuthorMultiTypeAdapter(this);
        // items is still empty here; the adapter shows rows only after showAuthorData fills this
        // same list.
        adapter.setItems(items);
        refreshLayout.setAdapter(adapter);
        // When offline, loadData returns without a request, and isNetworkReady has already put the
        // no-network error in the list.
        loadData();
    }

    private void loadData() {
        if (!isNetworkReady()) {
            return;
        }
        // The refresh circle turned on here is turned off by ListCallback on both success and
        // failure.
        refreshLayout.setRefreshing(true);
        UserApi.loadAuthorBooks(this, authorId, new ListCallback() {
            @Override
            protected void onLoaded(JSONObject json) {
                JSONObject data = json.optJSONObject("Data");
                // A Result 0 reply that lacks a Data object shows its Message as the error, and
                // the rows already on screen stay.
                if (data == null) {
                    refreshLayout.setLoadingError(json.optString("Message"));
                    return;
                }
                showAuthorData(data);
            }
        });
    }

    private void showAuthorData(JSONObject data) {
        // Clearing first makes a refresh replace the rows instead of adding a second copy of each
        // section.
        items.clear();
        JSONObject authorInfo = data.optJSONObject("authorInfo");
        if (authorInfo != null) {
            AuthorInfo info = new AuthorInfo(authorInfo, 1);
            items.add(info);
            titleView.setText(info.getAuthorName());
        }
        JSONArray dynamicList = data.optJSONArray("dynamicList");
        // An absent or empty array adds no row, so the adapter is never given an empty section.
        if (dynamicList != null && dynamicList.length() > 0) {
            items.add(new BookDateList(dynamicList, 2));
        }
        JSONObject fansInfo = data.optJSONObject("fansInfo");
        if (fansInfo != null) {
            FansPage fansPage = new FansPage(fansInfo, 3);
            fansPage.setCursor(authorId);
            items.add(fansPage);
        }
        JSONArray bookList = data.optJSONArray("bookList");
        if (bookList != null && bookList.length() > 0) {
            items.add(new BookItemList(bookList, 4));
        }
        // Both lists go through addTagList, which tags them as types 5 and 6.
        addTagList(data.optJSONArray("recomBookList"), 5);
        addTagList(data.optJSONArray("bookListList"), 6);
        JSONArray noticeList = data.optJSONArray("noticeList");
        if (noticeList != null && noticeList.length() > 0) {
            items.add(new NoticeList(noticeList, 7));
        }
        // An author with nothing to show gets the empty row (type 0).
        if (items.isEmpty()) {
            items.add(new BaseResult(0));
        }
        // The adapter gets the same list again, and notifyDataSetChanged redraws every row.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Skips a null or empty array. Entries that are not JSON objects are dropped, so an array of
     * three with one null yields a TagList of two summaries. An array with no objects at all still
     * adds a TagList with no summaries.
     */
    private void addTagList(JSONArray array, int type) {
        if (array == null || array.length() == 0) {
            return;
        }
        List<BookListSummary> summaries = new ArrayList<BookListSummary>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                summaries.add(new BookListSummary(item));
            }
        }
        TagList tagList = new TagList(type);
        tagList.setTags(summaries);
        items.add(tagList);
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
