/*
 * Backs a pull-to-refresh book store page. loadDataWithCallback fetches JSON from url, parseItems
 * turns it into a flat list of BookGroupData rows told apart by a numeric type, and refreshAdapter
 * merges that list with up to two extra rows before handing it to BookStoreSmartAdapter. The extra
 * rows come from separate requests: loadCustomData fills customItem when intelligentRecommend is
 * set, and loadNewUserData fills newUserItem when CloudConfig reports a freshman user. The flags
 * loading and newUserLoading and the timestamp lastRequestTime keep requests from overlapping or
 * repeating too often. setUrlAndTag must run before a load, because an empty url makes the load
 * return without any request.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.OrderApi;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.callback.ItemCallback;
import com.jaltelio.QDReader.component.entity.BookGroupData;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.LabelValue;
import com.jaltelio.QDReader.component.entity.StringPair;
import com.jaltelio.QDReader.component.entity.TagGroup;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.adapter.BookStoreSmartAdapter;

import android.support.v4.widget.SwipeRefreshLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import com.jaltelio.QDReader.ui.view.ToggleListener;

public class BookStoreSmartView extends QDOverScrollRefreshLayout {
     BookStoreSmartAdapter adapter;
     BaseActivity activity;

     /**
      * Rows from the last response with Result 0. Each such response replaces the whole list, and
      * refreshAdapter inserts its extra rows into a clone, so this list never holds customItem.
      */
     ArrayList<BookGroupData> items = new ArrayList<BookGroupData>();
     String url;
     /**
      * Built by loadCustomData. A successful page load requests it only while this is still null,
      * so after one success it is not fetched again.
      */
     BookGroupData customItem;
    BookGroupData newUserItem;
    private String pageTag;
    /**
     * Time of the last pull-to-refresh in milliseconds, written into the url's rdm parameter.
     */
    private long theLastSystemTime = 0;

    boolean intelligentRecommend = false;
    /**
     * Start time of the last custom-recommend request, used by loadCustomData's 3-second throttle.
     */
    long lastRequestTime = 0;

    JsonCallback onLoadListener;
     /**
      * True while a page request is running. Every exit clears it: the empty-url return,
      * onFailure, and the end of onSuccess. Calls made in between are dropped.
      */
     boolean loading;
    /**
     * True while a new-user request is running. Both callbacks of loadNewUserData clear it.
     */
    boolean newUserLoading = false;

    public BookStoreSmartView(Context context) {
        super(context);
        activity = (BaseActivity) context;
        initLayout();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public BookStoreSmartView(Context context, AttributeSet attrs){
        super(context, attrs);
        activity = (BaseActivity) context;
        initLayout();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }


    public void setTheLastSystemTime(long theLastSystemTime) {
        this.theLastSystemTime = theLastSystemTime;
    }

    public long getTheLastSystemTime() {
        return theLastSystemTime;
    }

    public void setUrlAndTag(String url,String tag){
        this.url = url;
        this.pageTag = tag;
    }

    public void setOnLoadListener(JsonCallback listener){
        this.onLoadListener = listener;
    }

    public void setIsLoadIntelligentRecommend(boolean b) {
        this.intelligentRecommend = b;
    }

     /**
      * Sets the empty-state content, creates the adapter and installs the pull-to-refresh handler.
      * The constructors call this after activity is assigned, because the adapter and the empty
      * text both need it.
      */
     private void initLayout() {
         setEmptyContent(activity.getString(R.string.empty_nothing), R.drawable.god_notice_no_data, false);
         setEmptyLayoutPadingTop(0);
        adapter = new BookStoreSmartAdapter(activity,this);
        setAdapter(adapter);
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.e("onRefresh");
                // The refresh time is stored before the url is rewritten, because the rewrite
                // reads it back through the getter.
                setTheLastSystemTime(System.currentTimeMillis());
                if (!TextUtils.isEmpty(url)) {
                    // Every rdm=<word characters> match is replaced, in any letter case. For
                    // example, "?rdm=abc&x=1" refreshed at time 5000 becomes "?rdm=5000&x=1",
                    // because \w stops at the "&".
                    Pattern pattern = Pattern.compile("rdm=(\\w)+", Pattern.CASE_INSENSITIVE);
                    Matcher m = pattern.matcher(url);
                    url = m.replaceAll("rdm=" + getTheLastSystemTime());// 用新的代替之前的
                }
                // Reloads with cache=true and no toggle listener.
                setRefreshingFromTask(true);
            }
        });

    }

     /**
      * Loads the page from url and renders it. cache only sets the HTTP client's debug flag,
      * through setDebug(!cache). listener receives true only after a Result 0 page is rendered. It
      * receives false on a network failure, a non-zero Result or an exception, and it is not
      * called when the response carries no JSON.
      */
     public void loadDataWithCallback(boolean cache, final ToggleListener listener) {
        // Check-and-set on loading, so a second call made while a request is running returns at
        // once.
        if (!loading) {
            loading = true;
        } else {
            return;
        }
        Logger.d("----------BookStoreSmartView-----------请求的url===" + this.url);
        // An empty url clears loading before returning, so later calls are not blocked.
        if(this.url == null || this.url.length() == 0) {
            loading = false;
            return;
        }
        setRefreshing(true);
        // Start time of the request. Each outcome reports the elapsed milliseconds to
        // ChannelMapper.
        final long now = System.currentTimeMillis();
        new HttpClientBuilder().setCookieEnabled(true).setDebug(!cache)
                .build()
                .get(getContext().toString(),this.url, new HttpCallback() {

            @Override
            public void onFailure(QDHttpResp resp) {
                Logger.e("error");
                // A failed request shows the error view with the response's message.
                setLoadingError(resp.getErrorMessage());
                ChannelMapper.reportAction(false, System.currentTimeMillis() - now, -1, String.valueOf(resp.getCode()), "DEV_Bookstore");
                loading = false;
                if (listener != null) {
                    listener.onToggle(false);
                }
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                try {
                    setRefreshing(false);
                    JSONObject json = resp.getJson();
                    if (json != null) {
                        // A missing "Result" field reads as -1 and takes the failure branch.
                        int result = json.optInt("Result", -1);
                        if (result == 0) {
                            // parseItems catches its own exceptions, so malformed JSON still gives
                            // the rows parsed before the error.
                            items = parseItems(json);
                            refreshAdapter();
                            // The toast is shown only when the page rendered without the error
                            // view while NetworkUtils reports neither Wi-Fi nor any available
                            // network.
                            if (!isErrorViewShowing() && !NetworkUtils.isWifi() && !NetworkUtils.isNetworkAvailable()) {
                                QDToast.show(activity, ErrorCode.getResultMessage(-10004), false, ToastHelper.getToastTag(activity));
                            }
                            if(onLoadListener != null)
                                onLoadListener.onJsonResult(json);
                            // The custom row is requested only after a successful page load, while
                            // the feature is enabled and no custom row exists yet.
                            if (intelligentRecommend && customItem == null) {
                                loadCustomData();
                            }
                            ChannelMapper.reportAction(true,System.currentTimeMillis() - now,-1,"","DEV_Bookstore");
                          if (listener != null) {
                            listener.onToggle(true);
                          }
                        } else {
                            // A non-zero Result keeps the current items and re-renders them, then
                            // reports the result code.
                            refreshAdapter();
                            ChannelMapper.reportAction(false,System.currentTimeMillis() - now,-1,"resuletCode:" + result,"DEV_Bookstore");
                            if (listener != null) {
                                listener.onToggle(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                    ChannelMapper.reportAction(false,System.currentTimeMillis() - now,-1,e.getClass().getName(),"DEV_Bookstore");
                    if (listener != null) {
                        listener.onToggle(false);
                    }
                }
                // Reached after every onSuccess path, including caught exceptions and a response
                // without JSON.
                loading = false;
            }
        });
    }

    public void setRefreshingFromTask(boolean cache) {
        loadDataWithCallback(cache, null);
    }

    /**
     * Fetches the personalised row and stores it in customItem. Calls less than 3000 ms after the
     * previous request are skipped. For example, with lastRequestTime 10000, a call at 12000 gives
     * 9000 < 10000 and is skipped, while a call at 13001 gives 10001, which is not less than
     * 10000, so it proceeds. Failures are ignored, and the throttle still applies to them.
     */
    final void loadCustomData(){
        if(System.currentTimeMillis() - 3000 < lastRequestTime) return;

        lastRequestTime = System.currentTimeMillis();
        new HttpClientBuilder().build().get(getContext().toString(),Urls.getIntellRecommendUrl(), new HttpCallback() {

            @Override
            public void onFailure(QDHttpResp resp) {

            }
            @Override
            public void onSuccess(QDHttpResp resp) {
                try {
                    JSONObject json = resp.getJson();
                    // Exactly the first four Data entries are read. With fewer than four entries,
                    // or no Data, an exception is thrown and caught, customItem stays unchanged,
                    // and the adapter is still refreshed.
                    JSONArray array = json.optJSONArray("Data");
                    BookGroupData item = new BookGroupData();
                    item.type = 5;
                    item.title = activity.getResources().getString(R.string.book_store_title_dingzhi);
                    item.subTitle = "";
                    // The list url is URL-encoded so it can travel as a single query value inside
                    // moreUrl.
                    item.moreUrl = "QDReader://BookList/?Url=" + URLEncoder.encode(Urls.getIntellRecommendUrl()) + "&GroupName=私人订制";
                    item.books = new ArrayList<BookStoreItem>();
                    StringBuilder algInfo = new StringBuilder();
                    for (int j = 0; j < 4; j++) {
                        JSONObject data = array.getJSONObject(j);
                        BookStoreItem book = new BookStoreItem(data);
                        item.books.add(book);
                        if(book.algInfo != null){
                            algInfo.append(book.algInfo).append("|").append(book.bookId).append("-");
                        }
                    }
                    String algInfoText = algInfo.toString();
                    if(!TextUtils.isEmpty(algInfoText)){
                        algInfoText = algInfoText.substring(0,algInfoText.length() - 1);
                        item.footer = algInfoText;
                    }
                    // Assigned only after all four books parse, so a partial row is never shown.
                    customItem = item;
                } catch (Exception e) {
                    Logger.exception(e);
                }
                refreshAdapter();
            }
        });

    }

     /**
      * Builds the displayed list from a shallow clone of items. customItem goes before the last
      * row, or alone if the list is empty, so [A,B,C] becomes [A,B,custom,C]. When the freshman
      * flag is set, newUserItem then goes in at index min(2, size), so [A,B,custom,C] becomes
      * [A,B,new,custom,C] and [A] becomes [A,new].
      */
     final void refreshAdapter() {
        setRefreshing(false);
        ArrayList<BookGroupData> data = (ArrayList<BookGroupData>) items.clone();
        if (data == null) {
            data = new ArrayList<BookGroupData>();
        }
        if (customItem != null) {
            if (data.size() == 0) {
                data.add(0, customItem);
            } else {
                data.add(data.size() - 1, customItem);
            }
        }
        if (isCloudEnabled() && newUserItem != null) {
            if (!data.contains(newUserItem)) {
                // third position, or the end when the list is shorter
                data.add(Math.min(2, data.size()), newUserItem);
            }
        }
        // pageTag is passed along with every data set.
        adapter.setData(data,pageTag);
        adapter.notifyDataSetChanged();
    }

     /**
      * Builds rows in a fixed order: cover carousel (type 1), topic (2), description (3), groups
      * with ads placed between them (6, 4, 5), then topic area (7). Any exception ends parsing and
      * returns the rows built so far.
      */
     private ArrayList<BookGroupData> parseItems(JSONObject json) {
        ArrayList<BookGroupData> items = new ArrayList<>();
        try {
            JSONArray array = json.optJSONArray("CoverList");
            if (array != null && array.length()>0) {
                BookGroupData item = new BookGroupData();
                item.type = 1;
                item.labels = new ArrayList<LabelValue>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    LabelValue label = new LabelValue();
                    label.label = jsonObject.optString("Pic");
                    label.value = jsonObject.optString("ActionUrl");
                    item.labels.add(label);
                }
                items.add(item);
            }
            JSONObject topic = json.optJSONObject("Topic");
            if (topic != null) {
                String text = topic.optString("Text");
                String actionUrl = topic.optString("ActionUrl");
                // optString returns "" for a missing key, so a topic without Text adds no row.
                if (text != null && text.length() > 0) {
                    BookGroupData item = new BookGroupData();
                    item.type = 2;
                    item.title = text;
                    item.moreUrl = actionUrl;
                    items.add(item);
                }
            }

            JSONObject desc = json.optJSONObject("Description");
            if (desc != null) {
                String text = desc.optString("Text");
                if (text != null && text.length() > 0) {
                    BookGroupData item = new BookGroupData();
                    item.type = 3;
                    item.title = text;
                    items.add(item);
                }
            }

            JSONArray adlist = json.optJSONArray("AdList");
            SparseArray<JSONObject> adMap = new SparseArray<>();
            if (adlist != null && adlist.length()>0) {
                for (int k = 0; k < adlist.length(); k++) {
                    JSONObject ad = adlist.optJSONObject(k);
                    // Ads are keyed by GroupIndex, so each one is placed just before the group at
                    // that 0-based index. An index at or beyond the group count is never shown.
                    adMap.append(ad.optInt("GroupIndex"), ad);
                }
            }

            JSONArray groups = json.optJSONArray("Group");
            if (groups != null && groups.length()>0) {
                int adCount = 0;
                for (int i = 0; i < groups.length(); i++) {
                    // sortType numbers the ads in the order they are placed, starting at 0.
                    if (adMap.indexOfKey(i) > -1) {
                        JSONObject ad = adMap.get(i);
                        BookGroupData g = new BookGroupData();
                        g.type = 6;
                        g.moreUrl = ad.optString("ActionUrl");
                        g.imageUrl = ad.optString("Pic");
                        g.sortType = adCount;
                        items.add(g);
                        adCount++;
                    }
                    JSONObject group = groups.optJSONObject(i);
                    int type = group.optInt("Direction");
                    String title = group.optString("Title");
                    String subTitle = group.optString("Subtitle");
                    String actionUrl = group.optString("ActionUrl");
                    JSONArray data = group.optJSONArray("Data");
                    // A group with missing or empty Data adds no row, but an ad placed before it
                    // is still added.
                    if (data != null && data.length() != 0) {
                        // With Direction 0, each book becomes its own type-4 row. For a group at
                        // index 2 with three books, the rows get position 3 and sortType 0, 1 and
                        // 2. Only the first row carries the subtitle, moreUrl and selected, and
                        // only the last has hasMore. Any other Direction gives one type-5 row
                        // holding every book.
                        if (type == 0) {
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject bookJson = data.optJSONObject(j);
                                BookGroupData g = new BookGroupData();
                                g.tag = title;
                                g.type = 4;
                                g.position = i + 1;
                                if (j == 0) {
                                    g.subTitle = subTitle;
                                    g.selected = true;
                                    g.moreUrl = actionUrl;
                                }
                                g.sortType = j;
                                g.title = title;
                                if (j == data.length() - 1) {
                                    g.hasMore = true;
                                }
                                g.featuredBook = new BookStoreItem(bookJson);
                                items.add(g);
                            }
                        } else {
                            BookGroupData g = new BookGroupData();
                            g.type = 5;
                            g.tag = title;
                            g.title = title;
                            g.subTitle = subTitle;
                            g.moreUrl = actionUrl;
                            g.position = i + 1;
                            g.books = new ArrayList<>();
                            for (int k = 0; k < data.length(); k++) {
                                JSONObject bookJson = data.optJSONObject(k);
                                BookStoreItem bookInfo = new BookStoreItem(bookJson);
                                g.books.add(bookInfo);
                            }
                            items.add(g);
                        }
                    }
                }
            }
            JSONArray topicAreas = json.optJSONArray("TopicArea");
            if (topicAreas != null && topicAreas.length() > 0) {
                BookGroupData g = new BookGroupData();
                g.type = 7;
                g.items = new ArrayList<>();
                for (int i = 0; i < topicAreas.length(); i++) {
                    JSONObject topicArea = topicAreas.optJSONObject(i);
                    StringPair p = new StringPair();
                    p.first = topicArea.optString("Pic");
                    p.second = topicArea.optString("ActionUrl");
                    g.items.add(p);
                }
                items.add(g);
            }
        }catch(Exception e) {
            Logger.exception(e);
        }
        return items;
    }

    /**
     * Pauses the adapter's gallery.
     */
    public void initViews() {
        if (adapter != null) {
            adapter.pauseGallery();
        }
    }

    /**
     * Resumes the adapter's gallery.
     */
    public void attachScrollListener() {
        if (adapter != null) {
            adapter.resumeGallery();
        }
    }

    /**
     * Requests the new-user row, only when the freshman flag is set. newUserLoading drops repeat
     * calls until a callback runs.
     */
    public void loadNewUserData(int siteId) {
        if (!isCloudEnabled()) {
            return;
        }
        if (newUserLoading) {
            return;
        }
        newUserLoading = true;
        OrderApi.loadQuestionList(activity, siteId, new ItemCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.e("GetNewUserData");
                // A result that is null or not a TagGroup leaves newUserItem unchanged. The row's
                // title comes from the group's subTitle, and its subTitle from iconUrl.
                if (result != null && result instanceof TagGroup) {
                    TagGroup group = (TagGroup) result;
                    BookGroupData data = new BookGroupData();
                    data.type = 8;
                    data.moreUrl = group.actionUrl;
                    data.title = group.subTitle;
                    data.subTitle = group.iconUrl;
                    data.sections = group.items;
                    newUserItem = data;
                    // When no page has loaded yet, the row is only stored. The next refreshAdapter
                    // after the page loads will include it.
                    if (items != null && items.size() > 0) {
                        refreshAdapter();
                        Logger.d("GetNewUserData add");
                    } else {
                        Logger.d("GetNewUserData save");
                    }
                }
                newUserLoading = false;
            }

            @Override
            public void onError(int code, String errorMessage) {
                Logger.d("GetNewUserData Error");
                newUserLoading = false;
            }
        });
    }

    private boolean isCloudEnabled() {
        return CloudConfig.getInstance().isFreshManUser();
    }


    /**
     * Returns nothing. When the freshman flag is set, it reads SettingSiteTypeId (default "0") and
     * loads the new-user row. Otherwise it only re-renders. A non-numeric setting makes
     * Integer.valueOf throw.
     */
    public void isNetworkAvailable() {
        if (isCloudEnabled()) {
            int siteTypeId = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
            loadNewUserData(siteTypeId);
        } else {
            refreshAdapter();
        }
    }
}
