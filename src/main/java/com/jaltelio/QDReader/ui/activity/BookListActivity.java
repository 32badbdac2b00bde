/*
 * Shows one book list screen driven by intent extras: GroupName becomes the title, and Url and
 * IsPost configure the single BookItemView, which initView then loads. Back closes the screen, and
 * each resume resets two shared QDConfig flags to "0".
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.BookItemView;

public class BookListActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private BookItemView bookItemView;
    public String groupName;
    public String url;

    public BookListActivity() {
        // never true at runtime; only keeps Predicate referenced
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_book_activity);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        Intent intent = getIntent();
        // Both extras are optional. Without Url the view is given a null URL, and without
        // GroupName the title is hidden.
        if (intent.hasExtra("GroupName")) {
            groupName = intent.getStringExtra("GroupName");
        }
        if (intent.hasExtra("Url")) {
            url = intent.getStringExtra("Url");
        }
        if (groupName != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(groupName);
        } else {
            titleView.setVisibility(View.GONE);
        }
        findViewById(R.id.btnBack).setOnClickListener(this);
        bookItemView = (BookItemView) findViewById(R.id.main_container);
        bookItemView.setUrl(url);

        // Applied only when the extra is present, so without it the view keeps its own default
        // request method.
        if (intent.hasExtra("IsPost")) {
            bookItemView.setIsPost(intent.getBooleanExtra("IsPost", false));
        }
        bookItemView.initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so both flags are back to
        // "0" whenever this screen comes to the front.
        QDConfig.getInstance().SetSetting("BookItemIsRefreshOrLoadMore", "0");
        QDConfig.getInstance().SetSetting("IsClickRefresh", "0");
    }

}
