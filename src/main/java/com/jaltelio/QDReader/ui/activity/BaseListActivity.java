package com.jaltelio.QDReader.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;

import org.json.JSONObject;

/**
 * A screen of a back button, a title and one QDRefreshLayout list filled from the server (the
 * audio square, topic and section lists, the author page, the store's special topics). Pulling
 * the list calls onRefresh; a ListCallback shows what the server answers.
 */
public abstract class BaseListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    protected QDRefreshLayout refreshLayout;
    protected TextView titleView;
    /** The page a paged list asks for, from 1. */
    protected int pageIndex;

    /** Shows layoutId and finds its title, back button (tvBackBtn) and list (recycleView). */
    protected void findListViews(int layoutId) {
        setContentView(layoutId);
        titleView = (TextView) findViewById(R.id.tvTitle);
        findViewById(R.id.tvBackBtn).setOnClickListener(this);
        refreshLayout = (QDRefreshLayout) findViewById(R.id.recycleView);
        refreshLayout.setOnRefreshListener(this);
    }

    /** Offline, the list shows the no-network error and false comes back: nothing is to be asked. */
    protected boolean isNetworkReady() {
        if (!NetworkUtils.isNetworkAvailable()) {
            refreshLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
            return false;
        }
        return true;
    }

    /**
     * For a paged list: false when offline, as isNetworkReady. Else a refresh starts again at page
     * 1, allowing load-more again, with the refresh circle turning; a load-more moves on a page.
     */
    protected boolean startPage(boolean isRefresh) {
        if (!isNetworkReady()) {
            return false;
        }
        if (isRefresh) {
            pageIndex = 1;
            refreshLayout.setLoadMoreComplete(false);
            refreshLayout.setRefreshing(true);
        } else {
            pageIndex++;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvBackBtn) {
            finish();
        }
    }

    /**
     * The answer to a list request: the refresh circle stops; a Result 0 answer goes to onLoaded,
     * a failed request or any other Result shows its message in the list.
     */
    protected abstract class ListCallback extends HttpCallback {

        protected abstract void onLoaded(JSONObject json);

        @Override
        public void onFailure(QDHttpResp resp) {
            refreshLayout.setRefreshing(false);
            if (pageIndex > 1) {
                pageIndex--;
            }
            refreshLayout.setLoadingError(resp.getErrorMessage());
        }

        @Override
        public void onSuccess(QDHttpResp resp) {
            refreshLayout.setRefreshing(false);
            JSONObject json = resp.getJson();
            if (json == null || json.optInt("Result", -1) != 0) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                refreshLayout.setLoadingError(json != null ? json.optString("Message") : resp.getErrorMessage());
                return;
            }
            onLoaded(json);
        }
    }
}
