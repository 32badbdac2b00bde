package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.CategoryApi2;
import com.jaltelio.QDReader.component.entity.ActivityBanner;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.SpecialTopicAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The book store's special topics for the site in "SettingSiteTypeId", paged from
 * Urls.getBookStoreSpecialTopicListUrl; each topic opens its own page from SpecialTopicAdapter.
 */
public class BookStoreSpecialTopicActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private static final int PAGE_SIZE = 20;

    private QDRefreshLayout refreshLayout;
    private SpecialTopicAdapter adapter;
    private final ArrayList<ActivityBanner> topics = new ArrayList<ActivityBanner>();
    private int siteType;
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        siteType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.zhuanti_title);
        findViewById(R.id.tvBackBtn).setOnClickListener(this);
        refreshLayout = (QDRefreshLayout) findViewById(R.id.recycleView);
        adapter = new SpecialTopicAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        if (!NetworkUtils.isNetworkAvailable()) {
            refreshLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
            return;
        }
        if (isRefresh) {
            pageIndex = 1;
            refreshLayout.setLoadMoreComplete(false);
            refreshLayout.setRefreshing(true);
        } else {
            pageIndex++;
        }
        // fetchFilteredList puts its third argument in the page size slot of the URL and its
        // fourth in the page index slot.
        CategoryApi2.fetchFilteredList(this, siteType, PAGE_SIZE, pageIndex, false, new HttpCallback() {
            @Override
            public void onFailure(QDHttpResp resp) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingError(resp.getErrorMessage());
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                refreshLayout.setRefreshing(false);
                JSONObject json = resp.getJson();
                if (json == null || json.optInt("Result", -1) != 0) {
                    refreshLayout.setLoadingError(json != null ? json.optString("Message") : resp.getErrorMessage());
                    return;
                }
                if (isRefresh) {
                    topics.clear();
                }
                JSONArray array = json.optJSONArray("Data");
                int count = array == null ? 0 : array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        topics.add(new ActivityBanner(item));
                    }
                }
                adapter.setItems(topics);
                // A short page is the last one.
                if (count < PAGE_SIZE) {
                    refreshLayout.setLoadMoreComplete(true);
                }
                refreshLayout.setIsEmpty(topics.isEmpty());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvBackBtn) {
            finish();
        }
    }
}
