/*
 * A pull-to-refresh, load-more ranking list of HongBaoRankItem rows for one sort id, fetched in
 * pages of 20 through HongBaoApi.requestRichTop. loadCategory starts the first load,
 * pull-to-refresh reloads page 1, and load-more requests the next page. Each request carries a
 * RichUserCallback, which parses the reply and then calls onRichUsersLoaded or sets the empty and
 * error states here. Load-more ends at TotalCount or at 500 rows.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.HongBaoApi;
import com.jaltelio.QDReader.component.entity.HongBaoRankItem;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.adapter.RankHongBaoAdapter;

import java.util.ArrayList;
import java.util.List;

public class RichUserLayout extends QDRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    /**
     * activity and adapter are package-private because RichUserCallback reads them directly.
     */
    BaseActivity activity;
    private int page;
    private int sortId;
    private List<HongBaoRankItem> items = new ArrayList<>();
    /**
     * The first loadCategory call clears it and nothing in this class sets it back, so later calls
     * do nothing.
     */
    boolean canLoad = true;
    private int pageSize = 20;
    RankHongBaoAdapter adapter;

    public RichUserLayout(Context context) {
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
        setEmptyView(activity.getString(R.string.rich_top_empty),
                R.drawable.v6_ic_book_top_empty, false);
        updateEmptyView();
    }

    public void loadCategory(int id) {
        if (canLoad) {
            setRefreshing(true);
            sortId = id;
            loadRichUsers(true, false);
            canLoad = false;
        }
    }

    private void updateEmptyView() {
        if (adapter == null) {
            adapter = new RankHongBaoAdapter(activity);
        }
        setAdapter(adapter);
    }

    private void loadRichUsers(boolean refresh, boolean showRefresh) {
        if (!NetworkUtils.isNetworkAvailable()) {
            // Without a network, no request is sent and page keeps its value.
            setLoadingError(ErrorCode.getResultMessage(-10004));
            return;
        }
        if (refresh) {
            page = 1;
            setLoadMoreComplete(false);
        } else {
            ++page;
        }
        if (showRefresh) {
            setRefreshing(true);
        }
        HongBaoApi.requestRichTop(activity, page, pageSize, sortId,
                new RichUserCallback(this, refresh));
    }

    void onRichUsersLoaded(boolean refresh, List<HongBaoRankItem> richUsers, int count) {
        if (richUsers != null) {
            if (refresh) {
                setRefreshing(false);
                items.clear();
            }
            items.addAll(richUsers);
            // With a TotalCount of 45, the third page brings items to 45 and ends load-more.
            // Without a TotalCount, count is 0 and only the cap ends it, after 25 full pages of
            // 20.
            if (items.size() == count || items.size() >= 500) {
                setLoadMoreComplete(true);
            }
            // The constructor already sets the adapter; this branch creates and attaches one only
            // if it is missing.
            if (adapter == null) {
                adapter = new RankHongBaoAdapter(activity);
                setAdapter(adapter);
                adapter.setItems(items);
            } else {
                adapter.setItems(items);
            }
        }

    }

    @Override
    public void onRefresh() {
        loadRichUsers(true, true);
    }

    @Override
    public void onLoadMore() {
        loadRichUsers(false, false);
    }
}
