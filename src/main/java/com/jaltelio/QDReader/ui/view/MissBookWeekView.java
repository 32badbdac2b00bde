/*
 * Shows a pull-to-refresh list of books fetched as JSON from the URL given to setUrl. A refresh
 * calls setRefreshingInternal, which sends a cookie-enabled GET whose result reaches
 * responseCallback. A successful response is parsed into the shared books list, and
 * updateEmptyView hands that list to MissBookAdapter and redraws it. setUrl must run before the
 * first refresh, since the request reads url at that moment.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookInfo;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.adapter.MissBookAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class MissBookWeekView extends QDRefreshLayout {

    private MissBookAdapter adapter;

    private String url;

    ArrayList<BookInfo> books = new ArrayList<>();
    /**
     * The context passed to either constructor must be a BaseActivity. It serves as the adapter
     * context, the source of the request tag and the host for toasts.
     */
    BaseActivity activity;

    public MissBookWeekView(Context context) {
        super(context);
        activity = (BaseActivity) context;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public MissBookWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        hideDivider();
        setBackgroundColor(-592138);
        setOnRefreshListener(refreshListener);
        adapter = new MissBookAdapter(activity);
        setAdapter(adapter);
        setRefreshing(true);
        // Both this listener and refreshListener call setRefreshingInternal(true), so either one
        // sends the same request.
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onRefresh() {
                setRefreshingInternal(true);
            }
        });
    }

    public void setRefreshingInternal(boolean isRefresh) {
        // A refresh passes true and so builds the client with debug off; the activity's toString()
        // is the request tag.
        HttpClientBuilder clientBuilder = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(!isRefresh);
        clientBuilder.build().get(activity.toString(), url, responseCallback);
    }

    final void updateEmptyView() {
        // Both branches give the adapter this view's books list and then notify it. The first
        // branch also builds and installs an adapter if none exists.
        if (adapter == null) {
            adapter = new MissBookAdapter(activity);
            adapter.setBooks(books);
            setAdapter(adapter);
        } else {
            adapter.setBooks(books);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新事件的响应
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onRefresh() {
            setRefreshingInternal(true);
        }

    };

    /**
     * 响应请求结果的处理类
     */
    HttpCallback responseCallback = new HttpCallback() {
        {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onFailure(QDHttpResp resp) {
            setRefreshing(false);
            QDToast.show(activity, resp.getErrorMessage(), false);
        }

        @Override
        public void onSuccess(QDHttpResp resp) {
            // A missing response or JSON body stops the indicator without touching the list.
            if (resp == null) {
                setRefreshing(false);
                return;
            }
            JSONObject json = resp.getJson();
            if (json == null) {
                setRefreshing(false);
                return;
            }
            // A negative Result is handled exactly like a transport failure, showing its error
            // message as a toast. A missing Result reads as 0 and passes.
            if (json.optInt("Result") < 0) {
                onFailure(resp);
                return;
            }
            JSONArray array = json.optJSONArray("Data");
            if (array != null) {
                try {
                    // The old list is cleared only when the new array has entries, so an empty or
                    // absent Data array keeps the previous books. A parse error partway through
                    // keeps the books read before it; the error is logged and those books are
                    // shown.
                    if (array.length() > 0) {
                        if (books.size() > 0) {
                            books.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            final JSONObject curObj = array.getJSONObject(i);
                            BookInfo data = new BookInfo(curObj);
                            books.add(data);
                        }
                    }

                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            updateEmptyView();
        }

    };
}
