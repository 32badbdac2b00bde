/*
 * A pull-to-refresh, load-more list of HongBaoDetail entries, serving as the HongBaoListView of a
 * HongBaoReceivedPresenter. loadHongBao keeps track of the page number and sends the page, a size
 * of 20, the refresh flag and the items list to the presenter. The presenter answers through
 * showHongBaos, showEmpty or showError. A refresh replaces items and a load-more appends to them.
 * updateEmptyView detaches the presenter, so loads must not be requested after it.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.HongBaoDetail;
import com.jaltelio.QDReader.component.entity.HongBaoViewType;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.adapter.HongBaoMineAdapter;
import com.jaltelio.QDReader.ui.presenter.HongBaoReceivedPresenter;
import com.jaltelio.QDReader.ui.view2.IHongBaoListPresenter;
import com.jaltelio.QDReader.ui.view2.HongBaoListView;

import java.util.ArrayList;
import java.util.List;

public class HongBaoMineLayout extends QDRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, HongBaoListView {

    private HongBaoMineAdapter adapter;
    private IHongBaoListPresenter presenter;
    private BaseActivity activity;
    private int page;
    private List<HongBaoDetail> items;
    private int pageSize = 20;

    public HongBaoMineLayout(Context context) {
        super(context);
        // The context must be a BaseActivity, or this cast throws.
        activity = (BaseActivity) context;
        items = new ArrayList<HongBaoDetail>();
        initScrollListener();
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initScrollListener() {
        presenter = new HongBaoReceivedPresenter(activity, this);

        setIsEmpty(false);

        setEmptyView(activity.getString(R.string.hongbao_mine_empty),
                R.drawable.v6_ic_hongbao_empty, false);

        adapter = new HongBaoMineAdapter(activity);
        adapter.setListMode(1);
        setAdapter(adapter);
        setOnRefreshListener(this);
        setOnLoadMoreListener(this);
    }

    public void initView() {
        loadHongBao(true, true);
    }

    private void loadHongBao(boolean refresh, boolean showRefresh) {
        // Without a network, nothing is sent and page keeps its value.
        if (!NetworkUtils.isNetworkAvailable()) {
            setLoadingError(ErrorCode.getResultMessage(-10004));
            return;
        }
        if (refresh) {
            this.page = 1;
            setLoadMoreComplete(false);
        } else {
            ++this.page;
        }

        if (showRefresh) {
            setRefreshing(true);
        }

        presenter.loadHongBaos(page, pageSize, refresh, items);
    }


    @Override
    public void showHongBaos(List<HongBaoDetail> beans, boolean refresh, int count) {
        // An empty or null page leaves the list and refresh indicator unchanged. Emptiness is
        // reported separately through showEmpty.
        if (beans != null && beans.size() > 0) {
            if (refresh) {
                items.clear();
            }
            items.addAll(beans);
            // Only CONTENT entries count toward the total. With a count of 45, content counts of
            // 20, 40 and then 45 end load-more on the third page, whatever other view types the
            // list also holds.
            if (count <= getContentCount()) {
                setLoadMoreComplete(true);
            }
            adapter.setItems(items);
            // Load-more replies leave the spinner alone, because loadHongBao does not switch it on
            // for them.
            if (refresh) {
                setRefreshing(false);
            }

        }
    }

    @Override
    public void showError(String error) {
        setRefreshing(false);
        setLoadingError(error);
        QDToast.show(activity, error, false,ToastHelper.getToastTag(activity));
    }

    @Override
    public void showEmpty() {
        setRefreshing(false);
        setIsEmpty(true);
        // The adapter gets a fresh empty list, while items keeps its entries until the next
        // refresh clears them.
        adapter.setItems(new ArrayList<HongBaoDetail>());
    }

    @Override
    public void setPresenter(IHongBaoListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Detaches and drops the presenter; a later refresh or load-more needs setPresenter to supply
     * a new one first.
     */
    public void updateEmptyView() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public void onRefresh() {
        loadHongBao(true, true);
    }

    @Override
    public void onLoadMore() {
        loadHongBao(false, false);
    }

    /**
     * Counts the entries whose view type is CONTENT and skips every other view type in items.
     */
    private int getContentCount(){
        List<HongBaoDetail> list = new ArrayList<>();
        for(HongBaoDetail obj:items){
            if(obj.getViewType() == HongBaoViewType.CONTENT){
                list.add(obj);
            }
        }
        return list.size();
    }
}
