/*
 * Loads a paged, filterable list of book lists from the server into a pull-to-refresh list. A pull
 * resets to page 1 and replaces the content, while load-more asks for the next page and appends
 * it. Both go through setRefreshingInternal, whose loading flag lets only one request run at a
 * time. The host context supplies the filter ids, and if it implements Resettable it is asked to
 * show the empty view when a first load brings nothing.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.entity.BookListSummary;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.activity.RecomBookListWholeActivity;
import com.jaltelio.QDReader.ui.adapter.RecomBookListSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecomBookListWholeView extends QDRefreshLayout {
    /**
     * Sent with every search; the AttributeSet constructors keep the default of 2.
     */
    private int type = 2;
    private int pageSize = 20;
    /**
     * The 1-based page to request next; it advances only after a page that brought items.
     */
    private int pageIndex = 1;

    private List<BookListSummary> books;

    private RecomBookListSimpleAdapter adapter;

    private Resettable callback;
    /**
     * Set before each request and cleared in both callbacks, so a pull or load-more made while a
     * request is pending is ignored.
     */
    boolean loading = false;

    public RecomBookListWholeView(Context context, int type) {
        super(context);
        this.type = type;

        initView();
    }

    public RecomBookListWholeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecomBookListWholeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundColor(getContext().getResources().getColor(R.color.app_background_white));
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRefreshingInternal(true);
            }
        });
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                setRefreshingInternal(false);
            }
        });

        setIsEmpty(false);

        adapter = new RecomBookListSimpleAdapter(getContext(), "RecomBookListWholeView");
        setAdapter(adapter);

        if (getContext() instanceof Resettable) {
            callback = (Resettable) getContext();
        }
    }

    public void setRefreshingInternal(final boolean isRefresh) {
        // The request is skipped with an error message only when the device reports neither an
        // available network nor Wi-Fi.
        if (!NetworkUtils.isNetworkAvailable() && !NetworkUtils.isWifi()) {
            setLoadingError(ErrorCode.getResultMessage(-10004));
            return;
        }

        if (loading) {
            Logger.d("RecomBookListWholeView", "Loading Data now, please wait.");
            return;
        }

        // A refresh restarts from page 1, re-enables load-more and scrolls to the top before
        // asking again.
        if (isRefresh) {
            pageIndex = 1;
            setLoadMoreComplete(false);
            scrollToPosition(0);
        }
        setRefreshing(isRefresh);

        // The context must be a RecomBookListWholeActivity; the cast reads the current filter ids
        // from it.
        String filterStr = ((RecomBookListWholeActivity) getContext()).getFilterIdsString();
        Logger.d("RecomBookListWholeView", "filter parameter：" + filterStr);

        loading = true;
        BookListApi.searchBooks(getContext(), !isRefresh, pageSize, pageIndex, type, filterStr, new JsonHttpCallback() {

            @Override
            public void onJsonSuccess(JSONObject jsonObject, String message, int status) {
                loading = false;

                // Success needs Result 0 and a Data key; otherwise the server's Message, or the
                // transport message when that is absent, goes to onFailure.
                int result = jsonObject.optInt("Result", -1);
                message = jsonObject.optString("Message", message);

                if (result == 0 && jsonObject.has("Data")) {
                    JSONArray array = null;
                    JSONObject data = jsonObject.optJSONObject("Data");
                    if (data != null) {
                        array = data.optJSONArray("BookList");
                    }

                    // A missing BookList yields null, which appendBooks treats as the end of the
                    // list.
                    List<BookListSummary> booklist = parseBookList(array);
                    appendBooks(isRefresh, booklist);

                    updateEmptyView();
                } else {
                    onFailure(null, message);
                }
            }

            @Override
            public void onFailure(QDHttpResp response, String message) {
                loading = false;
                // Stops the spinner and shows the message; pageIndex and books are left unchanged,
                // so a retry asks for the same page.
                setRefreshing(false);
                setLoadingError(message);
            }
        });
    }


    private List<BookListSummary> parseBookList(JSONArray array) {
        // Returns null rather than an empty list for a missing or empty array.
        if (array == null || array.length() < 1) {
            return null;
        }

        ArrayList<BookListSummary> list = new ArrayList<BookListSummary>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                BookListSummary summary = new BookListSummary();

                // Missing fields fall back to defaults: -1 for the id and type, empty strings for
                // text and 0 for counts.
                summary.setId(obj.optLong("Id", -1));
                summary.setName(obj.optString("Name", ""));

                summary.setDes(obj.optString("Des", ""));
                summary.setAuthorHead(obj.optString("OwnerIconUrl", ""));
                summary.setAuthorName(obj.optString("OwnerName", ""));

                summary.setBookCount(obj.optInt("BookCount", 0));
                summary.setCollectCount(obj.optInt("CollectCount"));
                summary.setBookListTypeId(obj.optInt("Type", -1));
                summary.setBookListType(obj.optString("Label", ""));

                JSONArray bookIds = obj.optJSONArray("ThreeBookIds");
                if (bookIds != null) {
                    // Each cover id is taken by its position in ThreeBookIds, and absent positions
                    // become -1; without the array, the covers are left unset.
                    summary.setCoverBookId1(bookIds.optInt(1, -1));
                    summary.setCoverBookId0(bookIds.optInt(0, -1));
                    summary.setCoverBookId2(bookIds.optInt(2, -1));
                }

                list.add(summary);
            }
        }
        return list;
    }

    private void appendBooks(boolean isRefresh, List<BookListSummary> list) {
        if (books == null) {
            books = new ArrayList();
        }
        // A refresh clears old entries even when the new page is empty, so an empty first page
        // leaves the list empty.
        if (isRefresh) {
            books.clear();
        }
        if (list == null || list.size() == 0) {
            // An empty page marks load-more as finished and does not advance pageIndex.
            setLoadMoreComplete(true);
            return;
        }
        books.addAll(list);
        // Example: a refresh that returns 20 items leaves pageIndex at 2, so the next load-more
        // requests page 2.
        pageIndex++;
    }

    final void updateEmptyView() {
        setRefreshing(false);
        // A pageIndex of 1 here means no page has brought items since the last refresh. The host's
        // empty view is shown only then, with no books and no error view showing; otherwise the
        // adapter gets the current list and is told to redraw.
        if (callback != null && pageIndex == 1 && (books == null || books.isEmpty()) && !isErrorViewShowing()) {
            callback.showEmptyView();
        } else {
            if (adapter == null) {
                adapter = new RecomBookListSimpleAdapter(getContext(), "RecomBookListWholeView");
                adapter.setBooks(books);
                setAdapter(adapter);
            } else {
                adapter.setBooks(books);
                adapter.notifyDataChanged();
            }
        }
    }

}
