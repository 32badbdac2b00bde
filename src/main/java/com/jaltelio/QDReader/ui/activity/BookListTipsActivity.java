/*
 * Shows a paged timeline of tip records under a summary header, fetched from
 * BookListApi.fetchReceivedTips 20 records at a time. onCreate sets up the refresh layout and
 * adapter, then loadPage starts the first request. Pull-to-refresh and load-more set loadType and
 * pageIndex before calling loadPage again. The response callback reads that shared state to decide
 * whether to replace or append records, and the failure callback uses it to roll pageIndex back.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import android.widget.Toast;
import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.entity.FlowerRecord;
import com.jaltelio.QDReader.component.entity.IntTriple;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.adapter.TimeLineAdapter;
import com.jaltelio.QDReader.ui.widget.QDActionBarView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListTipsActivity extends BaseActivity {
    Context context;
    QDRefreshLayout refreshLayout;
    QDActionBarView actionBar;
    TimeLineAdapter listAdapter;
    /**
     * 1-based page number sent with each request; refresh resets it to 1, and load-more advances
     * it before the request goes out.
     */
    int pageIndex = 1;
    int pageSize = 20;
    /**
     * Chooses how a successful response is merged: modeNone and modeRefresh replace the list, and
     * modeLoadMore appends. It keeps its last value until another refresh or load-more sets it.
     */
    int loadType = 0;
    private final int modeNone = 0;
    private final int modeRefresh = 1;
    private final int modeLoadMore = 2;
    /**
     * Holds every record loaded so far and is handed to the adapter on each update.
     */
    ArrayList<FlowerRecord> bookListItems = new ArrayList<FlowerRecord>();

    public BookListTipsActivity() {
        // never true at runtime; only keeps Predicate referenced
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booklist_tips_activity);
        context = this;
        loadType = modeNone;
        // Must run before loadPage, which uses refreshLayout and listAdapter.
        initViews();
        loadPage();
        logEvent("qd_P_huashudetail", false);
    }

    final void loadPage() {
        refreshLayout.setRefreshing(true);
        BookListApi.fetchReceivedTips(this, pageSize, pageIndex, new JsonHttpCallback() {
            @Override
            public void onJsonSuccess(JSONObject data, String url, int action) {
                refreshLayout.setRefreshing(false);
                // When the response has no Data object, only the spinner is stopped and the list
                // stays as it was.
                JSONObject obj = data.optJSONObject("Data");
                if (obj != null) {
                    int receiveCount = obj.optInt("receiveCount");
                    int tipTimes = obj.optInt("tipTimes");
                    int flowerCount = obj.optInt("flowerCount");

                    // Header totals: valueA is tipTimes, valueB receiveCount and valueC
                    // flowerCount. A missing key reads as 0 through optInt.
                    IntTriple headerData = new IntTriple();
                    headerData.valueA = tipTimes;
                    headerData.valueB = receiveCount;
                    headerData.valueC = flowerCount;

                    JSONArray booklistreceivelist = obj.optJSONArray("booklistreceivelist");
                    ArrayList<FlowerRecord> list = new ArrayList<FlowerRecord>();
                    // A missing booklistreceivelist array gives an empty list rather than an
                    // error.
                    for (int i = 0; booklistreceivelist != null && i < booklistreceivelist.length(); i++) {
                        JSONObject bookObj = booklistreceivelist.optJSONObject(i);
                        FlowerRecord bookItem = new FlowerRecord(bookObj);
                        list.add(bookItem);
                    }
                    if (loadType == modeNone || loadType == modeRefresh) {
                        bookListItems.clear();
                        bookListItems.addAll(list);
                        listAdapter.setData(headerData, bookListItems);
                        // The adapter is attached again on the first load and on each refresh,
                        // while appends only notify it.
                        refreshLayout.setAdapter(listAdapter);
                    } else if (loadType == modeLoadMore) {
                        if (list.size() > 0) {
                            bookListItems.addAll(list);
                            listAdapter.setData(headerData, bookListItems);
                            listAdapter.notifyDataSetChanged();
                        } else {
                            // An empty later page marks the list as fully loaded, and the header
                            // totals from that response are not applied.
                            listAdapter.setLoadMoreComplete(true);
                        }
                    }
                    // Checked after either merge, so the empty view appears only when no record
                    // has been loaded at all.
                    if (bookListItems.size() == 0) {
                        refreshLayout.setEmptyView(getString(R.string.booklist_tips_empty), R.drawable.booklist_tip_empty, false);
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp resp, String failMsg) {
                refreshLayout.setRefreshing(false);
                QDToast.show(context, failMsg, Toast.LENGTH_LONG);
                refreshLayout.setLoadingError(failMsg);
                if (loadType == modeLoadMore) {
                    // Undoes the increment from onLoadMore so the next attempt asks for the same
                    // page. For example, if page 3 fails, pageIndex goes back to 2 and the next
                    // load-more asks for 3 again.
                    pageIndex--;
                }
            }
        });
    }

    private void initViews() {
        actionBar = (QDActionBarView) findViewById(R.id.mActionBar);
        refreshLayout = (QDRefreshLayout) findViewById(R.id.mList);
        refreshLayout.setEmptyLayoutPadingTop(0);

        actionBar.setTitle(getString(R.string.booklist_tipstitle));
        actionBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listAdapter = new TimeLineAdapter(this);
        refreshLayout.hideDivider();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over from page 1, and the success callback then replaces the
                // stored records with that page.
                loadType = modeRefresh;
                pageIndex = 1;
                loadPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadType = modeLoadMore;
                pageIndex++;
                loadPage();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
