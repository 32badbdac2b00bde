/*
 * A pull-to-refresh, load-more book-top list for one category, fetched in pages of 20 through
 * HongBaoApi.requestBookTop. loadCategory starts the first load, pull-to-refresh reloads page 1,
 * and load-more requests the next page. Each request carries a BookTopCallback, which parses the
 * reply and then calls onBooksLoaded or sets the empty and error states on this layout. loadBooks
 * and onBooksLoaded keep page, items and the load-more-complete flag in step.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.HongBaoApi;
import com.jaltelio.QDReader.component.entity.TopBook;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.adapter.HongbaoTopAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookTopLayout extends QDRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    /**
     * adapter and activity are package-private because BookTopCallback reads them directly.
     */
    HongbaoTopAdapter adapter;
    BaseActivity activity;
    private int page;
    private int categoryId;
    private List<TopBook> items = new ArrayList<>();
    /**
     * The first loadCategory call clears it and nothing in this class sets it back, so later calls
     * are ignored.
     */
    boolean canLoad = true;
    private int pageSize = 20;

    public BookTopLayout(Context context) {
        super(context);
        // The context must be a BaseActivity, or this cast throws.
        activity = (BaseActivity) context;
        initView();
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initView() {
        setOnRefreshListener(this);
        setOnLoadMoreListener(this);
        setBackgroundColor(getResources().getColor(R.color.white));
        setIsEmpty(false);
        setEmptyLayoutPadingTop(0);
        setEmptyView(activity.getString(R.string.book_top_empty),
                R.drawable.v6_ic_book_top_empty, false);
        updateEmptyView();
    }

    public void loadCategory(int id) {
        if (canLoad) {
            setRefreshing(true);
            categoryId = id;
            // showRefresh is false because the spinner was already switched on just above.
            loadBooks(true, false);
            canLoad = false;
        }
    }

    private void updateEmptyView() {
        if (adapter == null) {
            adapter = new HongbaoTopAdapter(activity);
        }
        setAdapter(adapter);
    }

    private void loadBooks(boolean refresh, boolean showRefresh) {
        // Without a network, no request is sent and page and the load-more flag keep their values.
        if (!NetworkUtils.isNetworkAvailable()) {
            setLoadingError(ErrorCode.getResultMessage(-10004));
            return;
        }
        if (refresh) {
            page = 1;
            // Turns load-more back on in case an earlier final page switched it off.
            setLoadMoreComplete(false);
        } else {
            // page advances before the request is sent: after page 1, successive load-mores ask
            // for 2, 3 and so on.
            ++page;
        }
        if (showRefresh) {
            setRefreshing(true);
        }
        HongBaoApi.requestBookTop(activity, page, pageSize, categoryId,
                new BookTopCallback(this, refresh));
    }

    void onBooksLoaded(boolean refresh, List<TopBook> topBooks, int count) {
        if (topBooks != null) {
            if (refresh) {
                setRefreshing(false);
                items.clear();
            }
            items.addAll(topBooks);
            // Completion needs an exact match or a page shorter than pageSize. With a TotalCount of 45,
            // pages of 20, 20 and 5 end load-more. A TotalCount of 0 (missing) never matches a non-empty list.
            if (items.size() == count || topBooks.size() < pageSize) {
                setLoadMoreComplete(true);
            }
            if (adapter != null) {
                adapter.setBooks(items);
            }
        }

    }


    @Override
    public void onRefresh() {
        loadBooks(true, true);
    }

    @Override
    public void onLoadMore() {
        loadBooks(false, false);
    }
}
