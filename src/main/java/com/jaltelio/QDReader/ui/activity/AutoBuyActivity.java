/*
 * Shows the auto-buy screen: onCreate sets the title, wires the back and help buttons, then hands
 * loading to AutoBuyView.loadAutoBuy. onClick routes by view id; the back button closes the screen
 * and the help button opens the help page in the in-app browser.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.AutoBuyView;

/**
 * Auto-buy list (More screen, logged in only): AutoBuyView loads the books with auto-buy from
 * Urls.getAutoBuyUrl and cancels the selected ones; the help button opens Urls.getAutoBuyHelpUrl.
 */
public class AutoBuyActivity extends BaseActivity implements View.OnClickListener {

    private AutoBuyView autoBuyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autobuy);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.zidong_dingyue));
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        autoBuyView = (AutoBuyView) findViewById(R.id.autobuy_view);
        // The view does its own request and list handling; this activity only provides itself as
        // the context.
        autoBuyView.loadAutoBuy(this);
    }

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
