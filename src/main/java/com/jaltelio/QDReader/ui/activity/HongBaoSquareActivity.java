/*
 * Shows a paged list of HongBaoBookInfo items in a QDRefreshLayout, where pull-to-refresh reloads
 * page one and load-more appends the next page. loadData sets the page number, the refreshing flag
 * and a last-id cursor, then calls the presenter. Results arrive through the HongBaoSquareView
 * methods here, and showHongBaoBooks replaces or extends the list it shares with the adapter.
 * onDestroy detaches the presenter and clears the adapter's pending callbacks.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.HongBaoActionInfo;
import com.jaltelio.QDReader.component.entity.HongBaoBookInfo;
import com.jaltelio.QDReader.component.entity.HongBaoMessageList;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.HongbaoSquareAdapter;
import com.jaltelio.QDReader.ui.presenter.HongBaoSquarePresenter;
import com.jaltelio.QDReader.ui.view2.IHongBaoSquarePresenter;
import com.jaltelio.QDReader.ui.view2.HongBaoSquareView;

import java.util.ArrayList;
import java.util.List;

public class HongBaoSquareActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnLoadMoreListener, HongBaoSquareView {

    private QDRefreshLayout refreshLayout;

    private TextView backButton;
    private TextView titleView;
    private List<HongBaoBookInfo> hongBaoList;
    private IHongBaoSquarePresenter presenter;
    private HongbaoSquareAdapter adapter;
    /**
     * The page most recently requested. loadData resets it to 1 for a first page and adds 1 for
     * each load-more, so a refresh followed by two load-mores requests pages 1, 2 and 3.
     */
    private int pageNumber;
    private int pageSize = 20;
    private boolean refreshing = false;

    public HongBaoSquareActivity() {
        if (false) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Goes through attachPresenter, which ignores null, so passing null keeps the presenter
     * created in setupAdapter.
     */
    @Override
    public void setPresenter(IHongBaoSquarePresenter presenter) {
        attachPresenter(presenter);
    }

    public static void start(Context context) {
        Intent i = new Intent();
        i.setClass(context, HongBaoSquareActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setupAdapter hands it to the adapter. The adapter and this
        // activity share this one list, so it is only ever changed in place.
        hongBaoList = new ArrayList<>();
        setContentView(R.layout.activity_luckypacket_square);

        // Order matters: this call looks up refreshLayout, which the next two calls use, and
        // loadData needs the presenter created in setupAdapter.
        initViews();
        setupAdapter();
        setListeners();
        loadData(true, true);
        StatsReporter.track("qd_P_hbsquare", false);
    }

    private void setupAdapter() {
        presenter = new HongBaoSquarePresenter(this, this);
        adapter = new HongbaoSquareAdapter(this, hongBaoList);
        refreshLayout.setAdapter(adapter);
        // The empty view starts hidden, and only showEmpty switches it on.
        refreshLayout.setIsEmpty(false);
        refreshLayout.setEmptyView(getString(R.string.zanwuhongbao), R.drawable.v6_ic_hongbao_empty, false);
    }


    private void initViews() {
        refreshLayout = (QDRefreshLayout) findViewById(R.id.recycler_view);
        backButton = (TextView) findViewById(R.id.tvBackBtn);
        titleView = (TextView) findViewById(R.id.tvTitle);
        refreshLayout.setLoadMoreEnable(true);
        titleView.setText(getResources().getString(R.string.title_hongbao_square));
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }


    private void loadData(boolean firstPage, boolean isShowLoading) {
        // With no network the request is skipped and pageNumber is left as it was, so the next
        // load-more asks for the same next page again.
        if (!NetworkUtils.isNetworkAvailable()) {
            refreshLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
        } else {
            if (firstPage) {
                pageNumber = 1;
                // Re-enables load-more in case an earlier result had marked the list complete.
                refreshLayout.setLoadMoreComplete(false);
            } else {
                pageNumber = pageNumber + 1;
            }
            if (isShowLoading) {
                refreshLayout.setRefreshing(true);
            }
            // Tells showHongBaoBooks whether the result replaces the list or is appended to it.
            refreshing = firstPage;
            long lastHongBaoId = 0;
            if (!firstPage) {
                // The paging cursor is the id of the last item held, so this branch needs at least
                // one item in the list. First pages send 0.
                lastHongBaoId = hongBaoList.get(hongBaoList.size() - 1).getHongBaoId();
            }
            presenter.loadSquarePage(pageNumber, pageSize, lastHongBaoId);
        }
    }


    @Override
    public void showHongBaoBooks(List<HongBaoBookInfo> bookInfos, int count) {
        if ((bookInfos != null) && (bookInfos.size() > 0)) {
            if (refreshing) {
                hongBaoList.clear();
                refreshLayout.setRefreshing(false);
                refreshLayout.smoothScrollToPosition( 0);
            }
            hongBaoList.addAll(bookInfos);
            // With count 45 and pages of 20, the third page brings the size to 45 and ends paging.
            // With a larger count, five full pages reach the 100 cap.
            if (hongBaoList.size() == count || hongBaoList.size() >= 100) {
                refreshLayout.setLoadMoreComplete(true);
            }
        }
        if (adapter != null) {
            // Runs even when nothing was added. removeDuplicates edits the list in place and
            // returns it, so the adapter still holds the same list.
            hongBaoList = removeDuplicates(hongBaoList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showActions(List<HongBaoActionInfo> hongBaoActionInfos) {
        // A null or empty list keeps whatever topics the adapter already has.
        if ((hongBaoActionInfos != null) && (hongBaoActionInfos.size() > 0)) {
            adapter.setTopics(hongBaoActionInfos);
        }
    }

    @Override
    public void showHotTags(HongBaoMessageList messages) {
        adapter.setHotTags(messages);
    }

    @Override
    public void showError(String msg) {
        // Sets the message only when no error view is showing, so a second error does not replace
        // the first.
        if (!refreshLayout.isErrorViewShowing()) {
            refreshLayout.setLoadingError(msg);
        }
    }

    @Override
    public void showEmpty() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setIsEmpty(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            // Cleared after detachView so this activity no longer holds the presenter.
            presenter = null;
        }
        if (adapter != null) {
            adapter.clearPendingCallbacks();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBackBtn:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        //加载刷新数据
        loadData(true, true);
    }

    @Override
    public void onLoadMore() {
        //加载更多数据
        loadData(false, false);
    }

    public void attachPresenter(IHongBaoSquarePresenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    /**
     * Keeps the first occurrence of each HongBao id and removes later ones in place, keeping
     * order. The inner loop walks down from the end, so a removal never shifts an index still to
     * be checked. Example ids [5, 7, 5, 9, 7]: i = 0 removes index 2, giving [5, 7, 9, 7], then i
     * = 1 removes index 3, giving [5, 7, 9].
     */
    public List<HongBaoBookInfo> removeDuplicates(List<HongBaoBookInfo> list) {
        for (int i = 0; i < list.size() - 1; i++)
            for (int j = list.size() - 1; j > i; j--)
                if (list.get(j).getHongBaoId() == list.get(i).getHongBaoId())
                    list.remove(j);
        return list;
    }
}
