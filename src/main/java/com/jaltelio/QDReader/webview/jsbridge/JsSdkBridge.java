/*
 * Plugin that takes calls from web page script and turns each method name into a native dialog, a
 * toast, or a top-bar change on the hosting browser activity. dispatchCall parses the first
 * argument as JSON, reads a numeric callbackId and a query object, and branches on the method
 * name. Dialogs come from showDialog and showPopup, which attach small listener classes holding
 * this bridge and the callback id. Those listeners report the user's choice back through
 * notifyCallback, which sends a ui message to the page. A callback id of zero or less means no
 * reply is sent.
 */
package com.jaltelio.QDReader.webview.jsbridge;

import android.app.Activity;
import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.webview.ActionPlugin;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.webview.QDBrowserActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsSdkBridge extends ActionPlugin {

	private static final String logTag = "QDJSSDK." + JsSdkBridge.class.getSimpleName() + ".";

	public JsSdkBridge() {
		// never runs; only references Predicate
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected boolean dispatchCall(String service, String callbackId, String method, String... actionArgs) {
		// These defaults keep dispatch going when parsing fails: callback id 0 turns replies off,
		// and a null action makes each branch that reads the query do nothing.
		int internalCallbackId = 0;
		JSONObject jsonAction = null;
		try {
			// A parse failure or a missing query lands in the catch, and any callback id read
			// first is kept; for example {"callbackId":5} gives id 5 with a null action.
			JSONObject jsonFromJS = new JSONObject(actionArgs[0]); // actionArgs[0] should always be json string.
			if (null != jsonFromJS) {
				internalCallbackId = jsonFromJS.optInt("callbackId");
				jsonAction = jsonFromJS.getJSONObject("query");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Alert and confirm share showDialog, and confirm only adds the cancel button. So an alert
		// can answer 1 (OK) or -1 (back), while a confirm can also answer 0.
		if ("alert".equals(method)) {
			if(null!=jsonAction){
				String msg = jsonAction.optString("text");
				String title = jsonAction.optString("title");
				showDialog(title, msg, true, false, internalCallbackId);
			}
		} else if ("confirm".equals(method)) {
			if(null != jsonAction){
				String msg = jsonAction.optString("text");
				String title = jsonAction.optString("title");
				showDialog(title, msg, true, true, internalCallbackId);
			}
		} else if ("popup".equals(method)) {
			if(null != jsonAction){
				String msg = jsonAction.optString("text");
				String title = jsonAction.optString("title");
				// optJSONArray yields null when buttons is absent or not an array; showPopup then
				// shows a dialog with no buttons, which only the back key can close.
				JSONArray buttons = jsonAction.optJSONArray("buttons");
				try {
					showPopup(title, msg, buttons, internalCallbackId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if ("exit".equals(method)) {
			// Exit needs no query, so it closes the hosting activity even when the arguments
			// failed to parse.
			runtime.getActivity().finish();
		} else if ("toast".equals(method)) {
			if(null!=jsonAction){
				String toast = jsonAction.optString("text");
				if(toast!=null){
					QDToast.show(runtime.getActivity(), toast, 1);
				}
			}
		} else if ("toggleRefresh".equals(method)) {
			if (null != jsonAction) {
				boolean isShow = jsonAction.optBoolean("isShow");
				// The refresh and header branches cast the hosting activity to QDBrowserActivity
				// and hand the query object straight to it.
				QDBrowserActivity activity = (QDBrowserActivity) runtime.getActivity();
				activity.setRefreshVisible(isShow);
			}
		} else if ("setHeader".equals(method)) {
			if (null != jsonAction) {
				QDBrowserActivity activity = (QDBrowserActivity) runtime.getActivity();
				if (activity != null) {
					activity.applyTopBarConfig(jsonAction);
				}
			}
		} else if ("setHeaderLeft".equals(method)) {
			if (null != jsonAction) {
				QDBrowserActivity activity = (QDBrowserActivity) runtime.getActivity();
				if (activity != null) {
					// The listener keeps this call's callback id, so a later click is reported to
					// the page under the id that set the button.
					activity.setBackButton(jsonAction, new HeaderLeftClickListener(this, internalCallbackId));
				}
			}
		} else if ("setHeaderRight".equals(method)) {
			if (null != jsonAction) {
				QDBrowserActivity activity = (QDBrowserActivity) runtime.getActivity();
				if (activity != null) {
					activity.setActionButton(jsonAction, new HeaderRightClickListener(this, internalCallbackId));
				}
			}
		} else if ("setHeaderScrollGradient".equals(method)) {
			if (null != jsonAction) {
				final QDBrowserActivity activity = (QDBrowserActivity) runtime.getActivity();
				if (activity != null) {
					activity.applyScrollStyle(jsonAction);
				}
			}
		} else if ("unsetHeaderRight".equals(method)) {
			// This branch works without a query object.
			QDBrowserActivity activity = (QDBrowserActivity) runtime.getActivity();
			if (activity != null) {
				activity.hideHeaderRightButtons();
			}
		} else if ("resetViewMode".equals(method)) {
			if (null != jsonAction) {
				final QDBrowserActivity activity = (QDBrowserActivity) runtime.getActivity();
				if (activity != null) {
					activity.applyViewModeJson(jsonAction);
				}
			}
		}

		// Returns true for every method name, known or not, including calls whose arguments failed
		// to parse.
		return true;
	}

	/**
	 * 弹出对话框
	 * @param title 标题
	 * @param msg 信息
	 * @param showOkButton ok按钮
	 * @param showCancel 取消按钮
	 * @param callbackId 回调id
	 */
	private void showDialog(String title, String msg,
			boolean showOkButton, boolean showCancel, int callbackId) {
		final Context context = runtime.getActivity();

		AlertDialogBuilder mAlertDialogBuilder = new AlertDialogBuilder(context);
		mAlertDialogBuilder.setTitle(title);
		mAlertDialogBuilder.setDesc(msg);

		if (showOkButton) {
			AlertOkListener okListener = new AlertOkListener(this, callbackId);
			mAlertDialogBuilder.setSureButton(context.getString(R.string.queding), okListener, false);
		}
		if (showCancel) {
			ConfirmCancelListener cancelListener = new ConfirmCancelListener(this, callbackId);
			mAlertDialogBuilder.setCancelButton(context.getString(R.string.quxiao), cancelListener);
		}

		// Outside touches are turned off, so the dialog closes only through its buttons or the
		// back key, each of which can report a result.
		mAlertDialogBuilder.setCanceledOnTouchOutside(false);

		// back press to cancel.
		DialogBackKeyListener keyListener = new DialogBackKeyListener(this, mAlertDialogBuilder, callbackId, context);
		// The key listener keeps the builder so it can check isShowing and dismiss the dialog on
		// back.
		mAlertDialogBuilder.setOnKeyListener(keyListener);

		mAlertDialogBuilder.showCentered();
	}

	/**
	 * 弹出带按钮的对话框
	 * @param title 标题
	 * @param msg 信息
	 * @param buttons 按钮数组
	 * @param callbackId 回调id
	 */
	private void showPopup(String title, String msg, JSONArray buttons,
			int callbackId) throws JSONException {
		final Activity activity = runtime.getActivity();

		AlertDialogBuilder mAlertDialogBuilder = new AlertDialogBuilder(activity);
		mAlertDialogBuilder.setTitle(title);
		mAlertDialogBuilder.setDesc(msg);

		// Buttons fill slots by array index: 0 neutral, 1 cancel, 2 sure, and each button reports
		// its own index as the result. For example, ["A","B"] shows A and B, and tapping B reports
		// 1; entries past index 2 are ignored.
		int length = buttons == null ? 0 : buttons.length();
		if (0 < length) {
			PopupButton0Listener listener0 = new PopupButton0Listener(this, callbackId);
			mAlertDialogBuilder.setNeutralButton(buttons.getString(0), listener0);
		}
		if (1 < length) {
			PopupButton1Listener listener1 = new PopupButton1Listener(this, callbackId);
			mAlertDialogBuilder.setCancelButton(buttons.getString(1), listener1);
		}
		if (2 < length) {
			PopupButton2Listener listener2 = new PopupButton2Listener(this, callbackId);
			mAlertDialogBuilder.setSureButton(buttons.getString(2), listener2, false);
		}

		mAlertDialogBuilder.setCanceledOnTouchOutside(false);

		// back press to cancel.
		PopupBackKeyListener keyListener = new PopupBackKeyListener(this, mAlertDialogBuilder, callbackId, activity);
		// The back key reports -1, which never collides with a button index.
		mAlertDialogBuilder.setOnKeyListener(keyListener);

		mAlertDialogBuilder.showCentered();
	}


	/**
	 * Sends the page a ui message whose action field holds the outcome: 1 OK, 0 cancel, -1 back,
	 * or a popup button index from 0 to 2. JSON errors are printed and dropped.
	 */
	void notifyCallback(final int result, final int callbackId) {
		if (0 < callbackId) {
			try {
				JSONObject action = new JSONObject();
				action.put("callbackId", callbackId);
				action.put("action", result);
				this.callJs("ui",
						this.buildResult(action));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
