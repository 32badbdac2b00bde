/*
 * Shows the UpDateView, which sets itself up through initView, under a title bar whose back button
 * closes the screen and whose help icon opens the auto-buy help page through
 * openBrowserWithBottomBar.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.UpDateView;

public class UpDateActivity extends BaseActivity implements View.OnClickListener {

    private TextView backButton;
    private TextView titleView;
    private ImageView helpButton;
    private UpDateView updateView;

    public UpDateActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initUpdateView();
        bindViews();
    }

    private void bindViews() {
        backButton = (TextView) findViewById(R.id.btnBack);
        titleView = (TextView) findViewById(R.id.title);
        helpButton = (ImageView) findViewById(R.id.help);
        titleView.setText(getString(R.string.message_center_writing_update_remind));
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    private void initUpdateView() {
        updateView = (UpDateView) findViewById(R.id.update_view);
        updateView.initView();
    }

    /**
     * One listener serves both title bar buttons; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.help:
                openBrowserWithBottomBar(Urls.getAutoBuyHelpUrl(), true);
                break;
            default:
                break;
        }
    }
}
