/*
 * Shows a single store page: a BookStoreSmartView loads the URL from the "Url" extra, tagged with
 * the "page" extra. The header title starts from the "GroupName" extra and is replaced by a
 * non-empty "Title" in the loaded JSON. The container is told about pause and restart through
 * initViews and attachScrollListener.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.BookStoreSmartView;
import com.jaltelio.QDReader.ui.view.JsonCallback;

import org.json.JSONObject;

public class SubjectActivity extends BaseActivity implements View.OnClickListener {
    public String groupName;
    public String url;

    private BookStoreSmartView container;
    Intent intent;
    private View backButton;
    TextView titleView;
    private String pageName;

    public SubjectActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        this.pageName = getIntent().getStringExtra("page");
        // The extras must be read before bindViews, because loadContainer passes url to the
        // container.
        readIntentExtras();
        bindViews();
    }

    private void bindViews() {
        this.backButton = findViewById(R.id.btnBack);
        this.backButton.setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.title);
        this.container = (BookStoreSmartView) findViewById(R.id.main_container);
        loadContainer();
        // Without a GroupName extra the title starts hidden. A Title in the loaded JSON still sets
        // its text, but does not make it visible.
        if (this.groupName != null) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(this.groupName);
        } else {
            this.titleView.setVisibility(View.GONE);
        }
    }

    private void readIntentExtras() {
        this.intent = getIntent();
        if (this.intent.hasExtra("GroupName")) {
            this.groupName = this.intent.getStringExtra("GroupName");
        }
        if (this.intent.hasExtra("Url")) {
            this.url = this.intent.getStringExtra("Url");
        }
    }

    private void loadContainer() {
        this.container.setUrlAndTag(this.url, this.pageName);
        // The listener is attached before setRefreshingFromTask is called.
        setLoadListener(this.container);
        this.container.setRefreshingFromTask(false);
    }

    private void setLoadListener(BookStoreSmartView smartView) {
        smartView.setOnLoadListener(new JsonCallback() {
            @Override
            public void onJsonResult(JSONObject result) {
                if (result != null) {
                    String title = result.optString("Title");
                    // optString gives an empty string for a missing key, so the length check keeps
                    // the current title in that case.
                    if (title != null && title.length() > 0) {
                        SubjectActivity.this.groupName = title;
                        SubjectActivity.this.titleView.setText(SubjectActivity.this.groupName);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.container != null) {
            this.container.initViews();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.container != null) {
            this.container.attachScrollListener();
        }
    }
}
