/*
 * Hosts the recommendation book-list square view and a title bar with back and search buttons;
 * search opens QDSearchActivity. Registration on the event bus in onCreate is paired with
 * unregistration in onDestroy. While registered, a type 501 event, which the add-book screen posts
 * after a successful add, stops the square view's refresh state. A 117 result returning RESULT_OK
 * asks the view to update its empty state.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.compat.LegacyCache;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.view.QDRecomBookListSquareView;
import com.squareup.otto.Subscribe;

public class QDRecomSquareActivity extends BaseActivity implements View.OnClickListener {
    private QDRecomBookListSquareView squareView;
    private TextView titleView;
    private TextView backButton;
    private ImageView helpButton;

    public QDRecomSquareActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recom_booklist_sqaure_activity);
        squareView = (QDRecomBookListSquareView) findViewById(R.id.viewHotView);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.main_shudan));
        backButton = (TextView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        helpButton = (ImageView)findViewById(R.id.help);
        helpButton.setVisibility(View.VISIBLE);
        // The help slot is reused as a search button by giving it the search icon and this click
        // listener.
        helpButton.setImageResource(R.drawable.v6_icon_search);
        helpButton.setOnClickListener(this);
        EventBus.getInstance().register(this);
        logEvent("qd_P_BookList", false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            finish();
        }else if (view.getId() == R.id.help){
            openSearch();
        }
    }

    private void openSearch(){
        Intent intent = new Intent();
        intent.setClass(this, QDSearchActivity.class);
        startActivity(intent);
        logEvent("qd_Q49", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Invoked by the Otto bus for each posted LegacyCache. Only type 501 has any effect.
     */
    @Subscribe
    public void handleEvent(LegacyCache e) {
        // Exceptions are logged here instead of being thrown back into the bus delivery.
        try {
            if (e.getType() == 501){
                if(squareView != null){
                    squareView.setRefreshingInternal(false);
                }
            }
        } catch (Exception e2) {
            Logger.exception(e2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 117 with RESULT_OK triggers the update; any other result is ignored.
        if(requestCode == 117){
            if(resultCode == RESULT_OK && squareView != null){
                squareView.updateEmptyView();
            }
        }
    }
}
