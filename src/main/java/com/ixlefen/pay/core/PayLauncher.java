/*
 * Sends every request to the pay server through NetworkManager and a ResponseCallback, with URLs
 * built by PaySdk.url, so PaySdk.init must come first. createOrder answers the detail screen with
 * one ACTION_ORDER broadcast, so the screen must register its listener before it calls pay. WeChat
 * orders pass through payByWeChat, which shares state with WeChat's callback screen through
 * PayCallbackSession. OrderResponse turns order answers into OrderResults; it broadcasts through
 * PayResultDispatcher only for queryOrder.
 */
package com.ixlefen.pay.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.ixlefen.pay.PaySdk;
import com.ixlefen.pay.R;
import com.ixlefen.pay.YWPayDetailActivity;
import com.ixlefen.pay.core.app.AppLogger;
import com.ixlefen.pay.core.app.PayCallbackSession;
import com.ixlefen.pay.core.app.PayResultDispatcher;
import com.ixlefen.pay.core.entity.OrderResult;
import com.ixlefen.pay.core.entity.PayInfo;
import com.ixlefen.pay.core.entity.PayRequest;
import com.ixlefen.pay.core.network.NetResult;
import com.ixlefen.pay.core.network.NetworkManager;
import com.ixlefen.pay.core.network.RequestConfig;
import com.ixlefen.pay.core.network.ResponseCallback;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * The pay flow against the pay server. pay() from the app opens YWPayDetailActivity for the
 * account, channel and amount of the request; from that screen it creates the order, which is announced to the
 * screen's OrderListener (an order prepared for WeChat is first handed to WeChat). Every answer of the server is JSON with "code" (0 is success), "message"
 * and "data". An order found paid or failed is broadcast to the PayResultReceivers.
 */
public class PayLauncher {
	/**
	 * Action and extra keys of the order broadcast. OrderListener reads these same constants.
	 */
	public static final String ACTION_ORDER = "com.ixlefen.pay.action.ORDER";
	public static final String EXTRA_CODE = "code";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_ORDER_ID = "orderId";
	public static final String EXTRA_DATA = "data";

	/** Pay type of WeChat, the key of its PayCallbackSession. */
	private static final int PAY_TYPE_WECHAT = 2;
	/** Order states of the server. */
	private static final int STATUS_PAID = 2;
	/**
	 * These are the only final states; OrderResponse dispatches just these two, and any other
	 * status reaches only the callback.
	 */
	private static final int STATUS_FAILED = 3;

	public static void pay(Context context, PayRequest request) {
		// The instanceof check tells the two uses apart: on the detail screen the request becomes
		// an order, anywhere else that screen is opened.
		if (context instanceof YWPayDetailActivity) {
			createOrder((YWPayDetailActivity) context, request);
			return;
		}
		Intent intent = new Intent(context, YWPayDetailActivity.class);
		intent.putExtra("ywKey", request.getYwKey());
		intent.putExtra("ywGuid", request.getYwGuid());
		intent.putExtra("channelId", request.getPayChannel());
		intent.putExtra("ywAmount", request.getYwAmount());
		// A context that is not an activity has no task to start into, so Android requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void registerResultReceiver(Context context, PayResultReceiver receiver) {
		register(context, receiver, PayResultReceiver.ACTION_PAY_RESULT);
	}

	public static void registerOrderListener(Activity activity, BroadcastReceiver listener) {
		register(activity, listener, ACTION_ORDER);
	}

