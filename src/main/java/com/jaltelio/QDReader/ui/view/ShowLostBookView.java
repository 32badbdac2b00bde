/*
 * Shows two book sections in a pull-to-refresh layout: a recommendation list and a ranking list,
 * each drawn as four item views. getChildView builds the scrolling content lazily, and initView
 * must then run to look up the sections, create the item slots and start the first load. Each load
 * sends two independent requests. Each callback binds its own section, but both share the outer
 * main view, so the response that arrives last decides whether that view is shown. The ranking
 * "more" link reuses the siteTypeId chosen at load time.
 */
package com.jaltelio.QDReader.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.BookStoreApi;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.SmartBookListItem;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.customerview.QDScrollView;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.activity.ShowLostBookActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class ShowLostBookView extends QDRefreshLayout {
    LinearLayout sirendingzhiBookList;
    LinearLayout fengyunbangBookList;
    JSONObject sirendingzhiResult;
    JSONArray sirendingzhiData;
    JSONObject fengyunbangResult;
    JSONArray fengyunbangData;
    /**
     * 0 when the site-type setting is "0", otherwise 10; set on every load and read by the ranking
     * "more" link.
     */
    int siteTypeId;
    View mainView;
    View sirendingzhiView;
    View fengyunbangView;
    private QDScrollView scrollView;
    private View contentView;
    private TextView sirendingzhiMore;
    private TextView fengyunbangMore;
    /**
     * Cast from the constructor's context, so any context other than a ShowLostBookActivity throws
     * ClassCastException when the view is created.
     */
    ShowLostBookActivity activity;

    public ShowLostBookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (ShowLostBookActivity) context;
    }

    public ShowLostBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (ShowLostBookActivity) context;
    }

    public ShowLostBookView(Context context) {
        super(context);
        activity = (ShowLostBookActivity) context;
    }
    @Override
    protected View getChildView() {
        // Builds the scroll view and its inflated content once; later calls return the same
        // instance.
        if (scrollView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            contentView = inflater.inflate(R.layout.view_showlostbook, null);
            scrollView = new QDScrollView(getContext());
            // Over-scroll mode exists only from Gingerbread on, so the call stays behind this API
            // check and the annotated helper.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
                updateEmptyView();
            }
            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            scrollView.addView(contentView);
        }
        return scrollView;
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void updateEmptyView() {
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Needs the content from getChildView to be attached already, since every lookup here searches
     * this view's own hierarchy; otherwise the lookups return null and the listener calls fail.
     */
    public void initView() {
        setOnRefreshListener(refreshListener);
        mainView = findViewById(R.id.view_main);
        sirendingzhiView = findViewById(R.id.view_srdz);
        fengyunbangView = findViewById(R.id.view_fyb);
        sirendingzhiBookList = (LinearLayout) findViewById(R.id.sirendingzhi_booklist);
        fengyunbangBookList = (LinearLayout) findViewById(R.id.fengyunbang_booklist);
        sirendingzhiMore = (TextView) findViewById(R.id.sirendingzhi_more);
        fengyunbangMore = (TextView) findViewById(R.id.fengyunbang_more);
        sirendingzhiMore.setOnClickListener(clickListener);
        fengyunbangMore.setOnClickListener(clickListener);
        // Weight 1 makes the four slots in each row share the width equally.
        LinearLayout.LayoutParams child3Param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        for (int i = 0; i < 4; i++) {
            SmartBookListItemView v = new SmartBookListItemView(activity);
            sirendingzhiBookList.addView(v, child3Param);
        }
        for (int i = 0; i < 4; i++) {
            SmartBookListItemView v = new SmartBookListItemView(activity);
            fengyunbangBookList.addView(v, child3Param);
        }
        // false means this is not a pull, so the spinner is turned on here before the requests go
        // out.
        setRefreshingInternal(false);
    }

    /**
     * A pull already shows the spinner, so the reload passes true and skips setRefreshing.
     */
    android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener refreshListener = new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            setRefreshingInternal(true);

        }
    };


    private void setRefreshingInternal(boolean isPulling) {
        if (!isPulling)
            setRefreshing(true);
        // Integer.valueOf throws NumberFormatException for a non-numeric setting. Example: a
        // stored "3" gives siteType 3 and so siteTypeId 10.
        int siteType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        if (siteType == 0) {
            siteTypeId = 0;
        } else {
            siteTypeId = 10;
        }
        // Both requests start together and may finish in either order; each callback stops the
        // spinner on its own. The ranking call gets !isPulling, so it receives true on the first
        // load and false on a pull.
        BookStoreApi.fetchRecommendList(activity, sirendingzhiCallback);
        BookStoreApi.fetchRankingBooks(activity, siteTypeId, 1, !isPulling, fengyunbangCallback);
    }

    /**
     * Binds the recommendation section from the response's Result and Data fields.
     */
    HttpCallback sirendingzhiCallback = new HttpCallback() {
        @Override
        public void onFailure(QDHttpResp response) {
            setRefreshing(false);
            setLoadingError(response.getErrorMessage());
        }

        @Override
        public void onSuccess(QDHttpResp response) {
            setRefreshing(false);
            try {
                sirendingzhiResult = response.getJson();
                if (sirendingzhiResult != null) {
                    // A negative Result hides this section and the main view, then shows the
                    // response's error message through onFailure. A null JSON body only stops the
                    // spinner.
                    if (sirendingzhiResult.getInt("Result") < 0) {
                        sirendingzhiView.setVisibility(View.GONE);
                        mainView.setVisibility(View.GONE);
                        onFailure(response);
                    } else {
                        sirendingzhiView.setVisibility(View.VISIBLE);
                        mainView.setVisibility(View.VISIBLE);
                        sirendingzhiData = sirendingzhiResult.getJSONArray("Data");
                        // Loops over the four slots made in initView, not over the data.
                        // optJSONObject returns null past the end of the array, so with fewer than
                        // four entries the trailing slots are built from null.
                        for (int i = 0; i < sirendingzhiBookList.getChildCount(); i++) {
                            SmartBookListItem book = new SmartBookListItem(sirendingzhiData.optJSONObject(i));
                            book.sourceName = activity.getString(R.string.sirendingzhi);
                            ((SmartBookListItemView) sirendingzhiBookList.getChildAt(i)).bindBook(book);
                        }
                    }
                }
            } catch (JSONException e) {
                // A missing Result key lands here with visibility unchanged; a missing Data key
                // leaves the section visible with its previous books.
                Logger.exception(e);
            }
        }
    };
    /**
     * Same handling as the recommendation callback, applied to the ranking section.
     */
    HttpCallback fengyunbangCallback = new HttpCallback() {
        @Override
        public void onFailure(QDHttpResp response) {
            setRefreshing(false);
            setLoadingError(response.getErrorMessage());
        }

        @Override
        public void onSuccess(QDHttpResp response) {
            setRefreshing(false);
            try {
                fengyunbangResult = response.getJson();
                if (fengyunbangResult != null) {
                    if (fengyunbangResult.getInt("Result") < 0) {
                        fengyunbangView.setVisibility(View.GONE);
                        mainView.setVisibility(View.GONE);
                        onFailure(response);
                    } else {
                        fengyunbangView.setVisibility(View.VISIBLE);
                        mainView.setVisibility(View.VISIBLE);
                        fengyunbangData = fengyunbangResult.getJSONArray("Data");
                        for (int i = 0; i < fengyunbangBookList.getChildCount(); i++) {
                            SmartBookListItem book = new SmartBookListItem(fengyunbangData.optJSONObject(i));
                            book.sourceName = activity.getString(R.string.fenyubang);
                            ((SmartBookListItemView) fengyunbangBookList.getChildAt(i)).bindBook(book);
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.exception(e);
            }
        }
    };
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sirendingzhi_more: {
                    try {
                        // The list URL is percent-encoded so it survives as one query value inside
                        // the deep link; the one-argument URLEncoder.encode uses the platform
                        // default charset.
                        Uri uri = Uri.parse("QDReader://BookList/?Url=" + URLEncoder.encode(Urls.getIntellRecommendUrl()) + "&GroupName=私人订制");
                        DeepLinkRouter.handleUpdateConfig(activity, uri);
                    } catch (Exception ex) {
                        Logger.exception(ex);
                    }
                }
                break;
                case R.id.fengyunbang_more: {
                    String url = "QDReader://TopList/" + siteTypeId;
                    openUrl(url);
                }

            }

        }
    };

    /**
     * Parse and routing errors are logged rather than thrown, so a bad link leaves the screen
     * unchanged.
     */
    private void openUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            DeepLinkRouter.handleUpdateConfig(activity, uri);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
}
