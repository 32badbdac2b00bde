/*
 * Shows a single-page, pull-to-refresh book list for the id set through setSId. Each refresh asks
 * the presenter for that id's feed. The presenter answers through showFeedItems, which replaces
 * the whole list, or through showLoadError. initView detaches and drops the presenter.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.adapter.LimitFreeBookAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.presenter.DetailListPresenter;
import com.jaltelio.QDReader.ui.view2.FeedPresenter;
import com.jaltelio.QDReader.ui.view2.FeedView;

import java.util.ArrayList;
import java.util.List;

public class RankListView extends com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout implements
        SwipeRefreshLayout.OnRefreshListener, FeedView {

    private LimitFreeBookAdapter adapter;
    private Context context;
    /**
     * setSId must be called before a load; otherwise the default 0 is requested.
     */
    private int sId;
    private List<BookStoreItem> items;
    private FeedPresenter presenter;

    public RankListView(Context context) {
        super(context);
        this.context = (BaseActivity) context;
        items = new ArrayList<>();
        updateEmptyView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Called once from the constructor: creates the presenter and adapter and registers the
     * refresh listener.
     */
    private void updateEmptyView() {
        presenter = new DetailListPresenter(context, this);
        adapter = new LimitFreeBookAdapter(context);
        setAdapter(adapter);
        setOnRefreshListener(this);
    }

    public void setSId(int sId) {
        this.sId = sId;
    }

    /**
     * The spinner is shown whatever the flag. isRefresh is only passed on to the presenter, and onRefresh
     * passes false.
     */
    public void setRefreshingInternal(boolean isRefresh) {
        setRefreshing(true);
        presenter.loadFeedPage(sId, true, isRefresh);
    }

    @Override
    public void onRefresh() {
        setRefreshingInternal(false);
    }

    @Override
    public void showFeedItems(List<BookStoreItem> data) {
        // The list is cleared even when data is null or empty, so an empty answer blanks the list.
        items.clear();
        if(data != null && data.size() > 0){
            items.addAll(data);
        }
        setRefreshing(false);
        adapter.setBooks(items);
    }

    @Override
    public void showLoadError(QDHttpResp error) {
        setRefreshing(false);
        // Only the no-network code -10004 goes to the in-layout error view. Any other error shows
        // a toast and keeps the current list.
        if (error.getCode() == -10004) {
            setLoadingError(error.getErrorMessage());
        } else {
            QDToast.show(context, error.getErrorMessage(), false);
        }
    }

    @Override
    public void setPresenter(FeedPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A later refresh would call the null presenter, so call this only when the view is done with.
     */
    public void initView() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
