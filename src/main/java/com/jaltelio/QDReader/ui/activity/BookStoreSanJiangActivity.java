package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.BookStoreSanJiangView;

/**
 * The SanJiang list of the book store (QingYun for the girls' site), drawn by
 * BookStoreSanJiangView for the site in the "SettingSiteTypeId" setting (0 boy, 1 girl).
 */
public class BookStoreSanJiangActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookstore_sanjiang);
        int siteType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        ((TextView) findViewById(R.id.tvTitle)).setText(siteType == 0 ? R.string.sanjiang_title : R.string.qingyun_title);
        findViewById(R.id.tvBackBtn).setOnClickListener(this);
        ((BookStoreSanJiangView) findViewById(R.id.sanjiang_view)).setType(siteType);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvBackBtn) {
            finish();
        }
    }
}