	/** The module's broadcasts stay inside the app. */
	private static void register(Context context, BroadcastReceiver receiver, String action) {
		// The receiver-export flag exists from API 33; RECEIVER_NOT_EXPORTED lets the receiver
		// hear only broadcasts from this app. Older versions take the call without a flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, new IntentFilter(action));
		}
	}

	public static void unregisterOrderListener(Activity activity, BroadcastReceiver listener) {
		if (listener != null) {
			// Unregistering a receiver that is not registered throws IllegalArgumentException; it
			// is only logged, so a second call does no harm.
			try {
				activity.unregisterReceiver(listener);
			} catch (IllegalArgumentException e) {
				AppLogger.log(e);
			}
		}
	}

	/** Channels and amounts of the account: the cached answer first (code 1), then the server's (2). */
	public static void queryPayInfo(Context context, String ywKey, String ywGuid, final QueryCallback callback) {
		RequestConfig config = new RequestConfig();
		config.cacheFirst = true;
		config.useCache = true;
		new NetworkManager(config).enqueueGet(context, PaySdk.url("pay/info?" + account(ywKey, ywGuid)),
				new ResponseCallback() {
					@Override
					public void onResult(NetResult result, boolean fresh) {
						JSONObject json = result.toJson();
						if (json != null && json.optInt("code", -1) == 0 && json.optJSONObject("data") != null) {
							callback.onSuccess(fresh ? 2 : 1, new PayInfo(json.optJSONObject("data")));
						} else if (fresh) {
							callback.onError(json != null ? json.optInt("code", -1) : result.getCode(),
									json != null ? json.optString("message") : result.getMessage());
						}
					}

					@Override
					public void onError(NetResult result) {
						callback.onError(result.getCode(), result.getMessage());
					}
				});
	}

	private static void createOrder(final YWPayDetailActivity activity, final PayRequest request) {
		ContentValues form = request.toForm();
		// Each of the two callbacks sends exactly one ACTION_ORDER broadcast.
		new NetworkManager(new RequestConfig()).enqueuePost(activity, PaySdk.url("pay/order"), form,
				new ResponseCallback() {
					@Override
					public void onResult(NetResult result, boolean fresh) {
						JSONObject json = result.toJson();
						Intent intent = new Intent(ACTION_ORDER);
						// setPackage limits delivery to receivers in this app.
						intent.setPackage(activity.getPackageName());
						if (json == null) {
							intent.putExtra(EXTRA_CODE, result.getCode());
							intent.putExtra(EXTRA_MESSAGE, result.getMessage());
						} else {
							JSONObject data = json.optJSONObject("data");
							// Code and message are set before the WeChat step so a refused
							// hand-over can replace them, since putExtra on the same key
							// overwrites.
							intent.putExtra(EXTRA_CODE, json.optInt("code", -1));
							intent.putExtra(EXTRA_MESSAGE, json.optString("message"));
							if (data != null) {
								intent.putExtra(EXTRA_ORDER_ID, data.optString("orderId"));
								intent.putExtra(EXTRA_DATA, data.toString());
								// Only a successful answer carrying prepayId goes to WeChat. If
								// WeChat refuses it, the broadcast becomes code -1 with the
								// generic failure text, and orderId and data stay as they were.
								if (json.optInt("code", -1) == 0 && data.has("prepayId") && !payByWeChat(activity, request, data)) {
									intent.putExtra(EXTRA_CODE, -1);
									intent.putExtra(EXTRA_MESSAGE, activity.getString(R.string.ywpay_pay_fail));
								}
							}
						}
						activity.sendBroadcast(intent);
					}

					@Override
					public void onError(NetResult result) {
						Intent intent = new Intent(ACTION_ORDER);
						intent.setPackage(activity.getPackageName());
						intent.putExtra(EXTRA_CODE, result.getCode());
						intent.putExtra(EXTRA_MESSAGE, result.getMessage());
						activity.sendBroadcast(intent);
					}
				});
	}

	/**
	 * Hands an order the server prepared for WeChat (data with appId, prepayId ...) to WeChat; its
	 * answer comes to WXPayCallbackActivity, which reads the saved session. False when WeChat did
	 * not take the request.
	 */
	private static boolean payByWeChat(Context context, PayRequest request, JSONObject data) {
		String appId = data.optString("appId");
		// Saved before sendReq so it is in place when WeChat answers. Sessions are kept per pay
		// type, so a later WeChat order replaces this one.
		PayCallbackSession.save(PAY_TYPE_WECHAT, data.optString("orderId"), request, appId);
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = data.optString("partnerId");
		req.prepayId = data.optString("prepayId");
		req.nonceStr = data.optString("nonceStr");
		req.timeStamp = data.optString("timeStamp");
		req.packageValue = data.optString("packageValue");
		req.sign = data.optString("sign");
		if (api.sendReq(req)) {
			return true;
		}
		// open returns the saved session and close removes the entry for its pay type, so a
		// refused request leaves no session behind.
		PayCallbackSession.open(PAY_TYPE_WECHAT).close();
		return false;
	}

	/** The state of an order; a paid or failed order is also broadcast as the pay result. */
	public static void queryOrder(Context context, String ywKey, String ywGuid, final String orderId,
			final int channelId, final OrderCallback callback) {
		// dispatch is true here, so a paid or failed order also reaches the PayResultReceivers.
		new NetworkManager(new RequestConfig()).enqueueGet(context,
				PaySdk.url("pay/order/query?orderid=" + Uri.encode(orderId) + "&" + account(ywKey, ywGuid)),
				new OrderResponse(orderId, channelId, callback, true));
	}

	/** Confirms an SMS payment with the code the user received. */
	public static void confirmSmsPay(Context context, String ywKey, String ywGuid, int channelId, String orderId,
			String verCode, OrderCallback callback) {
		ContentValues form = new ContentValues();
		form.put("ywkey", Uri.encode(ywKey));
		form.put("ywguid", Uri.encode(ywGuid));
		form.put("channelid", channelId);
		form.put("orderid", Uri.encode(orderId));
		form.put("vercode", Uri.encode(verCode));
		// dispatch is false: confirming an SMS payment reports only to the callback.
		new NetworkManager(new RequestConfig()).enqueuePost(context, PaySdk.url("pay/order/sms"), form,
				new OrderResponse(orderId, channelId, callback, false));
	}

	private static String account(String ywKey, String ywGuid) {
		// Both values are percent-encoded so each stays one parameter; for example a key "a&b" is
		// sent as "a%26b".
		return "ywkey=" + Uri.encode(ywKey) + "&ywguid=" + Uri.encode(ywGuid);
	}

	/** Reads an order answer into an OrderResult for the callback. */
	private static final class OrderResponse extends ResponseCallback {
		final String orderId;
		final int channelId;
		final OrderCallback callback;
		/**
		 * True only for queryOrder, which decides whether final states are broadcast.
		 */
		final boolean dispatch;

		OrderResponse(String orderId, int channelId, OrderCallback callback, boolean dispatch) {
			this.orderId = orderId;
			this.channelId = channelId;
			this.callback = callback;
			this.dispatch = dispatch;
		}

		@Override
		public void onResult(NetResult result, boolean fresh) {
			JSONObject json = result.toJson();
			if (json == null) {
				// A body that is not JSON is handled like a transport error, so the callback gets
				// the transport's code and message.
				onError(result);
				return;
			}
			int code = json.optInt("code", -1);
			if (code != 0) {
				callback.onOrderError(code, json.optString("message"));
				return;
			}
			JSONObject data = json.optJSONObject("data");
			if (data == null) {
				// A missing data object becomes empty, so every field below takes its default:
				// status 1 (waiting), amounts 0.
				data = new JSONObject();
			}
			OrderResult order = new OrderResult();
			order.orderId = orderId;
			order.channelId = channelId;
			order.status = data.optInt("status", 1);
			order.summary = data.optString("summary");
			// Falls back to the top-level message when data has none.
			order.message = data.optString("message", json.optString("message"));
			order.ywAmount = data.optLong("ywAmount");
			order.payAmount = (float) data.optDouble("payAmount", 0);
			if (dispatch && (order.status == STATUS_PAID || order.status == STATUS_FAILED)) {
				// Status 2 becomes code 0 and status 3 becomes code -1. A waiting order keeps the
				// default code -1 and is not broadcast.
				order.code = order.status == STATUS_PAID ? 0 : -1;
				PayResultDispatcher.dispatch(order);
			}
			// code is always 0 at this point, because other codes returned above.
			callback.onOrderResult(code, order);
		}

		@Override
		public void onError(NetResult result) {
			callback.onOrderError(result.getCode(), result.getMessage());
		}
	}
}
