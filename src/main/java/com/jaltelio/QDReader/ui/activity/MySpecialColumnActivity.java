/*
 * Lists the user's own columns in a SpecialColumnListView set to "mine" mode and starts it
 * refreshing. The screen also has buttons to browse the column square, write a new column, or open
 * the list's more menu. A user who is not logged in is sent to login, and this screen finishes at
 * once. Successful results from the activities it starts are forwarded to the list view.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.SpecialColumnListView;

/**
 * 我的专栏
 * **/
public class MySpecialColumnActivity extends BaseActivity implements View.OnClickListener{

    /**
     * This view is null when the user was not logged in, because initViews is skipped.
     */
    private SpecialColumnListView columnListView;
    private TextView backBtn;
    private TextView titleView;
    private View moreBtn, squareView, writeView;

    public MySpecialColumnActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_special_column_layout);
        // Tracking runs before the login check, so the visit is counted even when the user is sent
        // to login.
        StatsReporter.track("qd_my_zhuanlan",false);
        if (isLoggedIn()) {
            initViews();
            // initViews must run first, because it is what assigns columnListView.
            columnListView.setIsMySpecialColumn(true);
            columnListView.setRefreshingInternal(true);
        } else {
            startLoginActivity();
            // Finishing right after starting login means the user does not come back to this
            // screen when leaving the login screen.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if(columnListView != null){
            // The list's initView runs before super.onDestroy.
            columnListView.initView();
        }
        super.onDestroy();
    }

    private void initViews() {
        backBtn = (TextView) findViewById(R.id.backBtn);
        titleView = (TextView) findViewById(R.id.title_info);
        moreBtn = findViewById(R.id.mTopMoreBtn);
        squareView = findViewById(R.id.llSquare);
        writeView = findViewById(R.id.llWrite);
        columnListView = (SpecialColumnListView) findViewById(R.id.specialColumnView);
        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        squareView.setOnClickListener(this);
        writeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTopMoreBtn: {
                if (columnListView != null) {
                    // The more menu is opened with the button itself passed to the list view.
                    columnListView.showMoreMenu(moreBtn);
                }
            }
            break;
            case R.id.backBtn: {
                finish();
            }
            break;
            case R.id.llSquare:
                startActivity(new Intent(this, SpecialColumnSquareActivity.class));
                StatsReporter.track("qd_C197",false);
                break;
            case R.id.llWrite:
                // request code for writing a new column
                startActivityForResult(new Intent(this, SpecialColumnEditActivity.class), 1029);
                StatsReporter.track("qd_C198",false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded, for any request code. Cancelled or other results are
        // ignored.
        if(resultCode == RESULT_OK){
            columnListView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
