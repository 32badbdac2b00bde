/*
 * A pull-to-refresh grid whose header comes from a FreeReadInfo; the layout serves as the
 * RecommendView of a PagedListPresenter. Pull-to-refresh and load-more both go through
 * setRefreshingInternal, which shows the spinner and asks the presenter for a page. The presenter
 * answers through showRecommendItem or showLoadError. initView detaches the presenter, and after
 * that no load can be requested unless setPresenter supplies a new one.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.FreeReadInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.adapter.FreeReadAdapter;
import com.jaltelio.QDReader.ui.presenter.PagedListPresenter;
import com.jaltelio.QDReader.ui.view2.RecommendPresenter;
import com.jaltelio.QDReader.ui.view2.RecommendView;

public class GridBookLayout extends QDRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, RecommendView {

    private int sId;
    private FreeReadAdapter adapter;
    private Context context;
    private RecommendPresenter presenter;

    public GridBookLayout(Context context) {
        super(context);
        this.context = context;

        updateEmptyView();
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void updateEmptyView() {
        // The column count is the screen width divided by the length_100 dimension, rounded down:
        // 1080 px over 300 px gives 3.
        setRowCount(ScreenUtil.getScreenWidth() / context.getResources().getDimensionPixelSize(R.dimen.length_100));
        presenter = new PagedListPresenter(context, this);

        adapter = new FreeReadAdapter(context);
        setAdapter(adapter);
        setOnRefreshListener(this);
        setOnLoadMoreListener(this);
    }

    public void setSId(int sId) {
        this.sId = sId;
    }

    public void setRefreshingInternal(boolean isRefresh){
        setRefreshing(true);
        presenter.loadRecommendPage(sId, isRefresh);
    }

    @Override
    public void onRefresh() {
        setRefreshingInternal(true);
    }

    @Override
    public void onLoadMore() {
        setRefreshingInternal(false);
    }

    @Override
    public void showRecommendItem(FreeReadInfo freeReadInfo, boolean isRefresh) {
        setRefreshing(false);
        adapter.setHeader(freeReadInfo);

        // A refresh turns load-more back on and any load-more reply ends it, so only one load-more
        // follows each refresh.
        if (isRefresh) {
            setLoadMoreComplete(false);
        } else {
            setLoadMoreComplete(true);
        }
    }

    @Override
    public void showLoadError(QDHttpResp error) {
        setRefreshing(false);
        // Code -10004 shows the error inside the layout; any other code shows only a toast.
        if (error.getCode() == -10004) {
            setLoadingError(error.getErrorMessage());
        } else {
            QDToast.show(context, error.getErrorMessage(), false);
        }
    }

    @Override
    public void setPresenter(RecommendPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Detaches and drops the presenter, so onRefresh and onLoadMore must not run afterwards unless
     * setPresenter supplies a new one.
     */
    public void initView() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
