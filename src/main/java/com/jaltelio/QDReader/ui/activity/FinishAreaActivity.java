/*
 * Shows a page of finished books for one site type (0 or 1), fetched from the server and laid out
 * as typed rows. onCreate reads the stored SettingSiteTypeId, binds the views and calls
 * loadFinishBooks. That method posts the id as sId and, on success, turns the JSON into a list of
 * BookGroupData through parseAreaItems, then hands the list to SmartAdapter through bindAreaItems.
 * Pull-to-refresh and the gender popup both end in loadFinishBooks. A popup choice of 0 or 1 first
 * rewrites siteTypeId and the stored setting, so the new request carries the new sId.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.BookGroupData;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.LabelValue;
import com.jaltelio.QDReader.component.entity.StringPair;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.SmartAdapter;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinishAreaActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView titleView;
    Button genderButton;
    private TextView backView;
    QDRefreshLayout refreshLayout;
    /**
     * Sent as sId on every request; 0 labels the gender button with the nansheng string, and any
     * other value uses nvsheng.
     */
    int siteTypeId = 0;
    private SmartAdapter adapter;
    /**
     * Points at the list from the latest successful parse; each success replaces it.
     */
    ArrayList<BookGroupData> areaItems;
    private GenderPopupMenu genderMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatsReporter.track("qd_P_wanben", false);
        // Falls back to "0" when nothing is stored; a stored value that is not a decimal integer
        // string makes Integer.valueOf throw here.
        siteTypeId = Integer.valueOf(QDConfig.getInstance().GetSetting
                ("SettingSiteTypeId", "0"));
        areaItems = new ArrayList<>();
        setContentView(R.layout.activity_finished_area);
        // Must run before loadFinishBooks, which uses refreshLayout.
        initViews();
        loadFinishBooks();
    }

    private void initViews() {
        backView = (TextView) findViewById(R.id.backBtn);
        titleView = (TextView) findViewById(R.id.mTitle);
        genderButton = (Button) findViewById(R.id.qdTabView);
        refreshLayout = (QDRefreshLayout) findViewById(R.id.recyclerView);

        titleView.setText(getString(R.string.title_finish_area));
        genderButton.setText(siteTypeId == 0 ? getString(R.string.nansheng) : getString(R.string
                .nvsheng));
        backView.setOnClickListener(this);
        genderButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    final void loadFinishBooks() {
        // Shown before the request starts; both callbacks turn it off before doing anything else.
        refreshLayout.setRefreshing(true);
        QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false)
                .build();
        ContentValues contentValues = new ContentValues();
        // sId selects which site type the server returns. Changing siteTypeId and calling
        // loadFinishBooks is how the page switches gender.
        contentValues.put("sId", siteTypeId);
        httpClient.postAsyncWithValues(toString(), Urls.getFinishBookPageUrl(), contentValues, new HttpCallback() {
            @Override
            public void onFailure(QDHttpResp resp) {
                refreshLayout.setRefreshing(false);
                // Only the error is shown; items already bound to the adapter are left in place.
                refreshLayout.setLoadingError(resp.getErrorMessage());
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                refreshLayout.setRefreshing(false);
                // The old list is emptied, then the field is pointed at the freshly parsed list,
                // which is what the adapter receives next.
                areaItems.clear();
                areaItems = parseAreaItems(resp.getJson());
                bindAreaItems(areaItems);
            }
        });
    }

    /**
     * The first call creates the adapter, gives it the list and attaches it to refreshLayout.
     * Later calls reuse that adapter and only swap its items. Either path ends in
     * notifyDataSetChanged.
     */
    private void bindAreaItems(ArrayList<BookGroupData> areaItems) {
        if (adapter == null) {
            adapter = new SmartAdapter(this, refreshLayout, "qd_P_wanben");
            adapter.setItems(areaItems);
            refreshLayout.setAdapter(adapter);
        } else {
            adapter.setItems(areaItems);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows are appended in a fixed order: cover banner (type 1), topic (2), description (3), then
     * the groups with ad rows (6) placed between them, with each group as type 4 or 5, and last
     * the topic area (7). Absent keys just skip their section. Any exception is logged, and the
     * rows built up to that point are still returned, so one malformed section drops everything
     * after it.
     */
    private ArrayList<BookGroupData> parseAreaItems(JSONObject json) {
        ArrayList<BookGroupData> areaItems = new ArrayList<>();
        try {
            // All covers go into one type 1 row, each stored as a LabelValue with Pic as label and
            // ActionUrl as value.
            JSONArray coverList = json.optJSONArray("CoverList");
            if (coverList != null && coverList.length() > 0) {
                BookGroupData bookGroup = new BookGroupData();
                bookGroup.type = 1;
                bookGroup.labels = new ArrayList<>();
                for (int i = 0; i < coverList.length(); i++) {
                    JSONObject object = coverList.optJSONObject(i);
                    LabelValue label = new LabelValue();
                    label.label = object.optString("Pic");
                    label.value = object.optString("ActionUrl");
                    bookGroup.labels.add(label);
                }
                areaItems.add(bookGroup);
            }

            JSONObject topicObj = json.optJSONObject("Topic");
            if (topicObj != null) {
                final String topicName = topicObj.optString("Text");
                String topicUrl = topicObj.optString("ActionUrl");
                // A Text that is absent or empty adds no topic row.
                if (topicName != null && topicName.length() > 0) {
                    BookGroupData bookGroup = new BookGroupData();
                    bookGroup.type = 2;
                    bookGroup.title = topicName;
                    bookGroup.moreUrl = topicUrl;
                    areaItems.add(bookGroup);
                }
            }

            JSONObject descriptionObj = json.optJSONObject("Description");
            if (descriptionObj != null) {
                String desc = descriptionObj.optString("Text");
                if (desc != null && desc.length() > 0) {
                    BookGroupData bookGroup = new BookGroupData();
                    bookGroup.type = 3;
                    bookGroup.title = desc;
                    areaItems.add(bookGroup);
                }
            }

            // Ads are keyed by GroupIndex, which defaults to 0 when absent. If two ads share an
            // index, the later one replaces the earlier.
            JSONArray adList = json.optJSONArray("AdList");
            SparseArray<JSONObject> ads = new SparseArray<>();
            if (adList != null && adList.length() > 0) {
                for (int i = 0; i < adList.length(); i++) {
                    JSONObject obj = adList.optJSONObject(i);
                    ads.append(obj.optInt("GroupIndex"), obj);
                }
            }

            JSONArray groups = json.optJSONArray("Group");
            if (groups != null && groups.length() > 0) {
                int groupTypeIndex = 0;
                for (int i = 0; i < groups.length(); i++) {
                    // An ad whose GroupIndex equals i is inserted just before group i, so
                    // GroupIndex 2 lands before the third group. sortType counts the ads placed so
                    // far (0, 1, ...). Ads whose index is not below the group count are never
                    // emitted.
                    if (ads.indexOfKey(i) > -1) {
                        JSONObject obj = ads.get(i);
                        BookGroupData bookGroup = new BookGroupData();
                        bookGroup.type = 6;
                        bookGroup.moreUrl = obj.optString("ActionUrl");
                        bookGroup.imageUrl = obj.optString("Pic");
                        bookGroup.sortType = groupTypeIndex;
                        areaItems.add(bookGroup);
                        groupTypeIndex++;
                    }
                    JSONObject obj = groups.optJSONObject(i);
                    // Direction 0, which is also the default when absent, makes one type 4 row per
                    // book. Any other value makes a single type 5 row holding all the books.
                    int type = obj.optInt("Direction");
                    String tag = obj.optString("Title");
                    String subtitle = obj.optString("Subtitle");
                    String actionUrl = obj.optString("ActionUrl");
                    JSONArray array = obj.optJSONArray("Data");
                    // An empty group adds no rows, but an ad already placed before it stays. Later
                    // groups keep i + 1 as their position, so positions can have gaps.
                    if (array == null || array.length() == 0) {
                        continue;
                    }
                    if (type == 0) {
                        for (int k = 0; k < array.length(); k++) {
                            JSONObject booksObj = array.optJSONObject(k);
                            BookGroupData bookGroup = new BookGroupData();

                            bookGroup.tag = tag;
                            // Position is the 1-based index of the group in the server's Group
                            // array, not a count of rows.
                            bookGroup.position = i + 1;
                            bookGroup.type = 4;

                            // Only the first row carries the subtitle, selected flag and moreUrl,
                            // and only the last has hasMore. With 3 books the rows get sortType 0,
                            // 1 and 2, with the first selected and the third hasMore; a single
                            // book gets both.
                            if (k == 0) {
                                bookGroup.subTitle = subtitle;
                                bookGroup.selected = true;
                                bookGroup.moreUrl = actionUrl;
                            }
                            bookGroup.sortType = k;
                            bookGroup.title = tag;
                            if (k == (array.length() - 1)) {
                                bookGroup.hasMore = true;
                            }
                            BookStoreItem bookInfo = new BookStoreItem(booksObj);
                            bookGroup.featuredBook = bookInfo;
                            areaItems.add(bookGroup);
                        }
                    } else {
                        BookGroupData bookGroup = new BookGroupData();
                        bookGroup.type = 5;
                        bookGroup.tag = tag;
                        bookGroup.title = tag;
                        bookGroup.subTitle = subtitle;
                        bookGroup.moreUrl = actionUrl;
                        bookGroup.position = i + 1;
                        bookGroup.books = new ArrayList<>();
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject booksObj = array.optJSONObject(j);
                            BookStoreItem bookInfo = new BookStoreItem(booksObj);
                            bookGroup.books.add(bookInfo);
                        }
                        areaItems.add(bookGroup);
                    }
                }
            }
            // All entries form one type 7 row, each stored as a StringPair of Pic and ActionUrl.
            JSONArray topicArea = json.optJSONArray("TopicArea");
            if (topicArea != null && topicArea.length() > 0) {
                BookGroupData bookGroup = new BookGroupData();
                bookGroup.type = 7;
                bookGroup.items = new ArrayList<>();
                for (int i = 0; i < topicArea.length(); i++) {
                    JSONObject obj = topicArea.optJSONObject(i);
                    StringPair stringPair = new StringPair();
                    stringPair.first = obj.optString("Pic");
                    stringPair.second = obj.optString("ActionUrl");
                    bookGroup.items.add(stringPair);
                }
                areaItems.add(bookGroup);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return areaItems;
    }

    /**
     * One menu instance is kept across clicks. Its items are cleared and re-added so each show has
     * exactly two entries, and its listener is replaced each time.
     */
    private void buildGenderMenu() {
        if (genderMenu == null) {
            genderMenu = new GenderPopupMenu(this);
        } else {
            genderMenu.clearItems();
        }
        genderMenu.addItem(getString(R.string.nansheng));
        genderMenu.addItem(getString(R.string.nvsheng));
        genderMenu.setListener(new GenderSelectListener() {
            @Override
            public void onSelected(int position) {
                // A position other than 0 or 1 changes nothing but still triggers a reload.
                switch (position) {
                    case 0:
                        genderButton.setText(getString(R.string.nansheng));
                        // Stored so the next onCreate starts with this choice.
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf
                                (0));
                        siteTypeId = 0;
                        break;
                    case 1:
                        genderButton.setText(getString(R.string.nvsheng));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf
                                (1));
                        siteTypeId = 1;
                        break;
                }
                loadFinishBooks();
            }
        });
    }
    
    
    /**
     * Reloads the page. initViews registers this activity with refreshLayout as its refresh
     * listener.
     */
    @Override
    public void onRefresh() {
        loadFinishBooks();
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
			case R.id.qdTabView:
				buildGenderMenu();
				// buildGenderMenu must run first because genderMenu stays null until the first
				// build; the menu is offset 33dp upward.
				genderMenu.show(v, false,true,Gravity.TOP,DensityUtil.dp2px(0f),DensityUtil.dp2px(-33f));
				break;
			case R.id.backBtn:
				finish();
				break;
		}
    }
}
