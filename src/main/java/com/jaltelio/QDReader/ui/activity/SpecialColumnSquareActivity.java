/*
 * Shows the shared column list rather than the user's own, and starts a refresh as soon as the
 * screen is created. The back button closes the screen, and the more button opens the list's menu
 * on the moreBtn view. RESULT_OK activity results are handed to the list.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.SpecialColumnListView;

public class SpecialColumnSquareActivity extends BaseActivity implements View.OnClickListener {

    private TextView backBtn;
    private TextView titleInfo;
    private View moreBtn;
    private SpecialColumnListView listView;

    public SpecialColumnSquareActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_column_square_layout);
        bindViews();
        // The mode flag is set before the first refresh starts on the next line.
        listView.setIsMySpecialColumn(false);
        listView.setRefreshingInternal(true);
    }

    @Override
    protected void onDestroy() {
        if (listView != null) {
            listView.initView();
        }
        super.onDestroy();
    }

    private void bindViews() {
        backBtn = (TextView) findViewById(R.id.backBtn);
        titleInfo = (TextView) findViewById(R.id.title_info);
        moreBtn = findViewById(R.id.mTopMoreBtn);
        listView = (SpecialColumnListView) findViewById(R.id.specialColumnView);

        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTopMoreBtn:
                // Passes the stored moreBtn field, which is the same view that was tapped here.
                if (listView != null) {
                    listView.showMoreMenu(moreBtn);
                }
                break;
            case R.id.backBtn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the list, whatever the request code; cancelled or failed
        // results stop after the superclass call.
        if (resultCode == Activity.RESULT_OK) {
            listView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
