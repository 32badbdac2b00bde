/*
 * Shows a one-line promotional banner fetched from a URL and opens its deep link when tapped.
 * Construction inflates the layout and hides the view. loadAd sends a cookie-enabled request, but
 * only for a logged-in user and a non-empty URL. When the JSON Result is 0, updateView fills the
 * text and reveals the view; a failed request, a non-zero Result or a logged-out user sets the
 * view to GONE instead. updateView sets actionUrl and onClick reads it, so a tap before a
 * successful load does nothing.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import org.json.JSONObject;

public class FanFestivalView extends LinearLayout implements View.OnClickListener {

    private BaseActivity activity;
    JSONObject adData;
    private View bottomGapView;
    private View bottomLine;

    private String actionUrl;
    private boolean isShowBottomGapView = false;
    private LayoutInflater inflater;
    private TextView contentText;

    public FanFestivalView(Context context) {
        super(context);
        // The cast requires the hosting Context to be a BaseActivity; any other Context throws
        // ClassCastException here. The activity is later needed for inflation, for the request and
        // for openDeepLink.
        this.activity = (BaseActivity) context;
        initViews();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public FanFestivalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (BaseActivity) context;
        initViews();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Read only when updateView runs, so it must be set before a load completes to affect the gap
     * view and the bottom line.
     */
    public void setIsShowBottomGapView(boolean x) {
        isShowBottomGapView = x;
    }

    private void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.view_fan_festival, this, true);

        contentText = (TextView) findViewById(R.id.content_txt);
        bottomGapView = findViewById(R.id.bottom_gap_view);
        bottomLine = findViewById(R.id.bottom_line);

        this.setOnClickListener(this);
        // Starts hidden, so the view stays invisible if loadAd is never called, or if it is called
        // with an empty URL while the user is logged in.
        this.setVisibility(View.GONE);
    }

    public void loadAd(String url) {

        if (QDUserManager.getInstance().isLoggedIn()) {

            if (!TextUtils.isEmpty(url)) {
                new HttpClientBuilder().setCookieEnabled(true).setDebug(true).build()
                        .send(activity.toString(), url, new HttpCallback() {

                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        if (resp != null && resp.isSuccess()) {
                            JSONObject json = resp.getJson();
                            if (json != null) {
                                int code = json.optInt("Result");
                                if (code == 0) {
                                    // Data may be absent; adData then becomes null and updateView
                                    // hides the view again.
                                    adData = json.optJSONObject("Data");
                                    updateView();
                                } else {
                                    FanFestivalView.this.setVisibility(GONE);
                                }
                            } else {
                                FanFestivalView.this.setVisibility(GONE);
                            }
                        } else {
                            FanFestivalView.this.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onFailure(QDHttpResp resp) {
                        FanFestivalView.this.setVisibility(GONE);
                    }
                });
            }
        } else {
            FanFestivalView.this.setVisibility(View.GONE);
        }
    }

    /**
     * The whole view is made visible before adData is checked, so a null adData ends in GONE right
     * after being set VISIBLE. A missing Extra leaves actionUrl empty, so taps are ignored.
     * optString returns an empty string for a missing ADText or actionUrl.
     */
    final void updateView() {

        if (isShowBottomGapView) {
            bottomGapView.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomGapView.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }

        FanFestivalView.this.setVisibility(View.VISIBLE);
        if (adData != null) {
            contentText.setText(adData.optString("ADText"));
            JSONObject extra = adData.optJSONObject("Extra");
            if (extra != null)
                actionUrl = extra.optString("actionUrl");
            else
                actionUrl = "";

        } else {
            FanFestivalView.this.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        if (!TextUtils.isEmpty(actionUrl)) {
            activity.openDeepLink(actionUrl);
        }

    }
}
