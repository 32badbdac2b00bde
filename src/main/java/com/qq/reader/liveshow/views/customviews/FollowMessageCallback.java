/*
 * Result callback for the follow group message sent by BaseAuthorDetailDialog. On success it
 * converts the message's first element to a Command and dispatches it as message 1003 with arg1 1
 * through the dialog's presenter dispatcher. On error it only logs.
 */
package com.qq.reader.liveshow.views.customviews;

import android.os.Message;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.model.im.command.impl.Command;
import com.qq.reader.liveshow.utils.IMHelper;
import com.qq.reader.liveshow.utils.SxbLog;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

class FollowMessageCallback implements TIMValueCallBack<TIMMessage> {

	private BaseAuthorDetailDialog dialog;

	FollowMessageCallback(BaseAuthorDetailDialog baseAuthorDetailDialog) {
		dialog = baseAuthorDetailDialog;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onError(int code, String msg) {
		SxbLog.i(BaseAuthorDetailDialog.TAG, msg);
	}

	@Override
	public void onSuccess(TIMMessage msg) {
		// Only the first element is read; without one, nothing is dispatched.
		TIMElem elem = msg.getElement(0);
		if (null != elem) {
			Command command = null;
			// If conversion fails, it logs the failure and returns without dispatching.
			try {
				command = IMHelper.convertTIMMessage(elem);
			} catch (Exception e) {
				SxbLog.e(BaseAuthorDetailDialog.TAG, e.getMessage());
				return;
			}
			Message message = Message.obtain();
			message.what = 1003;
			message.obj = command;
			message.arg1 = 1;
			// The dispatcher is read when the result arrives; notifyAllUserAuthorFollowed checked
			// it for null only at send time.
			dialog.mLivePresenterDispatch.dispatchMessage(message);
		}
	}
}
