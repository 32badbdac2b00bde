/*
 * A pull-to-refresh discover page that loads its whole list in a single request. loadData sends an
 * asynchronous request to the discover-list URL for the site type saved in QDConfig.
 * FindShowCallback stores the reply in response and calls initView, which stops the spinner and
 * passes the "Data" array to a FindAdapter. Pull-to-refresh reaches loadData again through
 * FindShowRefreshListener.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.adapter.FindAdapter;
import com.jaltelio.QDReader.ui.fragment.FindFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindShowLayout extends QDRefreshLayout {
    MainGroupActivity activity;
    JSONObject response;
    private FindFragment fragment;
    private JSONArray dataArray;
    private FindAdapter adapter;
    SwipeRefreshLayout.OnRefreshListener refreshListener = new FindShowRefreshListener(this);

    public FindShowLayout(Context context) {
        super(context);
        // The context must be a MainGroupActivity, or this cast throws.
        activity = (MainGroupActivity) context;
        setOnRefreshListener(refreshListener);
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setFragment(FindFragment fragment) {
        this.fragment = fragment;
    }

    public void loadData(boolean isFirstLoad, boolean showProgress) {

        this.setRefreshing(showProgress);
        // A new client is built on every call, with cookies enabled.
        QDHttpClient http = new HttpClientBuilder().setCookieEnabled(true).setDebug(true).build();
        // Uses "0" when no site type has been saved.
        String siteId = QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0");
        long currentTime = System.currentTimeMillis();
        http.sendAsync(getContext().toString(), Urls.getDiscoverListUrl(siteId),
                new FindShowCallback(this, currentTime));

    }

    /**
     * response must already be set; FindShowCallback assigns it just before calling this.
     */
    final void initView() {
        setRefreshing(false);
        updateEmptyView();
    }

    private void updateEmptyView() {
        dataArray = response.optJSONArray("Data");
        // The adapter is created and attached only once; later replies only reload its data.
        if (adapter == null) {
            adapter = new FindAdapter(activity);
            setAdapter(adapter);
        }
        adapter.loadData(dataArray);
        adapter.notifyDataChanged();
    }
}
