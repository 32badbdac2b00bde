/*
 * Shows a pull-to-refresh list of book groups for one category. loadData posts the category id,
 * and its async callback parses the JSON "Group" array into flat BookGroupData rows. bindData then
 * hands those rows to a SmartBookAdapter that is created on the first successful load. The
 * category id is kept in a field so that a pull-to-refresh repeats the last request. The
 * one-argument constructor reports a stats event carrying the site gender name and installs the
 * refresh listener.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.ContentValues;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.BookGroupData;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.SmartBookAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新书速抵
 */
public class NewBookZoneView extends QDRefreshLayout {

    /**
     * 新书速抵列表
     */
    ArrayList<BookGroupData> data = new ArrayList<>();

    /**
     * Created in bindData on the first successful load and reused for every later load.
     */
    SmartBookAdapter adapter;

    /**
     * Last id passed to loadData; onRefresh sends this value again, so it stays 0 until loadData
     * has been called.
     */
    int categoryId;

    public NewBookZoneView(Context context) {
        super(context);

        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public NewBookZoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The site type setting is stored as a string, with "0" used when it is unset; a
        // non-numeric value makes parseInt throw NumberFormatException here.
        int genderId = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        String siteType = FormatUtils.getGenderName(genderId);
        StatsReporter.track("qd_P_xinshusudi", false, new ParamEntry(20162018, siteType));
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onRefresh() {
                loadData(categoryId);
            }
        });

    }

    /**
     * Stores the id first so that a later pull-to-refresh repeats this category, then shows the
     * spinner and posts "sId" asynchronously. Both callbacks stop the spinner.
     */
    public void loadData(int categoryId) {
        this.categoryId = categoryId;
        setRefreshing(true);
        QDHttpClient httpClient = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();

        ContentValues contentValues = new ContentValues();
        contentValues.put("sId", categoryId);
        httpClient.postAsyncWithValues(getContext().toString(), Urls.getNewBookZoneExpressPageUrl(), contentValues, new HttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                setRefreshing(false);
                // The field is replaced rather than merged, so getData returns exactly the rows
                // from the latest response.
                data = parseGroups(qdHttpResp.getJson());
                bindData(data);
            }

            @Override
            public void onFailure(QDHttpResp qdHttpResp) {
                setRefreshing(false);
                setLoadingError(qdHttpResp.getErrorMessage());
            }
        });
    }

    /**
     * 显示拉取到的数据
     */
    private void bindData(ArrayList<BookGroupData> data) {
        // The first call creates the adapter and attaches it to the view. Later calls only swap
        // the books, so the adapter is not attached a second time.
        if (adapter == null) {
            adapter = new SmartBookAdapter(getContext());
            adapter.setBooks(data);
            setAdapter(adapter);
        } else {
            adapter.setBooks(data);
        }
        adapter.notifyDataChanged();
    }

    /**
     * 解析详情数据
     */
    private ArrayList<BookGroupData> parseGroups(JSONObject object) {
        // Each book in a kept group becomes one row. For example, groups [A(direction 0, 3 books),
        // B(direction 1), C(direction 0, no books)] yield three rows from A with position 1 and
        // sortType 0, 1, 2. Row 0 carries subTitle, selected and moreUrl, and row 2 carries
        // hasMore. A group with a single book gets all of these on the same row.
        ArrayList<BookGroupData> dd = new ArrayList<>();
        try {
            JSONArray groups = object.optJSONArray("Group");
            if (groups != null && groups.length() > 0) {
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject group = groups.optJSONObject(i);
                    int direction = group.optInt("Direction");
                    String title = group.optString("Title");
                    String subtitle = group.optString("Subtitle");
                    String actionUrl = group.optString("ActionUrl");
                    JSONArray array = group.optJSONArray("Data");
                    if (array == null || array.length() == 0) {
                        continue;
                    }
                    // only groups with direction 0 are shown
                    if (direction != 0) {
                        continue;
                    }
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject bookJson = array.optJSONObject(j);
                        BookGroupData data = new BookGroupData();
                        data.tag = title;
                        // Position is the 1-based index in the raw Group array, and skipped groups
                        // still count; a kept group at index 2 therefore gets position 3.
                        data.position = i + 1;
                        data.type = 4;
                        if (j == 0) {
                            data.subTitle = subtitle;
                            data.selected = true;
                            data.moreUrl = actionUrl;
                        }
                        data.sortType = j;
                        data.title = title;
                        if (j == array.length() - 1) {
                            data.hasMore = true;
                        }
                        data.featuredBook = new BookStoreItem(bookJson);
                        dd.add(data);
                    }
                }
            }
        } catch (Exception e) {
            // An exception such as a null object or group entry is logged, and the rows added
            // before it are still returned.
            Logger.exception(e);
        }
        return dd;
    }

    /**
     * Returns the field itself, not a copy.
     */
    public ArrayList<BookGroupData> getData() {
        return data;
    }

    /**
     * Only replaces the field; the adapter keeps showing its current books until the next
     * bindData.
     */
    public void setData(ArrayList<BookGroupData> data) {
        this.data = data;
    }
}
