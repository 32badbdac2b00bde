/*
 * Shows the payment detail for one channel and follows its order through to a result screen. The
 * PayInfo comes from the intent or from PayLauncher.queryPayInfo, and showDetail picks the
 * channel: the given id, else the first default channel, else it hands over to
 * YWPayChannelsActivity. Order state is read back with queryOrder after an SMS send (on resume) or
 * on return from request 998. A result other than status 1 opens YWPayResultActivity with request
 * 999, whose success finishes this screen with RESULT_OK. An order listener is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.ixlefen.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixlefen.pay.core.OrderCallback;
import com.ixlefen.pay.core.PayLauncher;
import com.ixlefen.pay.core.QueryCallback;
import com.ixlefen.pay.core.app.AppLogger;
import com.ixlefen.pay.core.entity.OrderResult;
import com.ixlefen.pay.core.entity.PayChannel;
import com.ixlefen.pay.core.entity.PayInfo;
import com.ixlefen.pay.views.PayDetailAdapter;
import com.ixlefen.pay.widget.PayToast;
import com.ixlefen.pay.widget.dialog.SmsDialogBuilder;
import com.ixlefen.pay.widget.listview.YWRefreshRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

public class YWPayDetailActivity extends YWPayBaseActivity {
	PayInfo payInfo;
	YWRefreshRecyclerView recyclerView;
	PayDetailAdapter adapter;
	int channelId;

	private String ywKey;
	private String ywGuid;
	String orderId = "";
	private OrderListener orderListener;
	Handler handler = new Handler();
	/**
	 * Set when the SMS app is opened, and cleared once queryOrder gets an answer or an error, so
	 * onResume queries only once per send.
	 */
	boolean smsSent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLogger.debug("YWPayDetailActivity onCreate");
		setContentView(R.layout.yw_pay_detail_layout);

		Intent intent = getIntent();
		ywKey = intent.getStringExtra("ywKey");
		ywGuid = intent.getStringExtra("ywGuid");
		// -1 when the extra is missing, which showDetail treats as "no channel given".
		channelId = intent.getIntExtra("channelId", -1);
		payInfo = intent.getParcelableExtra("payInfo");
		// Any exception from setup is logged and swallowed, leaving the screen partly set up
		// instead of crashing.
		try {
			initViews();
			loadPayInfo(false);

			orderListener = new OrderListener(this);
			PayLauncher.registerOrderListener(this, orderListener);
		} catch (Exception e) {
			AppLogger.error(e);
		}
	}

	@Override
	protected boolean isSwipeBackEnabled() {
		return true;
	}

	private void initViews() {
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		recyclerView = (YWRefreshRecyclerView) findViewById(R.id.recyclerPayDetail);
		// Fetches fresh PayInfo on a pull, ignoring what was passed in the intent.
		recyclerView.setLockInLast(true);
		recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadPayInfo(true);
			}
		});

		adapter = new PayDetailAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	private void loadPayInfo(boolean force) {
		if (payInfo != null && !force) {
			showDetail();
		} else {
			recyclerView.setRefreshing(true);
			PayLauncher.queryPayInfo(this, ywKey, ywGuid, new QueryCallback() {
				@Override
				public void onSuccess(int resultCode, PayInfo info) {
					if (resultCode == 2) {
						recyclerView.setRefreshing(false);
					}
					payInfo = info;
					showDetail();
				}

				@Override
				public void onError(int errorCode, String errorMsg) {
					recyclerView.setRefreshing(false);

					PayToast.show(YWPayDetailActivity.this, errorMsg, Toast.LENGTH_SHORT);
				}
			});
		}
	}

	final void showDetail() {
		if (payInfo != null) {
			// without a given channel, take the first one marked as default
			if (payInfo.getChannels() != null && !(channelId > 0)) {
				for (PayChannel channel : payInfo.getChannels()) {
					if (channel.isDefault()) {
						channelId = channel.getChannelId();
						break;
					}
				}
			}

			// A channel id is valid only when above zero; if neither the intent nor a default
			// channel supplies one, e.g. id stays -1, the user is sent to the channel list and
			// this screen closes.
			if (channelId > 0) {
				adapter.bindPayInfo(channelId, ywKey, ywGuid, payInfo);
				adapter.notifyDataSetChanged();
			} else {
				Intent intent = new Intent(this, YWPayChannelsActivity.class);
				intent.putExtra("ywKey", ywKey);
				intent.putExtra("ywGuid", ywGuid);
				intent.putExtra("payInfo", payInfo);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs when returning from the SMS app; channel 1 is left out and never queried here.
		if (smsSent && channelId != 1 && adapter != null) {
			queryOrder();
		}
	}

	public void queryOrder() {
		// Does nothing while orderId is empty, so no request is made before an order id is known.
		if (!TextUtils.isEmpty(orderId)) {
			PayLauncher.queryOrder(this, ywKey, ywGuid, orderId, channelId,
					new OrderCallback() {
						@Override
						public void onOrderResult(int errorCode, OrderResult result) {
							AppLogger.info("queryOrder result " + result.message
									+ "[" + result.status + "]" + result.summary);

							adapter.onPayResumed();
							smsSent = false;

							// Status 1 opens no result screen; status 2 is success and any other
							// status shows the failure layout.
							if (result.status != 1) {
								Intent intent = new Intent(YWPayDetailActivity.this, YWPayResultActivity.class);
								intent.putExtra("isSuccess", result.status == 2);
								intent.putExtra("channelId", result.channelId);
								if (!TextUtils.isEmpty(result.summary)) {
									// A summary such as "abc:100" gives channel "abc" and amount
									// "100"; with no colon both extras are left out.
									String[] cas = result.summary.split(":");
									if (cas.length >= 2) {
										intent.putExtra("channel", cas[0]);
										intent.putExtra("ywAmount", cas[1]);
									}
								}
								startActivityForResult(intent, 999);
							}
						}

						@Override
						public void onOrderError(int errorCode, String errorMsg) {
							PayToast.show(YWPayDetailActivity.this, "[" + errorCode + "]" + errorMsg, Toast.LENGTH_LONG);
							AppLogger.info("[" + errorCode + "]" + errorMsg);

							adapter.onPayResumed();
							smsSent = false;
						}
					});
		}
	}

	void showSmsDialog(String data) {
		try {
			JSONObject jo = new JSONObject(data);
			final String sendTo = jo.optString("sendTo");
			final String sendContent = jo.optString("sendContent");
			String description = jo.optString("description");
			// All three fields must be non-empty; otherwise no dialog is shown and nothing is
			// reported.
			if (!TextUtils.isEmpty(sendTo) && !TextUtils.isEmpty(sendContent)
					&& !TextUtils.isEmpty(description)) {
				// The format string receives the content first and the number second.
				String msg = String.format(getString(R.string.ywpay_sms_dianxin_msg), sendContent, sendTo);
				SmsDialogBuilder builder = new SmsDialogBuilder(this);
				builder.setMessage(msg);
				builder.setPositiveButton(R.string.ywpay_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendSms(sendTo, sendContent);
							}
						});
				builder.setNegativeButton(R.string.ywpay_cancel, null);
				builder.show();
			}
		} catch (JSONException e) {
			AppLogger.error(e);
		}
	}

	final void sendSms(String phoneNum, String content) {
		TelephonyManager tM = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Devices with no phone radio get a toast instead of the SMS screen.
		if (tM.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			PayToast.show(this, getString(R.string.ywpay_sms_not_supported), Toast.LENGTH_SHORT);
		} else {
			try {
				// Set before launching so onResume, on return from the SMS app, runs the order
				// query even if the launch then throws.
				smsSent = true;
				Intent sendIntent = new Intent();
				sendIntent.setAction("android.intent.action.SENDTO");
				sendIntent.setData(Uri.parse("smsto: " + phoneNum));
				sendIntent.putExtra("sms_body", content);
				startActivity(sendIntent);
			} catch (Exception e) {
				AppLogger.error(e);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 999 is the result screen; a success there closes this screen with RESULT_OK for the
		// channel list.
		if (requestCode == 999 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 998) {
			// back from the pay page, paid or not: the server tells the order's state
			queryOrder();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// Stops the adapter's timer so it does not run after the screen is gone.
			adapter.cancelVerCodeTimer();
		}
		PayLauncher.unregisterOrderListener(this, orderListener);
	}

	/**
	 * Returns the current order id, which is "" until it is set.
	 */
	public String getOrderId() {
		return orderId;
	}
}
