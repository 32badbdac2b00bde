/*
 * Builds a debug screen listing selectable server base URLs in five sections. Each section starts
 * from a built-in JSON-like string that has no closing bracket yet, so loadServerOverrides can
 * append saved entries from DebugSettings before updateEmptyView closes it; that order matters,
 * since anything appended after the bracket would make the array fail to parse. buildItems turns
 * the five strings into one flat LinkInfo list: per section a header, the URL rows, an optional
 * selected row and an add row, then one footer. initScrollListener hands that shared items list to
 * a DebugSettingAdapter, whose callback clears and rebuilds it around the chosen LinkInfo.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.LinkInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.helper.DebugSettings;
import com.jaltelio.QDReader.ui.adapter.DebugSettingAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QDDebugSettingView extends QDRefreshLayout {
    /**
     * Entries use unquoted keys and single quotes, which Android's lenient org.json tokener
     * accepts; each has Url, Desc and Test fields. Like the four strings below, it lacks its
     * closing bracket until updateEmptyView adds it.
     */
    private String druidUrls = "[{Url:'http://api-stage1.example/', Desc:'正式库，内网访问，可能会连各种预发网关' , Test:'0'},{Url:'http://api-stage2.example/', Desc:'正式库，内网访问，可能会连各种预发网关' , Test:'0'},{Url:'http://api-stage3.example/', Desc:'测试库，内网访问，连各种测试网关', Test:'0'},{Url:'http://api-stage4.example/', Desc:'正式库，内网访问，全部连正式网关', Test:'0'},{Url:'http://api-public-stage.example/', Desc:'外网访问，按需要连接正式库还是测试库，平时连正式库', Test:'0'},{Url:'http://api.example/', Desc: '正式环境', Test:'0'}";
    private String loginUrls = "[{Url:'https://login-stage.example/', Desc:'测试环境', Test:'0'}, {Url:'https://login.example/', Desc:'正式环境', Test:'0'}";
    private String payUrls = "[{Url:'http://pay-stage.example:9002/', Desc:'支付3g的测试环境', Test:'0'}, {Url:'http://pay-stage2.example:8080/',Desc:'支付接口的4g测试环境', Test:'0'},{Url: 'http://pay.example/', Desc:'支付的3g正式环境', Test:'0'}";
    private String mobileUrls = "[{Url:'http://mobile-stage.example/', Desc:'测试环境', Test:'0'}, {Url:'http://mobile.example/', Desc:'正式环境', Test:'0'}";
    private String h5Urls = "[{Url:'http://api-stage3.example/', Desc:'测试环境', Test:'0'}, {Url:'http://api-stage4.example/', Desc:'预发环境', Test:'0'}, {Url:'http://web.example/', Desc:'正式环境', Test:'0'}, {Url:'http://web-hant.example/', Desc:'繁体正式环境', Test:'0'}";
    /**
     * Flat row list shared with the adapter; buildItems only appends, and the adapter callback
     * clears it first, so rows from an earlier build are not kept.
     */
    List<LinkInfo> items = new ArrayList<>();

    private Context context;
    private DebugSettingAdapter adapter;

    public QDDebugSettingView(Context context) {
        super(context);
        this.context = context;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public QDDebugSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initView() {
        // Refresh is turned off on the base layout; the list changes only through the adapter
        // callback.
        setRefreshEnable(false);
        setHorizontalScrollBarEnabled(false);

        // If the saved settings don't parse, the exception comes from new JSONArray before
        // anything is appended, so only the built-in URLs are listed.
        try {
            loadServerOverrides();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateEmptyView();
        // With a null selection the five sections are built from the strings alone.
        buildItems(null);
        initScrollListener();
    }

    // Closes each URL list so that it parses as a JSON array.
    private void updateEmptyView() {
        // The endsWith check means a repeat call, as from buildItems, leaves each string
        // unchanged.
        if (!druidUrls.endsWith("]")) {
            druidUrls += "]";
        }
        if (!loginUrls.endsWith("]")) {
            loginUrls += "]";
        }
        if (!payUrls.endsWith("]")) {
            payUrls += "]";
        }
        if (!mobileUrls.endsWith("]")) {
            mobileUrls += "]";
        }
        if (!h5Urls.endsWith("]")) {
            h5Urls += "]";
        }
    }

    /**
     * Appends rows for all five sections in fixed order 0 to 4, then one footer. A non-null
     * selection goes only into the section whose index equals its sortOrder, e.g. sortOrder 2 puts
     * it after the pay URLs and before that section's add row; a sortOrder outside 0 to 4 adds no
     * sections at all, leaving just the footer. Only the selection from the latest call appears,
     * since the URL strings themselves are never changed by it.
     */
    private void buildItems(LinkInfo userSelectedString) {
        if (userSelectedString != null) {
            updateEmptyView();
            if (userSelectedString.sortOrder == 0) {
                addSection(context.getString(R.string.debug_durid), druidUrls, 0, userSelectedString);
                addSection(context.getString(R.string.debug_login), loginUrls, 1, null);
                addSection(context.getString(R.string.debug_pay), payUrls, 2, null);
                addSection(context.getString(R.string.debug_m), mobileUrls, 3, null);
                addSection(context.getString(R.string.debug_h5), h5Urls, 4, null);
            } else if (userSelectedString.sortOrder == 1) {
                addSection(context.getString(R.string.debug_durid), druidUrls, 0, null);
                addSection(context.getString(R.string.debug_login), loginUrls, 1, userSelectedString);
                addSection(context.getString(R.string.debug_pay), payUrls, 2, null);
                addSection(context.getString(R.string.debug_m), mobileUrls, 3, null);
                addSection(context.getString(R.string.debug_h5), h5Urls, 4, null);
            } else if (userSelectedString.sortOrder == 2) {
                addSection(context.getString(R.string.debug_durid), druidUrls, 0, null);
                addSection(context.getString(R.string.debug_login), loginUrls, 1, null);
                addSection(context.getString(R.string.debug_pay), payUrls, 2, userSelectedString);
                addSection(context.getString(R.string.debug_m), mobileUrls, 3, null);
                addSection(context.getString(R.string.debug_h5), h5Urls, 4, null);
            } else if (userSelectedString.sortOrder == 3) {
                addSection(context.getString(R.string.debug_durid), druidUrls, 0, null);
                addSection(context.getString(R.string.debug_login), loginUrls, 1, null);
                addSection(context.getString(R.string.debug_pay), payUrls, 2, null);
                addSection(context.getString(R.string.debug_m), mobileUrls, 3, userSelectedString);
                addSection(context.getString(R.string.debug_h5), h5Urls, 4, null);
            } else if (userSelectedString.sortOrder == 4) {
                addSection(context.getString(R.string.debug_durid), druidUrls, 0, null);
                addSection(context.getString(R.string.debug_login), loginUrls, 1, null);
                addSection(context.getString(R.string.debug_pay), payUrls, 2, null);
                addSection(context.getString(R.string.debug_m), mobileUrls, 3, null);
                addSection(context.getString(R.string.debug_h5), h5Urls, 4, userSelectedString);
            }
        } else {
            addSection(context.getString(R.string.debug_durid), druidUrls, 0, null);
            addSection(context.getString(R.string.debug_login), loginUrls, 1, null);
            addSection(context.getString(R.string.debug_pay), payUrls, 2, null);
            addSection(context.getString(R.string.debug_m), mobileUrls, 3, null);
            addSection(context.getString(R.string.debug_h5), h5Urls, 4, null);
        }

        // Footer row: second argument 2 and urlType -1, unlike headers (0) and URL and add rows
        // (1).
        LinkInfo footer = new LinkInfo(null, 2, false, null, -1);
        items.add(footer);
    }


    /**
     * Adds a header row carrying the section title and urlType -1, then the section's URL rows.
     */
    private void addSection(String sectionTitle, String urlArr, int urlType, LinkInfo selectItem) {
        LinkInfo header = new LinkInfo(null, 0, false, sectionTitle, -1);
        items.add(header);

        addUrlItems(urlArr, urlType, selectItem);
    }


    /**
     * Adds one row per parsed element tagged with urlType, then the selection if any, then an add
     * row with the flag set to true. If urlArr fails to parse, the exception is printed and no URL
     * rows are added, but the selection and add row still are.
     */
    private void addUrlItems(String urlArr, int urlType, LinkInfo selectItem) {
        try {
            JSONArray urlArray = new JSONArray(urlArr);
            if (urlArray != null && urlArray.length() > 0) {
                for (int i = 0; i < urlArray.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is still passed to LinkInfo.
                    JSONObject urlJson = urlArray.optJSONObject(i);
                    LinkInfo urlItem = new LinkInfo(urlJson, 1, false, "", urlType);
                    items.add(urlItem);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (selectItem != null) {
            items.add(selectItem);
        }

        LinkInfo addItem = new LinkInfo(null, 1, true, "", urlType);
        items.add(addItem);

    }

    /**
     * The first call creates the adapter and its callback; later calls come from that callback
     * after a rebuild and reuse the adapter, pushing the same items list again and calling
     * notifyDataSetChanged.
     */
    final void initScrollListener() {
        if (adapter == null) {
            adapter = new DebugSettingAdapter(context, new CommentPopListener() {
                @Override
                public void onCommentAction(LinkInfo obj) {
                    if (items != null) {
                        items.clear();
                    }
                    // Rebuilds from scratch around the chosen LinkInfo; the recursive call then
                    // takes the else branch to refresh the adapter.
                    buildItems(obj);
                    initScrollListener();
                }
            });
            adapter.setItems(items);
            setAdapter(adapter);
        } else {
            adapter.setItems(items);
            setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads saved custom URLs and appends each to the string for its UrlType as a comma plus the
     * object's JSON, before the closing bracket is added. Example: a saved object with UrlType 2
     * becomes one more entry in payUrls. A missing UrlType reads as 0 and joins the first section;
     * other values outside 0 to 4 and non-object elements are skipped.
     */
    private void loadServerOverrides() throws JSONException {
        String settings = DebugSettings.readSettings();
        if (!StringUtil.isEmpty(settings)) {
            // Saved settings can hold several arrays back to back; replacing every "][" with ","
            // merges them into one, e.g. [{a}][{b}] becomes [{a},{b}].
            if (settings.contains("][")) {
                settings = settings.replace("][", ",");
            }

            JSONArray urlArray = new JSONArray(settings);
            if (urlArray != null && urlArray.length() > 0) {
                for (int i = 0; i < urlArray.length(); i++) {
                    JSONObject urlJson = urlArray.optJSONObject(i);
                    if (urlJson != null) {
                        int urlType = urlJson.optInt("UrlType");
                        if (urlType == 0) {
                            druidUrls += "," + urlJson.toString();
                        } else if (urlType == 1) {
                            loginUrls += "," + urlJson.toString();
                        } else if (urlType == 2) {
                            payUrls += "," + urlJson.toString();
                        } else if (urlType == 3) {
                            mobileUrls += "," + urlJson.toString();
                        } else if (urlType == 4) {
                            h5Urls += "," + urlJson.toString();
                        }
                    }
                }
            }
        }
    }
}
