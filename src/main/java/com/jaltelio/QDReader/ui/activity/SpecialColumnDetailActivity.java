/*
 * Hosts a SpecialColumnDetailView for the column id passed in the "columnId" extra. onCreate binds
 * the top bar, asks the view to load that column and records a page-view stat. Top-bar taps either
 * go to the view (more menu, share) or close the screen. RESULT_OK activity results are forwarded
 * to the view, and onDestroy asks the view to release itself.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.SpecialColumnDetailView;

public class SpecialColumnDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView backBtn;
    private TextView titleInfo;
    private View moreBtn;
    private View shareBtn;
    private SpecialColumnDetailView detailView;
    private long columnId;

    public SpecialColumnDetailActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_column_detail_layout);
        bindViews();

        // bindViews must run first so detailView is set; a missing extra loads column 0.
        columnId = getIntent().getLongExtra("columnId", 0L);
        detailView.loadColumn(columnId);
        StatsReporter.track("qd_P_zhuanlandetail", false);
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before bindViews has run.
        if (detailView != null) {
            detailView.destroy();
        }
        super.onDestroy();
    }

    private void bindViews() {
        backBtn = (TextView) findViewById(R.id.backBtn);
        titleInfo = (TextView) findViewById(R.id.title_info);
        moreBtn = findViewById(R.id.mTopMoreBtn);
        shareBtn = findViewById(R.id.mTopShareBtn);
        detailView = (SpecialColumnDetailView) findViewById(R.id.specialColumnView);

        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The more and share taps are ignored if detailView was never found; back always closes
        // the screen.
        switch (v.getId()) {
            case R.id.mTopMoreBtn:
                if (detailView != null) {
                    detailView.showMoreMenu(v);
                }
                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.mTopShareBtn:
                if (detailView != null) {
                    detailView.shareColumn();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the view, whatever the request code; every other result is
        // dropped after the superclass call.
        if (resultCode == Activity.RESULT_OK) {
            detailView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
