/*
 * A pull-to-refresh view that lists the books for one category id and serves as the CategoryView
 * of a FeaturedPresenter. getChildView builds a NestedScrollView around a QDRecyclerView, and the
 * constructor then attaches the adapter and refresh listener to that list. initView, which also
 * runs on every pull-to-refresh, clears the items, shows the spinner and asks the presenter for
 * the books of the current sId. The presenter answers through showBooks or showLoadError. Callers
 * set sId before loading and call onDestroy to detach the presenter and cancel the adapter's
 * countdown.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookDetail;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerView;
import com.jaltelio.QDReader.framework.widget.recyclerview.layoutmanager.SpeedLayoutManager;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.adapter.FreeAreaAdapter;
import com.jaltelio.QDReader.ui.presenter.FeaturedPresenter;
import com.jaltelio.QDReader.ui.view2.CategoryPresenter;
import com.jaltelio.QDReader.ui.view2.CategoryView;

import java.util.ArrayList;
import java.util.List;

public class BookListLayout extends QDRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, CategoryView {

    /**
     * Category id sent to the presenter; it stays 0 unless setSId runs before initView.
     */
    private int sId;
    private FreeAreaAdapter adapter;
    private CategoryPresenter presenter;
    /**
     * Refilled in place by showBooks and handed to the adapter each time; initView empties it
     * before each new request.
     */
    private List<BookDetail> items = new ArrayList();
    private QDRecyclerView recyclerView;
    private NestedScrollView scrollView;

    public BookListLayout(Context context) {
        super(context);

        initViews();
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected View getChildView() {
        // Built only on the first call; later calls return the same scroll view, so the recycler
        // view and its layout manager are created once.
        if (scrollView == null) {
            scrollView = new NestedScrollView(getContext());
            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            recyclerView = new QDRecyclerView(getContext());
            // Nested scrolling is off on the list so that the outer NestedScrollView does the
            // scrolling.
            recyclerView.setNestedScrollingEnabled(false);
            // 1 = vertical orientation
            recyclerView.setLayoutManager(new SpeedLayoutManager(getContext(), 1));

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            scrollView.addView(recyclerView, layoutParams);
        }

        return scrollView;
    }

    private void initViews() {
        // The presenter is given this view and reports back through showBooks and showLoadError.
        presenter = new FeaturedPresenter(getContext(), this);

        adapter = new FreeAreaAdapter(getContext());
        // recyclerView is assigned only in getChildView, so that method must already have run;
        // otherwise this call dereferences null.
        recyclerView.setAdapter(adapter);
        setOnRefreshListener(this);
    }

    public void setSId(int sId) {
        this.sId = sId;
    }

    public void initView() {
        items.clear();
        setRefreshing(true);
        presenter.loadCategoryBooks(sId);
    }

    @Override
    public void onRefresh() {
        initView();
    }

    @Override
    public void showBooks(List<BookDetail> bookList) {
        items.clear();
        // A null or empty list still clears the items, stops the spinner and gives the adapter an
        // empty list.
        if (bookList != null && bookList.size() > 0) {
            items.addAll(bookList);
        }
        setRefreshing(false);
        adapter.setItems(items);
    }

    @Override
    public void showLoadError(QDHttpResp error) {
        setRefreshing(false);
        // Code -10004 shows the message in the layout's loading-error state; any other code keeps
        // the current content and shows only a toast.
        if (error.getCode() == -10004) {
            setLoadingError(error.getErrorMessage());
        } else {
            QDToast.show(getContext(), error.getErrorMessage(), false);
        }
    }

    @Override
    public void setPresenter(CategoryPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Resumes the adapter's countdown; initScrollListener is the matching call that pauses it.
     */
    public void updateEmptyView() {
        if(adapter != null) {
            adapter.resumeCountdown();
        }
    }

    public void initScrollListener() {
        if(adapter != null) {
            adapter.pauseCountdown();
        }
    }

    /**
     * Detaches and drops the presenter so its replies no longer reach this view; a second call
     * skips that step because presenter is then null. initView must not run afterwards, since it
     * uses the presenter.
     */
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if(adapter != null) {
            adapter.cancelCountdown();
        }
    }
}
