package com.jaltelio.QDReader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.ChapterApi;
import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.AudioListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Audio books of one audio square section ("AudioItemId"), paged like AudioAllActivity. The title
 * is "AudioItemTitle", followed by the optional "ShowTime" range.
 */
public class AudioListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnLoadMoreListener {

    private static final int PAGE_SIZE = 20;

    private QDRefreshLayout refreshLayout;
    private AudioListAdapter audioAdapter;
    private final ArrayList<AudioBook> audioItems = new ArrayList<AudioBook>();
    private long itemId;
    private int pageIndex;
    private int totalCount;

    public static void start(Context context, long itemId, String title) {
        Intent intent = new Intent(context, AudioListActivity.class);
        intent.putExtra("AudioItemId", itemId);
        intent.putExtra("AudioItemTitle", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        itemId = getIntent().getLongExtra("AudioItemId", 0);
        String title = getIntent().getStringExtra("AudioItemTitle");
        String showTime = getIntent().getStringExtra("ShowTime");
        if (!TextUtils.isEmpty(showTime)) {
            title = (title == null ? "" : title) + " " + showTime;
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        findViewById(R.id.tvBackBtn).setOnClickListener(this);
        refreshLayout = (QDRefreshLayout) findViewById(R.id.recycleView);
        audioAdapter = new AudioListAdapter(this, true);
        refreshLayout.setAdapter(audioAdapter);
        refreshLayout.setIsEmpty(false);
        refreshLayout.setEmptyView(getString(R.string.zanwushuji), R.drawable.v680_ic_audio_empty, false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        loadData(true);
    }

    /**
     * A refresh starts again at page 1; otherwise the next page is requested.
     */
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
        ChapterApi.requestListPage(this, itemId, pageIndex, PAGE_SIZE, new HttpCallback() {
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
                JSONObject data = json.optJSONObject("Data");
                JSONArray array = data == null ? null : data.optJSONArray("Data");
                totalCount = data == null ? 0 : data.optInt("TotalCount");
                if (isRefresh) {
                    audioItems.clear();
                }
                if (array != null) {
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            audioItems.add(new AudioBook(array.getJSONObject(i)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                refreshLayout.setIsEmpty(audioItems.isEmpty());
                if (pageIndex * PAGE_SIZE >= totalCount) {
                    refreshLayout.setLoadMoreComplete(true);
                }
                audioAdapter.setBooks(audioItems);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvBackBtn) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }
}
