/*
 * Lists the grab records for the id passed to launch, fetched page by page through
 * HongBaoApi.requestDetail. loadData picks the page, and the callback checks the response and
 * passes Data to handleResult. handleResult puts the summary in the adapter header and appends
 * records to results until the summary's total count is reached. Pull-to-refresh restarts at page
 * 1 with the spinner, while load-more asks for pageIndex + 1 without it. Users who are not logged
 * in are sent to login, and views and listeners are not set up.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.HongBaoApi;
import com.jaltelio.QDReader.component.entity.HongBaoGrabRecord;
import com.jaltelio.QDReader.component.entity.HongBaoSummary;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.adapter.HongbaoResultAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHongBaoResultActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,OnLoadMoreListener{

    private TextView backButton;
    private TextView titleView;
    
    QDRefreshLayout refreshLayout;
    private HongbaoResultAdapter hongBaoAdapter;
    
    private List<HongBaoGrabRecord> results;
    private long hongBaoId;
    
    /**
     * The last page whose data arrived; it stays 0 until the first response.
     */
    private int pageIndex;
    /**
     * Number of records per request; with 20, a total count of 45 needs pages 1 to 3.
     */
    private int pageSize = 20;
    
	public GetHongBaoResultActivity() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	public static void launch(Context context, long hongBaoId) {
		Intent intent = new Intent(context, GetHongBaoResultActivity.class);
		// Without this extra, onCreate falls back to an id of 0.
		intent.putExtra("HONG_BAO_ID", hongBaoId);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		results = new ArrayList<HongBaoGrabRecord>();
		if(getIntent() != null) {
			hongBaoId = getIntent().getLongExtra("HONG_BAO_ID",0);
		}
		
		setContentView(R.layout.activity_get_hongbao_result);
		// When the user is not logged in, the views are never wired, so no refresh or load-more
		// can start from this screen.
		if (!isLoggedIn()) {
			startLoginActivity();
		} else {
			initViews();
			setListeners();
			loadData(true,true);
			StatsReporter.track("qd_P_hblingqu", false);   
		}
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.tvBackBtn);
		titleView = (TextView) findViewById(R.id.tvTitle);
		refreshLayout = (QDRefreshLayout)findViewById(R.id.recycleView);
		
		titleView.setText(getString(R.string.qd_hongbao));
		
		hongBaoAdapter = new HongbaoResultAdapter(this);
		refreshLayout.setAdapter(hongBaoAdapter);
		refreshLayout.setLoadMoreComplete(false);
		refreshLayout.setEmptyView("", 0, false);

	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
	}

	/**
	 * fromRefresh restarts at page 1 and reopens load-more. Otherwise the next page is requested,
	 * and the page index advances only when its data arrives. refreshingShow only controls the spinner.
	 */
	private void loadData(final boolean fromRefresh,boolean refreshingShow){
		if(NetworkUtils.isNetworkAvailable()){
			final int requestPage;
			if(fromRefresh){
				requestPage = 1;
				refreshLayout.setLoadMoreComplete(false);
			}else{
				// pageIndex is not advanced here, only in onSuccess, so a failed load-more asks
				// for the same page again.
				requestPage = pageIndex + 1;
			}
			
			if(refreshingShow){
				refreshLayout.setRefreshing(true);
			}
			
			HongBaoApi.requestDetail(GetHongBaoResultActivity.this, requestPage, pageSize, hongBaoId, new HttpCallback() {
				{
					if (Boolean.FALSE) {
						System.out.println(Predicate.class);
					}
				}
				
				@Override
				public void onSuccess(QDHttpResp response) {
					JSONObject object = response.getJson();
					// A null body or a non-zero Result goes to onFailure, which resets the spinner
					// and shows the error.
					if(object != null && object.optInt("Result") == 0){
						 if(object.has("Data")){
							 JSONObject dataJsonobj = object.optJSONObject("Data");
							 // requestPage is captured for each call, so each response records the
							 // page it actually asked for.
							 pageIndex = requestPage;
							 handleResult(dataJsonobj,fromRefresh);
				         }
					}else{
						onFailure(response);
					}
				}
				
				@Override
				public void onFailure(QDHttpResp response) {
					refreshLayout.setRefreshing(false);
					refreshLayout.setLoadingError(response.getErrorMessage());
					QDToast.show(GetHongBaoResultActivity.this, response.getErrorMessage(), false, ToastHelper.getToastTag(GetHongBaoResultActivity.this));
				}
			});
		}else{
			// Without a network no request is sent; only the message for code -10004 is shown.
			refreshLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
		}
	}

	/**
	 * The summary header is replaced on every page, and records are appended after clearing on
	 * refresh. Example: with a total of 45 and pageSize 20, results grows to 20, 40 and then 45,
	 * where the equality closes load-more. If Records is missing, the list stays as it is and
	 * load-more stays open.
	 */
	private void handleResult(JSONObject object,boolean fromRefresh) {
		try {
			
			HongBaoSummary hbHb = new HongBaoSummary(object);
			hongBaoAdapter.setHeader(hbHb);
			
			
			JSONArray jsonArray = object.optJSONArray("Records");
			if (jsonArray != null) {
				
				if(fromRefresh){
					results.clear();
				}
				
				for (int i = 0; i < jsonArray.length(); i++) {
					HongBaoGrabRecord hongBaoRecord = new HongBaoGrabRecord(jsonArray.getJSONObject(i));
					results.add(hongBaoRecord);
				}
				
				if(hbHb.getTotalCount() == results.size()){
					refreshLayout.setLoadMoreComplete(true);
				}
			}
			
			if(refreshLayout.isRefreshing()){
				refreshLayout.setRefreshing(false);
			}
			hongBaoAdapter.setItems(results);
		} catch (JSONException e) {
			e.printStackTrace();
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoadingError(getString(R.string.jiexishujushibai));
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBackBtn:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1 and shows the spinner.
		loadData(true,true);
	}


	@Override
	public void onLoadMore() {
		// Load-more asks for the next page without showing the spinner.
		loadData(false,false);
	}
}
