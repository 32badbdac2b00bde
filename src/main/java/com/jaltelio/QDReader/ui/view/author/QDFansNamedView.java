/*
 * A pull-to-refresh list of an author's fans, fetched page by page from the server and shown
 * through AuthorFansAdapter. The author id is read from the hosting activity's intent at
 * construction, and the first page is requested at once. Refresh and load-more both go through
 * loadData; they differ only in whether the page counter is reset and the list replaced or
 * appended. Each successful response then pushes the current list into the adapter through
 * initScrollListener.
 */
package com.jaltelio.QDReader.ui.view.author;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.jaltelio.QDReader.component.api.ApiRequests;
import com.jaltelio.QDReader.component.entity.FansInfo;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.AuthorFansAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDFansNamedView extends QDRefreshLayout {

    private BaseActivity activity;
    private AuthorFansAdapter adapter;
    /**
     * Shared between the request callback and the adapter; a refresh swaps in a new list object
     * rather than refilling this one.
     */
    List<FansInfo> items = new ArrayList<>();
    /**
     * The next page to request, starting at 1. It advances only on a successful response, so a
     * failed load retries the same page.
     */
    int page = 1;
    private int pageSize = 20;
    private long authorId = 0;

    public QDFansNamedView(Context context) {
        super(context);
        // The context must be a BaseActivity, because the intent and the API request both need it.
        activity = (BaseActivity) context;
        initView();
    }

    public QDFansNamedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
        initView();
    }

    private void initView() {
        Intent intent = activity.getIntent();
        // The author id comes from the AuthorId extra, with 0 when the extra is absent.
        authorId = intent.getLongExtra("AuthorId", 0);
        setRowCount(3);
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false, false);
            }
        });
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the page counter and appends to the items list.
                updateEmptyView();
            }
        });
        loadData(false, false);
    }

    final void updateEmptyView() {
        loadData(false, true);
    }

    private void loadData(boolean showDialogView, final boolean loadMore) {
        // A refresh restarts at page 1 and re-enables load-more before it sends the request; after
        // three loaded pages, for example, page goes from 4 back to 1.
        if (!loadMore) {
            page = 1;
            setLoadMoreComplete(false);
            setRefreshing(true);
        }
        ApiRequests.requestAuthorFansList(activity, page, pageSize, authorId, showDialogView, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp result) {
                // Incremented on every success reply, including one whose Result code is not zero.
                page++;
                setRefreshing(false);
                JSONObject json = result.getJson();
                if (json != null) {
                    // A Result of 0 means the Data array holds fans; any other code stops further
                    // load-more.
                    int code = json.optInt("Result");
                    if (code == 0) {
                        JSONArray jsonArray = json.optJSONArray("Data");
                        List<FansInfo> retList = parseItems(jsonArray);
                        if (loadMore) {
                            // An empty page marks the end, so the layout stops asking for more.
                            if (retList != null && retList.size() > 0) {
                                items.addAll(retList);
                                setLoadMoreComplete(false);
                            } else {
                                setLoadMoreComplete(true);
                            }
                        } else {
                            if (items != null && items.size() > 0) {
                                items.clear();
                            }
                            // A refresh replaces the list with the freshly parsed page instead of
                            // appending to it.
                            items = retList;
                        }
                    } else {
                        setLoadMoreComplete(true);
                    }
                }
                // Runs even when the JSON is null, so the adapter is refreshed with whatever list
                // is current.
                initScrollListener();
            }

            @Override
            public void onFailure(QDHttpResp result) {
                setRefreshing(false);
                if (result != null) {
                    setLoadingError(result.getErrorMessage());
                }
            }
        });
    }

    /**
     * Skips entries that are not JSON objects. A missing or empty array gives an empty list, never
     * null.
     */
    private List<FansInfo> parseItems(JSONArray items) {
        List<FansInfo> retList = new ArrayList<>();
        if (items != null && items.length() > 0) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.optJSONObject(i);
                if (jsonObject != null) {
                    FansInfo oneItem = new FansInfo(jsonObject);
                    retList.add(oneItem);
                }
            }
        }
        return retList;
    }

    /**
     * Creates and attaches the adapter on first use. Later calls hand over the possibly new items
     * list and notify the adapter.
     */
    final void initScrollListener() {
        if (adapter == null) {
            adapter = new AuthorFansAdapter(activity);
            adapter.setFans(items);
            setAdapter(adapter);
        } else {
            adapter.setFans(items);
            adapter.notifyDataSetChanged();
        }
    }
}
