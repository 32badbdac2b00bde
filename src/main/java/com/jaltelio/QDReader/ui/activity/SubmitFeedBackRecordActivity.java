/*
 * Shows the user's past feedback as a paged list, 20 entries per page, fetched with
 * "getreviewlist" for module 244. A pull to refresh goes back to page 1 and a load-more raises
 * pageNum by one, and each reply is parsed into TaggedItem rows and added to the records list that
 * the adapter wraps. pageNum is state shared by the listeners and the callbacks: it decides
 * whether the refresh spinner is touched, whether old rows are cleared, and it is rolled back when
 * a later page fails.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookRequests;
import com.jaltelio.QDReader.component.entity.TaggedItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.FeedbackAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitFeedBackRecordActivity extends BaseActivity {
    /**
     * 1-based; raised before a load-more request and lowered again if that request fails.
     */
    int pageNum = 1;
    int pageSize = 20;

    QDRefreshLayout refreshLayout;
    /**
     * The adapter is built on this same list object, so it is changed in place with clear and
     * addAll rather than replaced.
     */
    ArrayList<TaggedItem> records;
    private FeedbackAdapter adapter;

    public SubmitFeedBackRecordActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_feedback_history);
        bindViews();
        // Must exist before the first loadRecords, whose callback reads it.
        records = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-enables load-more in case an earlier empty page marked the end of the list.
                refreshLayout.setLoadMoreComplete(false);
                pageNum = 1;
                loadRecords(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        refreshLayout.setEmptyView(getString(R.string.no_history), 0, false);
        loadRecords(false);
    }

    private void bindViews() {
        refreshLayout = (QDRefreshLayout) findViewById(R.id.listview);
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnBack:
                    finish();
                    break;
            }
        }
    };

    final void loadNextPage() {
        pageNum++;
        loadRecords(true);
    }

    final void setRefreshingState(boolean state) {
        // Only page 1 shows the pull-to-refresh spinner; load-more requests leave it alone.
        if (pageNum <= 1) {
            refreshLayout.setRefreshing(state);
        }
    }

    public void loadRecords(boolean insertToTop) {
        setRefreshingState(true);
        String pageId = String.valueOf(244);
        BookRequests.getWithParams(SubmitFeedBackRecordActivity.this, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                setRefreshingState(false);
                if (resp != null) {
                    try {
                        // The old rows are cleared only when the page-1 reply arrives, so they
                        // stay visible while a refresh is in flight.
                        if (pageNum == 1 && records.size() > 0) {
                            records.clear();
                        }

                        JSONObject json = resp.getJson();
                        ArrayList<TaggedItem> newRecords = parseRecords(json);
                        // Nothing is added when every new item is already in the list by
                        // TaggedItem equality, which also covers an empty page.
                        if (newRecords != null && !records.containsAll(newRecords)) {
                            records.addAll(newRecords);
                        }

                        // Only an empty page ends load-more; a null result from a parse failure
                        // does not.
                        if (newRecords != null && newRecords.isEmpty()) {
                            refreshLayout.setLoadMoreComplete(true);
                        }

                        showRecords(records);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                // Rolling back makes the next load-more ask for the same page again: if page 3
                // fails, pageNum returns to 2 and the next attempt requests 3.
                if (pageNum > 1) {
                    pageNum--;
                }
                refreshLayout.setLoadingError(resp.getErrorMessage());
            }
        }, "getreviewlist", pageId, String.valueOf(pageNum), String.valueOf(pageSize));
    }

    /**
     * Returns null when "result" is missing or has a bad element. Mapping is as written:
     * entry id goes into type, and lastPostTime into id.
     */
    private ArrayList<TaggedItem> parseRecords(JSONObject json) {
        ArrayList<TaggedItem> records;
        try {
            json.optString("success");
            JSONArray msgs = json.optJSONArray("result");
            records = new ArrayList<>();
            // A missing "result" array gives null, while an empty array gives an empty list, which
            // the caller treats as the end of the data.
            if (msgs != null) {
                for (int i = 0; i < msgs.length(); i++) {
                    TaggedItem msg = new TaggedItem();
                    // A non-object element throws here, and the rows already parsed for this page
                    // are thrown away with it.
                    JSONObject temp = msgs.getJSONObject(i);
                    // Missing numeric fields become 0 and a missing title becomes an empty string,
                    // because the opt getters are used.
                    msg.type = temp.optInt("id");
                    msg.time = temp.optLong("createTime");
                    msg.title = temp.optString("title");
                    msg.id = temp.optLong("lastPostTime");
                    records.add(msg);
                }
            } else {
                records = null;
            }
        } catch (JSONException e) {
            Logger.exception(e);
            records = null;
        }
        return records;
    }

    private void showRecords(ArrayList<TaggedItem> records) {
        // The adapter is created once, on the first reply, and bound to the list; later calls only
        // tell it the data changed.
        if (adapter == null) {
            adapter = new FeedbackAdapter(SubmitFeedBackRecordActivity.this, records);
            refreshLayout.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
}
