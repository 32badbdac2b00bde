/*
 * Loads the book-store category list from the server on create and on each retry, and shows it in
 * up to three grids. loadCategories shows the loading view and sends an async request. On success
 * the callback stores the Data and OtherData arrays and the two counts in fields, and merges
 * specialCategoryItems and publicationData into specialItems before showCategories renders them.
 * siteType, read from SettingSiteTypeId when the request starts, decides which array fills the top
 * grid and which the bottom. Request failures and parse errors show the error view, whose button
 * calls loadCategories again.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.customerview.GridViewForScrollView;
import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;
import com.jaltelio.QDReader.ui.adapter.CategoryGridAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookStoreCategoryActivity extends BaseActivity {

    LinearLayout errorView;
    private TextView errorText;
    private TextView errorButton;
    TextView settingButton;
    /**
     * Holds the last parsed response; the array and count fields below are filled from it in
     * onSuccess and read by showCategories.
     */
    JSONObject response;
    JSONArray categoryData;
    JSONArray otherCategoryData;
    /**
     * Combined contents of the publication grid: special category items first, then publication
     * items.
     */
    JSONArray specialItems;
    GridViewForScrollView topGrid;
    GridViewForScrollView bottomGrid;
    GridViewForScrollView publicationGrid;
    TextView bottomTip;
    TextView topTip;
    TextView backButton;
    TextView topTitle;
    TextView bottomTitle;
    RelativeLayout publicationTitleLayout;

    CategoryGridAdapter topAdapter;
    CategoryGridAdapter bottomAdapter;
    CategoryGridAdapter publicationAdapter;

    CircleProgressBar loadingView;
    LinearLayout contentView;

    /**
     * Both counts fall back to 0 through optInt when the keys are missing, and feed the tip text
     * in showCategories.
     */
    int allCategoryBooksCount;
    int createTotal;
    /**
     * 0 puts Data in the top grid and 1 puts OtherData there; any other value leaves both the top
     * and bottom grids without adapters.
     */
    int siteType = 0;

    public BookStoreCategoryActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_category);

        // Must come before loadCategories(), which uses loadingView set up here.
        initViews();

        loadCategories();

        logEvent("qd_P_Classify", false);
    }

    private void initViews() {
        errorView = (LinearLayout) findViewById(R.id.error_view);
        errorText = (TextView) findViewById(R.id.qd_loading_view_error_text);
        errorButton = (TextView) findViewById(R.id.qd_loading_view_error_btn);
        settingButton = (TextView) findViewById(R.id.qd_loading_view_error_setting_btn);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
        // The error text is set once here to ErrorCode's message for -10004 and is not changed per
        // failure.
        errorText.setText(ErrorCode.getResultMessage(-10004));
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });

        loadingView = (CircleProgressBar) findViewById(R.id.loading);
        contentView = (LinearLayout) findViewById(R.id.content);
        backButton = (TextView) findViewById(R.id.back);

        topGrid = (GridViewForScrollView) findViewById(R.id.top);
        bottomGrid = (GridViewForScrollView) findViewById(R.id.bottom);
        publicationGrid = (GridViewForScrollView) findViewById(R.id.publication_scroll);
        topTip = (TextView) findViewById(R.id.toptip);
        topTitle = (TextView) findViewById(R.id.txVTopTitle);
        bottomTitle = (TextView) findViewById(R.id.txVBottomTitle);
        bottomTip = (TextView) findViewById(R.id.bottomtip);
        publicationTitleLayout = (RelativeLayout) findViewById(R.id.publication_title_layout);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The grids cannot take focus and focus is given to the tip text.
        topGrid.setFocusable(false);
        bottomGrid.setFocusable(false);
        publicationGrid.setFocusable(false);
        topTip.requestFocus();
        // The content stays hidden until showCategories makes it visible after a successful parse.
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    final void loadCategories() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // A non-numeric setting makes parseInt throw here, before the request is sent and outside
        // the callback's try block.
        siteType = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        QDHttpClient httpClient = new HttpClientBuilder().setCookieEnabled(true).build();
        String url = Urls.getBookStoreCategoryUrl(-1);
        // The request is tagged with this activity's toString().
        httpClient.sendAsync(this.toString(), url, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp response) {
                 loadingView.setVisibility(View.GONE);
                try {
                    BookStoreCategoryActivity.this.response = response.getJson();
                    Logger.e(BookStoreCategoryActivity.this.response.toString());
                    // getJSONArray throws if "Data" or "OtherData" is absent. The catch below then
                    // logs it and shows the error view with its retry button.
                    categoryData = BookStoreCategoryActivity.this.response.getJSONArray("Data");
                    otherCategoryData = BookStoreCategoryActivity.this.response.getJSONArray("OtherData");

                    JSONArray publicationData = BookStoreCategoryActivity.this.response.optJSONArray("publicationData");
                    allCategoryBooksCount = BookStoreCategoryActivity.this.response.optInt("AllCategoryBooksCount");
                    createTotal = BookStoreCategoryActivity.this.response.optInt("CreateTotal");

                    JSONArray specialCategoryItems = BookStoreCategoryActivity.this.response.optJSONArray("specialCategoryItems");
                    if ((specialItems != null) && (specialItems.length() > 0)){
                        specialItems = null;
                    }
                    // The field is replaced with a fresh array on every successful load, so items
                    // from an earlier load or retry never pile up. For example, 2 special items
                    // and 3 publication items give 5 entries, and null entries are skipped.
                    specialItems = new JSONArray();

                    if (specialCategoryItems!= null && specialCategoryItems.length() > 0){
                        for (int index = 0; index < specialCategoryItems.length(); index++) {
                            JSONObject item = specialCategoryItems.optJSONObject(index);
                            if (item != null) {
                                specialItems.put(item);
                            }
                        }
                    }
                    if (publicationData != null && publicationData.length() > 0) {
                        for (int index =0;index< publicationData.length();index++){
                            JSONObject item = publicationData.optJSONObject(index);
                            if (item != null){
                            specialItems.put(item);
                            }
                        }
                    }
                    // Reached only when the required arrays were parsed without an exception;
                    // otherwise the catch shows the error view instead of the content.
                    showCategories();
                } catch (Exception ex) {
                    Logger.exception(ex);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(QDHttpResp error) {
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                // The settings shortcut appears only when neither Wi-Fi nor any other network is
                // available; otherwise only the retry button is offered.
                if (!NetworkUtils.isWifi() && !NetworkUtils.isNetworkAvailable()){
                    settingButton.setVisibility(View.VISIBLE);
                } else {
                    settingButton.setVisibility(View.GONE);
                }
            }
        });
    }

    protected void showCategories() {
        contentView.setVisibility(View.VISIBLE);

        String tipText = String.format(getString(R.string.fenlei_update), String.valueOf(allCategoryBooksCount), String.valueOf(createTotal));
        topTip.setText(tipText);

        // Adapters are created on the first successful load and reused on later retries.
        if (topAdapter == null) {
            topAdapter = new CategoryGridAdapter(this, null);
        }
        if (bottomAdapter == null) {
            bottomAdapter = new CategoryGridAdapter(this, null);
        }

        // An empty specialItems hides the whole publication section. The second setData argument
        // is 3 here, and it stays 0 for Data and 1 for OtherData whichever grid each array lands
        // in.
        if ((specialItems != null) && (specialItems.length() > 0)) {
            publicationTitleLayout.setVisibility(View.VISIBLE);
            if (publicationAdapter == null) {
                publicationAdapter = new CategoryGridAdapter(this, null);
            }
            publicationGrid.setAdapter(publicationAdapter);
            publicationAdapter.setData(specialItems, 3);
        } else {
            publicationTitleLayout.setVisibility(View.GONE);
        }
        // Case 1 swaps the arrays, tip and titles of case 0, so the top grid always shows the
        // array matching siteType.
        switch (siteType) {
            case 0: {
                topGrid.setAdapter(topAdapter);
                topAdapter.setData(categoryData, 0);

                bottomGrid.setAdapter(bottomAdapter);
                bottomAdapter.setData(otherCategoryData, 1);

                bottomTip.setText(getString(R.string.fenlei_tip1));
                topTitle.setText(getString(R.string.category_boy_title));
                bottomTitle.setText(getString(R.string.category_girl_title));
            }
               break;
            case 1: {
                topGrid.setAdapter(topAdapter);
                topAdapter.setData(otherCategoryData, 1);

                bottomGrid.setAdapter(bottomAdapter);
                bottomAdapter.setData(categoryData, 0);

                bottomTip.setText(getString(R.string.fenlei_tip2));
                topTitle.setText(getString(R.string.category_girl_title));
                bottomTitle.setText(getString(R.string.category_boy_title));
            }
                break;
            default:
                break;
        }
    }
}
