/*
 * Builds the search-result toolbar: a sort label and a filter button, each of which opens its own
 * dialog panel (SearchSortPanel and SearchFilterPanel). Both panels report their dismissal to one
 * shared listener. That listener reads the current order and channel parameters from both panels,
 * updates the filter icon and colours, and passes a freshly built search URL to the registered
 * SearchChangeListener. The panels get their options from setJsonObject. The filterSelected flag,
 * set on each dismissal, also keeps setVisibility from hiding the bar. onShown counts its calls so
 * that only the first call opens the channel panel automatically.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.SearchSortPanel;
import com.jaltelio.QDReader.ui.dialog.DismissListener;
import com.jaltelio.QDReader.ui.dialog.SearchFilterPanel;

import org.json.JSONObject;

public class QDSearchFilterToolBar extends LinearLayout implements View.OnClickListener {

    private BaseActivity activity;
    private LinearLayout filterLayout;
    TextView searchSortText;
    TextView filterText;
    ImageView filterIcon;
    SearchFilterPanel channelFilter;
    SearchSortPanel orderFilter;
    SearchChangeListener onChangedListener;
    private String keyWord;
    int clickCount = 0;
    String clickFromString = "";
    boolean filterSelected;

    public QDSearchFilterToolBar(Context context) {
        super(context);
        // The context is cast to BaseActivity, so inflating this view with any other kind of
        // context throws ClassCastException.
        activity = (BaseActivity) context;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public QDSearchFilterToolBar(Context context, final AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }


    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.white));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Full width with a fixed height taken from the length_40 dimension.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.length_40)));
        LayoutInflater.from(activity).inflate(R.layout.qd_search_fliter_toolbar, this, true);
        searchSortText = (TextView) findViewById(R.id.search_result_srot_text);
        filterText = (TextView) findViewById(R.id.search_result_filter);
        filterLayout = (LinearLayout) findViewById(R.id.search_result_filter_layout);

        filterIcon = (ImageView) findViewById(R.id.search_result_filter_icon);

        channelFilter = new SearchFilterPanel(activity);
        orderFilter = new SearchSortPanel(activity);
        // Both panels share filterListener, so dismissing either one rebuilds the whole URL from
        // both panels' current state. The listener is a field initializer, which runs before the
        // constructor body, so it is already assigned when initView runs.
        channelFilter.setListener(filterListener);
        orderFilter.setListener(filterListener);

        searchSortText.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
    }

    public void updateSortText() {
        searchSortText.setText(orderFilter.getSortName());
    }

    public void setJsonObject(JSONObject json) {
        if (channelFilter != null)
            channelFilter.setData(json);
        if (orderFilter != null)
            orderFilter.setData(json);
    }

    public void setOnChangedListener(SearchChangeListener listener) {
        onChangedListener = listener;
    }

    DismissListener filterListener = new DismissListener() {
        @Override
        public void onDismiss() {
            // The order parameter is appended before the channel parameter; null or empty pieces
            // are skipped.
            StringBuffer params = new StringBuffer();
            String filterChannel = channelFilter.getFilterCondition();
            String filterOrder = orderFilter.getOrderParam();
            if (filterOrder != null && filterOrder.length() > 0) {
                params.append(filterOrder);
            }
            if (filterChannel != null && filterChannel.length() > 0) {
                params.append(filterChannel);
            }
            // "&channel=-1" counts as no channel filter. Any other non-empty value, such as
            // "&channel=5", turns the icon and text red and sets filterSelected.
            if (filterChannel != null && filterChannel.length() > 0 && !filterChannel.equals("&channel=-1")) {
                filterIcon.setImageResource(R.drawable.icon_filter_selected);
                filterText.setTextColor(getResources().getColor(R.color.color_d23e3b));
                filterSelected = true;
            } else {
                filterIcon.setImageResource(R.drawable.icon_filter_unselected);
                filterText.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                filterSelected = false;
            }
            searchSortText.setText(orderFilter.getSortName());
            if (onChangedListener != null) {
                // Example: with order "&order=-1", channel "&channel=5" and an empty
                // clickFromString, the URL is built from
                // "type=-1&needDirect=1&order=-1&channel=5". needDirect is added only when the
                // order is null or "&order=-1" and the caller is not
                // QDRecomBookListAddBookActivity.
                String urlPara = "type=-1";
                // 如果不是描红排序
                if (filterOrder == null || filterOrder.equals("&order=-1")) {
                    // 且是推荐组件跳转而来
                    if ("QDRecomBookListAddBookActivity".equals(clickFromString)) {
                        ;// do nothing
                    } else {
                        urlPara += "&needDirect=1";
                    }
                }
                onChangedListener.onChanged(Urls.getSearchUrl(urlPara + params.toString()));
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_result_srot_text) {
            // The channel panel is dismissed first, so the two panels are never open together from
            // this path.
            hideChannelFilter();
            orderFilter.show();

        } else if (v.getId() == R.id.search_result_filter_layout) {

            // Without a network connection the filter panel stays closed and a toast shows the
            // message for error code -10004.
            if (!NetworkUtils.isNetworkAvailable()) {
                QDToast.show(activity, ErrorCode.getResultMessage(-10004), false);
            } else {
                // The isShowing check keeps a second tap from showing the panel again.
                if (channelFilter != null && !channelFilter.isShowing()) {
                    channelFilter.show();
                }
            }
        }
    }

    private void hideChannelFilter() {
        if (channelFilter != null)
            channelFilter.dismiss();
    }

    // Opens the channel filter automatically the first time only
    public void onShown() {
        // clickCount is incremented on every call, so only the first call (count 0) posts the
        // auto-open, 100 ms later. new Handler() binds to the calling thread's Looper, so this
        // must be called from a thread that has one, such as the UI thread.
        if (clickCount == 0) {
            Handler handler = new Handler();
            Runnable myRunnable = new Runnable() {
                public void run() {
                    if (channelFilter != null) {
                        channelFilter.show();
                    }
                }
            };
            handler.postDelayed(myRunnable, 100);
        }
        ++clickCount;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setNeedReset(boolean needReset) {
        // A reset only restores the unselected icon and grey text; the same flag is passed to both
        // panels' setDismissible.
        if (needReset) {
            filterIcon.setImageResource(R.drawable.icon_filter_unselected);
            filterText.setTextColor(getResources().getColor(R.color.color_4a4a4a));
        }
        if (channelFilter != null)
            channelFilter.setDismissible(needReset);
        if (orderFilter != null)
            orderFilter.setDismissible(needReset);
    }

    public void setClickFromString(String from) {
        clickFromString = from;
    }

    // The bar stays visible while a channel filter is selected
    @Override
    public void setVisibility(int visibility) {
        // GONE is ignored while a channel filter is selected; VISIBLE and INVISIBLE always pass
        // through.
        if (visibility == GONE) {
            if (!filterSelected)
                super.setVisibility(visibility);
        } else
            super.setVisibility(visibility);

    }
}
