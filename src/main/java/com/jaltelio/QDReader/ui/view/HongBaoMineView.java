/*
 * Shows a paged, pull-to-refresh list of the user's red-packet entries. Every load goes through
 * loadData, which sets the page number and hands the request to the presenter. The presenter
 * answers through showHongBaos, showError or showEmpty. Results build up in the shared items list,
 * which is cleared only by a replacing result. Paging stops once the count of CONTENT entries
 * reaches the reported total.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.HongBaoDetail;
import com.jaltelio.QDReader.component.entity.HongBaoViewType;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.adapter.HongBaoMineAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.presenter.HongBaoSentPresenter;
import com.jaltelio.QDReader.ui.view2.IHongBaoListPresenter;
import com.jaltelio.QDReader.ui.view2.HongBaoListView;

import java.util.ArrayList;
import java.util.List;

public class HongBaoMineView extends QDRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, HongBaoListView {

    private HongBaoMineAdapter adapter;
    private BaseActivity activity;
    private IHongBaoListPresenter presenter;
    private List<HongBaoDetail> items;
    /**
     * 1-based page index: reset to 1 on refresh and advanced by one on each load-more.
     */
    private int page;
    private int pageSize = 20;

    public HongBaoMineView(Context context) {
        super(context);
        activity = (BaseActivity)context;
        items = new ArrayList<>();
        initScrollListener();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Called once from the constructor: creates the presenter, empty state and adapter, and
     * registers this view as both the refresh and the load-more listener.
     */
    private void initScrollListener() {
       presenter = new HongBaoSentPresenter(activity, this);
        setIsEmpty(false);
        setEmptyLayoutPadingTop(0);
        setEmptyView(activity.getString(R.string.hongbao_mine_empty), R.drawable.v6_ic_hongbao_empty, false);
        adapter = new HongBaoMineAdapter(activity);
        adapter.setListMode(2);
        setAdapter(adapter);
        setOnRefreshListener(this);
        setOnLoadMoreListener(this);
    }

    public void initView() {
        loadData(true, true);
    }

    private void loadData(boolean isRefresh, boolean isLoading) {

        // With no network, the page counter is left as it is and no request is made.
        if (!NetworkUtils.isNetworkAvailable()) {
            setLoadingError(ErrorCode.getResultMessage(-10004));
            return;
        }

        if (isRefresh) {
            page = 1;
            setLoadMoreComplete(false);
        } else {
            page = page + 1;
        }
        // Load-more passes false, so the spinner appears only for the initial load and for
        // pull-to-refresh.
        if (isLoading) {
            setRefreshing(true);
        }

        presenter.loadHongBaos(page, pageSize, isRefresh, items);
    }

    @Override
    public void showHongBaos(List<HongBaoDetail> data, boolean replace, int total) {
        // A null or empty page changes nothing here; spinner and empty state are left to showEmpty
        // or showError.
        if (data != null && data.size() > 0) {
            if (replace) {
                items.clear();
            }

            items.addAll(data);

            // Only CONTENT-type entries count against total. For example, total 40 with 40 content
            // rows plus some other rows stops further load-more.
            if (total <= getContentCount()) {
                setLoadMoreComplete(true);
            }

            adapter.setItems(items);
            // Only a refreshing load turned the spinner on in loadData, so only a replacing result
            // turns it off.
            if (replace) {
                setRefreshing(false);
            }
        }
    }

    @Override
    public void showError(String errorMessageStr) {
        setRefreshing(false);
        setLoadingError(errorMessageStr);
        QDToast.show(this.activity, errorMessageStr, false, CommonUtil.getToastTag(this.activity));
    }

    @Override
    public void showEmpty() {
        setRefreshing(false);
        setIsEmpty(true);
        adapter.setItems(new ArrayList<HongBaoDetail>());
    }

    /**
     * Detaches and drops the presenter. loadData calls the presenter without a null check, so it
     * must not run after this.
     */
    public void updateEmptyView() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public void onRefresh() {
        loadData(true, true);
    }

    @Override
    public void onLoadMore() {
        loadData(false, false);
    }

    @Override
    public void setPresenter(IHongBaoListPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Walks every item on each call, so the cost grows with the list length.
     */
    private int getContentCount() {

        List<HongBaoDetail> tempList = new ArrayList<>();
        for (HongBaoDetail item : items) {
            if (item.getViewType() == HongBaoViewType.CONTENT)
                tempList.add(item);
        }
        return tempList.size();
    }
}
