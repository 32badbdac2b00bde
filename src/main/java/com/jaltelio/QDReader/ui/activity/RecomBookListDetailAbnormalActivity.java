/*
 * Shows a detail screen for a book list in an abnormal state, built from four intent extras: list
 * id, type, message and collection flag. readIntentExtras fills the fields and closes the screen
 * when the id is negative or the type is neither 1 nor 2. bindViews hands the type, message and
 * flag to a RecomBookListAbnormalAdapter inside a refresh layout with refresh and load-more turned
 * off. Clicks on the back button and the adapter's cancel view both land in onClick. Cancelling
 * calls BookListApi after a login check, and a zero Result posts an event and closes the screen.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.compat.LegacyCache;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.adapter.RecomBookListAbnormalAdapter;
import com.jaltelio.QDReader.ui.widget.QDActionBarView;

import org.json.JSONObject;

public class RecomBookListDetailAbnormalActivity
        extends BaseActivity
        implements View.OnClickListener
{
    private RecomBookListAbnormalAdapter adapter;
    /**
     * -1 means the extra was not given; any negative id makes finishIfInvalid close the activity.
     */
    private long bookListId = -1L;
    private QDActionBarView actionBar;
    private QDRefreshLayout refreshLayout;
    private boolean collection = false;
    private String message;
    /**
     * Only 1 and 2 are accepted; any other value, including the -1 default, closes the activity.
     */
    private int type = -1;
    
    public RecomBookListDetailAbnormalActivity()
    {
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before bindViews, because the adapter is set up from the type,
        // message and collection flag read here.
        readIntentExtras();
        setContentView(R.layout.qd_common_layout);
        bindViews();
    }
    
    private void readIntentExtras()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            // A missing extra leaves the -1 default, which the check in finishIfInvalid rejects.
            this.bookListId = intent.getLongExtra("Id", -1L);
            this.type = intent.getIntExtra("Type", -1);
            this.collection = intent.getBooleanExtra("Collection", false);
            this.message = intent.getStringExtra("Message");
        }
        // This runs even when the intent is null, so the defaults alone then cause finish.
        // finish() does not stop onCreate, so the layout and views are still built before the
        // activity closes.
        finishIfInvalid(true);
    }
    
    private void finishIfInvalid(boolean allowFinish)
    {
        if (((this.bookListId < 0L) || ((this.type != 1) && (this.type != 2))) && (allowFinish)) {
            finish();
        }
    }
    
    private void bindViews()
    {
        this.actionBar = ((QDActionBarView)findViewById(R.id.viewActionBar));
        this.actionBar.setBackButtonOnClickListener(this);
        this.actionBar.setTitle(getString(R.string.recombooklist_detail));
        this.adapter = new RecomBookListAbnormalAdapter(this, this);
        this.adapter.setStatus(this.type, this.message);
        this.adapter.setShowCancel(this.collection);
        // The activity is also the cancel listener, so a tap on the adapter's cancel view arrives
        // in onClick next to the back button.
        this.adapter.setCancelListener(this);
        this.refreshLayout = ((QDRefreshLayout)findViewById(R.id.qdRefreshRecycleView));
        this.refreshLayout.setAdapter(this.adapter);
        this.refreshLayout.setRefreshEnable(false);
        this.refreshLayout.setLoadMoreEnable(false);
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        default: 
            break;
        case R.id.tvBackBtn: 
            finish();
            break;
        case R.id.tvCancelCollect: 
            cancelCollection();
        }
    }
    
    private void cancelCollection()
    {
        // Without a login no request is sent; the login screen opens instead and nothing retries
        // the cancel afterwards.
        if (!isLoggedIn()) {
            startLoginActivity();
        } else {
            BookListApi.collectBookList(this, this.bookListId, 1, new JsonHttpCallback()
            {
                @Override
                public void onJsonSuccess(JSONObject json, String errMsg, int subCode)
                {

                    int result = json.optInt("Result", -1);
                    String serverMessage = json.optString("Message", "");
                    // The server message is toasted whatever the Result is; an empty Message shows
                    // nothing because showToast skips empty text.
                    RecomBookListDetailAbnormalActivity.this.showToast(serverMessage);
                    if (result == 0)
                    {
                        // Only Result 0 counts as success: an event built with 501 is posted on
                        // the EventBus before this screen closes.
                        EventBus.getInstance().post(new LegacyCache(501));
                        RecomBookListDetailAbnormalActivity.this.finish();
                    }
                }
                
                @Override
                public void onFailure(QDHttpResp resp, String errMsg)
                {
                    // A null response gives the user no feedback at all.
                    if (resp != null) {
                        RecomBookListDetailAbnormalActivity.this.showToast(resp.getErrorMessage());
                    }
                }
            });
        }
    }
    
    private void showToast(String text)
    {
        if (!StringUtil.isEmpty(text)) {
            QDToast.show(this, text, Toast.LENGTH_SHORT);
        }
    }
}
