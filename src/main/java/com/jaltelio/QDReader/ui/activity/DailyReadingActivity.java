/*
 * Shows the daily reading recommendation list inside a QDRefreshLayout. onCreate fills it from
 * items DailyReadManager already holds, and loadData, reached only from the refresh listener,
 * fetches a new list and hands it to showList. showList builds the RecommendAdapter on its first
 * non-empty call and later only swaps in new books. Each update is followed by applyAdSlots, which
 * inserts cloud-config ads whose PositionMark matches positionMark at the positions named in their
 * Extra.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.DailyReadListener;
import com.jaltelio.QDReader.component.api.DailyReadManager;
import com.jaltelio.QDReader.component.entity.Book;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.RecommendAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyReadingActivity extends BaseActivity {

    private TextView backButton;
    private TextView titleView;
    QDRefreshLayout refreshLayout;

    private RecommendAdapter adapter;
    /**
     * Compared case-insensitively with each ad's PositionMark in applyAdSlots; only matching ads
     * are inserted into this list.
     */
    private String positionMark = "meiridaodu";

    public DailyReadingActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailyreading_activity);

        initViews();
        // No request is made here. A list appears at creation only when the manager already holds
        // items; otherwise the screen stays empty until loadData runs.
        if (DailyReadManager.getInstance().getItems() != null) {
            showList(DailyReadManager.getInstance().getItems());
        }
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.btnBack);
        titleView = (TextView) findViewById(R.id.dailyreading_title);
        titleView.setText(getResources().getString(R.string.meiri_daodu));
        backButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (QDRefreshLayout) findViewById(R.id.mContentView);
        refreshLayout.setEnabled(false);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    private void showList(ArrayList<Book> items) {
        // A null or empty list is ignored, so the books and ads already shown stay in place.
        if (items!=null && items.size()>0) {
            if (adapter == null) {
                adapter = new RecommendAdapter(this);

                adapter.setBooks(items);
                refreshLayout.setAdapter(adapter);
                // This runs only when the adapter is first created. If the setting is "0" (default
                // "1") and the manager holds at least two items, the list starts at its second
                // row.
                if (QDConfig.getInstance().GetSetting("SettingFirstDailyReadingRequestToday", "1").equals("0") && DailyReadManager.getInstance().getItems()!=null && DailyReadManager.getInstance().getItems().size()>1) {
                    refreshLayout.scrollToPosition(1);
                }
            }
            // On later calls the adapter already exists, and this call is what replaces its
            // content.
            adapter.setBooks(items);
            adapter.notifyDataChanged();

            // Ads are re-applied after each list change so their slots are inserted against the
            // current books.
            applyAdSlots();
        }


    }

    final void loadData() {
        refreshLayout.setRefreshing(true);
        // The global id setting defaults to "0", which gives gid 0 when nothing is stored.
        long gid =  Long.parseLong(QDConfig.getInstance().GetSetting("SettingUedasGlobalId", "0"));
        DailyReadManager.getInstance().loadDailyReadList(this, gid, true, new DailyReadListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onFileCorrupt() {

            }

            @Override
            public void onLoaded(ArrayList<Book> books) {
                refreshLayout.setRefreshing(false);
                showList(books);
            }

            @Override
            public void onError(int status, String info) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingError(info);
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the current list when the user returns. Before the first showList the adapter is
        // null and nothing happens.
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
    }




    private void applyAdSlots() {
        // Maps a list position to an ad object. If two matching ads name the same Position, the
        // later one in the array replaces the earlier one.
        SparseArray<JSONObject> ads = new SparseArray<JSONObject>();

        try {
            JSONArray adList = CloudConfig.getInstance().getAdList();
            for (int i=0;i<adList.length();i++) {
                JSONObject object = adList.getJSONObject(i);
                if (positionMark.equalsIgnoreCase(object.getString("PositionMark"))) {
                    Logger.e(adList.toString());
                    JSONObject extra = object.optJSONObject("Extra");
                    // Ads without an Extra object or a Position key are skipped. For example,
                    // Extra {"Position":3} puts the ad at key 3.
                    if (extra != null && extra.has("Position")) {
                        int position = extra.optInt("Position");
                        ads.put(position, object); // found
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure, such as an entry without PositionMark making getString throw, ends
            // the loop. Ads collected up to that point are still inserted below.
            Logger.exception(e);
        }

        if (adapter != null) {
            adapter.insertAds(ads);
        }

    }

}
