/*
 * Builds the search screen's landing list, which cannot be pulled to refresh. Its adapter shows
 * saved search history, hot words fetched from BookStoreApi and ad rows read from CloudConfig. The
 * constructors cast the context to QDSearchActivity and wire up the adapter, but nothing is loaded
 * until onDone runs. onDone refills history from SearchHistory, starts the asynchronous hot-word
 * request and binds the ads. Tapping a key writes it into the activity's search box and starts a
 * search there. Tapping an ad routes its URL through DeepLinkRouter, and the rank entry opens
 * QDSearchListActivity.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookStoreApi;
import com.jaltelio.QDReader.component.entity.SearchKeyItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.SearchHistory;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.KeyboardUtil;
import com.jaltelio.QDReader.other.CompletionCallback;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.activity.QDSearchActivity;
import com.jaltelio.QDReader.ui.activity.QDSearchListActivity;
import com.jaltelio.QDReader.ui.adapter.SearchKeyAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchKeyView extends QDRefreshLayout
        implements View.OnClickListener, CompletionCallback {
    protected LayoutInflater inflater;
    private SearchKeyAdapter searchAdapter;
    /**
     * History keys in the order SearchHistory returns them, with null and empty entries dropped;
     * setStatus reads its size to decide the list mode.
     */
    private ArrayList<String> historyKeys = new ArrayList<>();
    /**
     * Hot-word labels from the last response whose Result was 0; a response with any other Result
     * leaves this list as it was.
     */
    private ArrayList<String> hotWords = new ArrayList<>();

    /**
     * Copied from the activity's clickFrom; the two book-list add-book sources make bindSearchAds
     * clear the ad rows instead of showing them.
     */
    private String sourceActivity = "";
    QDSearchActivity searchActivity;

    public SearchKeyView(Context context) {
        super(context);
        // The cast throws ClassCastException if the view is created with any context other than a
        // QDSearchActivity.
        searchActivity = (QDSearchActivity) context;
        inflater = LayoutInflater.from(context);
        updateEmptyView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public SearchKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchActivity = (QDSearchActivity) context;
        inflater = LayoutInflater.from(context);
        updateEmptyView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }


    /**
     * Creates a fresh adapter bound to the activity and hands it the click source as its keyword.
     * It also turns off pull-to-refresh and sets an empty view with no text. Header taps go to
     * itemClickListener, while item taps come back to this view's onClick.
     */
    private void updateEmptyView() {
        sourceActivity = searchActivity.clickFrom;
        searchAdapter = new SearchKeyAdapter(searchActivity);
        searchAdapter.setKeyword(sourceActivity);
        setAdapter(searchAdapter);
        setRefreshEnable(false);
        setEmptyLayoutPadingTop(0);
        setEmptyView("", 0, false);
        setBackgroundColor(getResources().getColor(R.color.module_divider_color));
        itemClickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The clicked header view must be a TextView; its trimmed text becomes the search
                // key.
                String key = ((TextView) v).getText().toString().trim();
                KeyboardUtil.hideSoftInput(searchActivity, searchActivity.getSearchEdit());
                // Uses search type 1, the same value the history branch of onClick sets, before
                // the key is written and searched.
                searchActivity.setSearchType(1);
                searchActivity.getSearchEdit().setText(key);
                searchActivity.search(key);
                searchActivity.clearSearchFocus();
                // The event records the activity's keyWord field rather than the local key.
                StatsReporter.track("qd_G02", false, new ParamEntry(20161025, searchActivity.keyWord));
            }
        };
        searchAdapter.setHeaderClickListener(itemClickListener);
        searchAdapter.setItemClickListener(this);

        // Recorded once per constructor call, since each constructor runs this setup exactly once.
        StatsReporter.track("qd_G41", false);
    }


    /**
     * Forwards the list mode to the adapter, but mode 1 with an empty history becomes 0. For
     * example, setStatus(1) before onDone has loaded any history sets mode 0.
     */
    public void setStatus(int status)
    {
        // without any history, status 1 falls back to status 0
        if(status == 1 && historyKeys.size() == 0)
        {
            status = 0;
        }
        searchAdapter.setListMode(status);
    }


    public int getStatus()
    {
        return searchAdapter!=null ? searchAdapter.getMode() : 0;
    }

    /**
     * Only makes the adapter redraw its current data; nothing is reloaded.
     */
    public void initView() {
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills all three sections: history synchronously, hot words later through the HTTP callback,
     * and ads from the cloud config that is already held.
     */
    @Override
    public void onDone() {
        initScrollListener();
        loadHotWords();
        loadCloudAds();
    }


    /**
     * Reloads search history: clears historyKeys, copies every non-empty stored key and passes the
     * list to the adapter. clearHistory calls it again so an emptied history shows at once.
     */
    private void initScrollListener() {
        String[] values = SearchHistory.getInstance().getSearchKeys();
        historyKeys.clear();

        // A null array from SearchHistory leaves the history empty.
        if (values != null) {
            for (String s : values) {
                if (!TextUtils.isEmpty(s)) historyKeys.add(s);
            }
        }
        searchAdapter.setHistoryItems(historyKeys);
    }

    private void loadHotWords()
    {
        // The request is asynchronous. On failure only a toast is shown, and the adapter keeps
        // whatever hot words it had.
        BookStoreApi.fetchSearchTops(getContext(), new HttpCallback() {
            @Override
            public void onFailure(QDHttpResp error) {
                QDToast.show(searchActivity, error.getErrorMessage(), false);
            }

            @Override
            public void onSuccess(QDHttpResp response) {
                bindHotWords(response.getJson());
            }
        });
    }

    private void loadCloudAds()
    {
        bindSearchAds(CloudConfig.getInstance().getAdList());
    }

    /**
     * Turns ad entries into SearchKeyItem rows. Only objects whose PositionMark starts with
     * search_home_ are kept, each as a count 3 row. If at least one is kept, a single count 4 row
     * is appended after them. For example, marks search_home_1, other_x and search_home_2 give
     * three rows: two ads, then the count 4 row.
     */
    private void bindSearchAds(JSONArray array)
    {
        try {
            ArrayList<SearchKeyItem> books = new ArrayList<>();
            JSONObject obj;
            // A null or empty array never reaches setHotItems, so the adapter's ad rows stay as
            // they were.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    obj = array.optJSONObject(i);
                    if (obj != null) {
                        // getString throws when PositionMark is missing; the catch below then
                        // abandons the whole batch and no rows are set.
                        String position = obj.getString("PositionMark");
                        if(position.startsWith("search_home_")) {
                            SearchKeyItem bookInfo = new SearchKeyItem();
                            bookInfo.count = 3;
                            //里面其实存的是imageurl
                            bookInfo.subtitle = obj.optString("ADImage");
                            //里面其实存的是位置信息
                            bookInfo.url = obj.optString("PositionMark");
                            // Extra is optional; without it, coverUrl and title keep
                            // SearchKeyItem's defaults.
                            JSONObject extra = obj.optJSONObject("Extra");
                            if(extra != null) {
                                bookInfo.coverUrl = extra.optString("ActionUrl");
                                bookInfo.title = extra.optString("Description");
                            }
                            books.add(bookInfo);
                        }
                    }
                }
                if (books.size() > 0) {
                    SearchKeyItem title = new SearchKeyItem();
                    title.count = 4;
                    books.add(title);
                }

                // For the two book-list add-book sources, the ad rows are cleared by passing null
                // instead of the built list.
                if("QDRecomBookListAddBookActivity".equals(sourceActivity) || "QDBookListAddBookActivity".equals(sourceActivity))
                {
                    searchAdapter.setHotItems((ArrayList<SearchKeyItem>)null);
                }else {
                    searchAdapter.setHotItems(books);
                }
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    /**
     * Reads Result and, only when it is 0, replaces hotWords with the LabelName of every Data
     * entry. For any other Result the adapter is still handed hotWords, so it keeps showing the
     * previous words. A missing field throws, leaving hotWords partly filled, and setContentItems
     * is skipped.
     */
    private void bindHotWords(JSONObject object)
    {
        try {
            int result = object.getInt("Result");
            if(result == 0) {
                hotWords.clear();
                JSONArray data = object.getJSONArray("Data");
                for(int i = 0; i < data.length(); i++)
                {
                    JSONObject list = data.getJSONObject(i);
                    hotWords.add(list.getString("LabelName"));
                }
            }

            searchAdapter.setContentItems(hotWords);
        }catch (Exception ex)
        {
            Logger.exception(ex);
        }
    }

    /**
     * Wipes stored history and then reloads it, so the adapter receives an empty list.
     */
    private void clearHistory() {
        SearchHistory.getInstance().clear();
        initScrollListener();
    }

    private OnClickListener itemClickListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_book_layout: {
                // The ad's URL and its PositionMark come from view tags. Whenever url is non-null,
                // position must be non-null too, because it is compared without a check.
                String url = (String) v.getTag(R.id.tag_entity);
                String position = (String) v.getTag(R.id.tag_position);
                if (url != null) {
                    DeepLinkRouter.handleUpdateConfig(searchActivity, Uri.parse(url));
                    ParamEntry param = new ParamEntry(20161022, url);
                    // Each of search_home_1 to search_home_5 has its own stats event; any other
                    // mark still opens the link but records nothing.
                    if(position.equals("search_home_1")) {
                        StatsReporter.track("qd_G36", false, param);
                    }else if(position.equals("search_home_2")) {
                        StatsReporter.track("qd_G60", false, param);
                    }else if(position.equals("search_home_3")) {
                        StatsReporter.track("qd_G61", false, param);
                    }else if(position.equals("search_home_4")) {
                        StatsReporter.track("qd_G62", false, param);
                    }else if(position.equals("search_home_5")) {
                        StatsReporter.track("qd_G63", false, param);
                    }
                }
                break;
            }
            case R.id.clear_history:
                clearHistory();
                StatsReporter.track("qd_G43", false);
                break;
            case R.id.search_history_key_layout:
                // History rows carry their key as the plain view tag, whereas header rows supply
                // the key through their text.
                String key = ((String) v.getTag());
                searchActivity.setSearchType(1);
                searchActivity.getSearchEdit().setText(key);
                searchActivity.search(key);
                StatsReporter.track("qd_G42", false, new ParamEntry(20161025, key));
                break;

            case R.id.hot_search_key_rank_layout:
                // Opens the full ranking list with Type 0.
                Intent intent = new Intent();
                intent.setClass(searchActivity, QDSearchListActivity.class);
                intent.putExtra("Type", 0);
                searchActivity.startActivity(intent);
                StatsReporter.track("qd_G35", false);
                break;
            default:
                break;
        }
    }

}
