/*
 * Lists the pay channels from a PayInfo passed in the intent or, when none was passed or the user
 * swipes to refresh, from PayLauncher.queryPayInfo. Tapping a channel item opens
 * YWPayDetailActivity with that channel id and the same keys. When the detail flow returns
 * RESULT_OK, this screen passes RESULT_OK up and finishes.
 */
package com.ixlefen.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import com.ixlefen.pay.core.QueryCallback;
import com.ixlefen.pay.core.PayLauncher;
import com.ixlefen.pay.core.app.AppLogger;
import com.ixlefen.pay.core.entity.PayInfo;
import com.ixlefen.pay.views.PayChannelAdapter;
import com.ixlefen.pay.widget.PayToast;
import com.ixlefen.pay.widget.listview.YWRefreshRecyclerView;

public class YWPayChannelsActivity extends YWPayBaseActivity implements
		View.OnClickListener {
	PayInfo payInfo;
	private String ywKey;
	private String ywGuid;
	private PayChannelAdapter adapter;
	YWRefreshRecyclerView recyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLogger.debug("YWPayChannelsActivity onCreate");
		setContentView(R.layout.yw_pay_channels_layout);

		Intent intent = getIntent();
		ywKey = intent.getStringExtra("ywKey");
		ywGuid = intent.getStringExtra("ywGuid");
		payInfo = intent.getParcelableExtra("payInfo");

		initViews();
		// false lets a PayInfo passed in the intent be shown without a network query.
		loadChannels(false);
	}

	private void initViews() {
		findViewById(R.id.btnBack).setOnClickListener(this);

		recyclerView = (YWRefreshRecyclerView) findViewById(R.id.recyclerViewPayChannels);
		recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadChannels(true);
			}
		});

		adapter = new PayChannelAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * force true always queries, which the pull-to-refresh uses; with force false the query runs
	 * only if no PayInfo is held yet.
	 */
	final void loadChannels(boolean force) {
		if (payInfo != null && !force) {
			showChannels();
		} else {
			recyclerView.setRefreshing(true);
			PayLauncher.queryPayInfo(this, ywKey, ywGuid, new QueryCallback() {
				@Override
				public void onSuccess(int resultCode, PayInfo info) {
					// Only result code 2 turns the refresh indicator off; for other codes the list
					// is still updated but the indicator keeps spinning.
					if (resultCode == 2) {
						recyclerView.setRefreshing(false);
					}
					payInfo = info;
					showChannels();
				}

				@Override
				public void onError(int errorCode, String errorMsg) {
					recyclerView.setRefreshing(false);

					PayToast.show(YWPayChannelsActivity.this, errorMsg, Toast.LENGTH_SHORT);
				}
			});
		}
	}

	final void showChannels() {
		if (payInfo != null) {
			adapter.setData(payInfo, this);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btnBack) {
			finish();
		} else if (viewId == R.id.layoutChannelsItem) {
			Intent intent = new Intent(this, YWPayDetailActivity.class);
			// The item view's tag must hold an Integer channel id, or the cast fails.
			intent.putExtra("channelId", ((Integer) v.getTag()).intValue());
			intent.putExtra("payInfo", payInfo);
			intent.putExtra("ywKey", ywKey);
			intent.putExtra("ywGuid", ywGuid);
			// Request code 999 ties this launch to the check in onActivityResult.
			startActivityForResult(intent, 999);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 999 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
