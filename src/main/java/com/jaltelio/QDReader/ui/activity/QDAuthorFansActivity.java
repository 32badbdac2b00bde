/*
 * Shows an author's fan total in the title, with a link to help. onCreate reads the count, title
 * and help target from the launching intent and writes the title as the fan title followed by the
 * formatted count in parentheses. The about view opens the help value as a deep link, and the back
 * button finishes.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;

/**
 * 作者粉丝总数
 */
public class QDAuthorFansActivity extends BaseActivity implements View.OnClickListener {
    private int fansCount = 0;
    private String fansTitle = "";
    private String fansTitleHelp = "";
    private TextView backButton;
    private TextView titleView;
    private TextView aboutView;

    public QDAuthorFansActivity() {
        // 永不执行，仅保留对 Predicate 的类引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_fans);

        // A missing FansCount defaults to 0. Missing string extras become null, which string
        // concatenation prints as "null" in the title.
        fansCount = getIntent().getIntExtra("FansCount", 0);
        fansTitle = getIntent().getStringExtra("FansTitle");
        fansTitleHelp = getIntent().getStringExtra("FansTitleHelp");
        backButton = (TextView) findViewById(R.id.btnBack);
        titleView = (TextView) findViewById(R.id.txvTitle);
        aboutView = (TextView) findViewById(R.id.tvAbout);
        aboutView.setOnClickListener(this);

        titleView.setText(fansTitle + " (" + FormatUtils.formatPlusCount(fansCount) + ")");
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            this.finish();
        } else if (v.getId() == R.id.tvAbout) {
            openDeepLink(fansTitleHelp);
        }
    }
}
