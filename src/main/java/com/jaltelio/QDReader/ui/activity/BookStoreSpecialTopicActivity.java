/*
 * Shows a paged list of special topics. onCreate and onRefresh call loadData(true); onLoadMore
 * calls loadData(false). startPage sets pageIndex: 1 for a refresh, the next page for a load-more.
 * ListCallback steps pageIndex back when a request fails, so the same page is asked for again.
 * onLoaded replaces or extends the shared topics list and marks the end of paging.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;

import com.jaltelio.QDReader.component.api.BookStoreApi;
import com.jaltelio.QDReader.component.entity.ActivityBanner;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.ui.adapter.SpecialTopicAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The book store's special topics for the site in "SettingSiteTypeId", paged from
 * Urls.getBookStoreSpecialTopicListUrl; each topic opens its own page from SpecialTopicAdapter.
 */
public class BookStoreSpecialTopicActivity extends BaseListActivity implements OnLoadMoreListener {

    /**
     * This number is both the page size sent with each request and the threshold for spotting the
     * last page.
     */
    private static final int PAGE_SIZE = 20;

    private SpecialTopicAdapter adapter;
    private final ArrayList<ActivityBanner> topics = new ArrayList<ActivityBanner>();
    private int siteType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findListViews(R.layout.activity_audio_list);
        // The setting is stored as text and read as "0" when unset.
        siteType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        titleView.setText(R.string.zhuanti_title);
        adapter = new SpecialTopicAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnLoadMoreListener(this);
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        // Offline, startPage returns false and no request is made.
        if (!startPage(isRefresh)) {
            return;
        }
        // fetchFilteredList puts its third argument in the page size slot of the URL and its
        // fourth in the page index slot.
        BookStoreApi.fetchSpecialTopicList(this, siteType, PAGE_SIZE, pageIndex, false, new ListCallback() {
            @Override
            protected void onLoaded(JSONObject json) {
                // A refresh replaces the list; a load-more appends to it.
                if (isRefresh) {
                    topics.clear();
                }
                JSONArray array = json.optJSONArray("Data");
                // A missing Data array counts as zero items, which ends paging and can leave the
                // list empty.
                int count = array == null ? 0 : array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        topics.add(new ActivityBanner(item));
                    }
                }
                // For example, pages of 20, 20 and 7 topics give 47 rows, and only the third page
                // stops load-more.
                adapter.setItems(topics);
                // A short page is the last one.
                if (count < PAGE_SIZE) {
                    refreshLayout.setLoadMoreComplete(true);
                }
                // The empty view shows only when no topics have been loaded at all, not when a
                // later page comes back empty.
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
}
