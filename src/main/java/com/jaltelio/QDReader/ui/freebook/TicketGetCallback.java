/*
 * Handles the server reply to a free-read claim sent by acceptFreeRead. It updates the tapped
 * button, the row's ticket count and the bookshelf. It keeps the request's book, button, flag and
 * sId so that a -1010 reply can reopen the confirm dialog with the same arguments.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import org.json.JSONObject;

class TicketGetCallback extends HttpCallback {

	private final GetTicketSectionHolder holder;
	private final BookStoreItem bookInfo;
	private final TextView button;
	boolean isCheckLimitFree;
	int sId;

	TicketGetCallback(GetTicketSectionHolder holder, BookStoreItem bookInfo, TextView button, boolean isCheckLimitFree, int sId) {
		this.holder = holder;
		this.bookInfo = bookInfo;
		this.button = button;
		this.isCheckLimitFree = isCheckLimitFree;
		this.sId = sId;
	}

	@Override
	public void onFailure(QDHttpResp resp) {
		QDToast.show(holder.context, resp.getErrorMessage(), false);
	}

	@Override
	public void onSuccess(QDHttpResp resp) {
		JSONObject json = resp.getJson();

		// A reply with no JSON body is ignored.
		if (json != null) {
			// Result 0 means success. A missing Result reads as -1 and falls through to the toast
			// showing the server's Message.
			if (json.optInt("Result", -1) == 0) {
				holder.addToBookShelf(bookInfo);//添加至书架
				QDToast.show(holder.context, R.string.get_free_success, Toast.LENGTH_SHORT);
				bookInfo.acceptStatus = 2;
				JSONObject data = json.optJSONObject("Data");
				if (data != null) {
					int freeReadTicketNum = data.optInt("FreeReadTicketNum");
					// When Data is present, item.rank takes FreeReadTicketNum, which reads as 0 if
					// that key is absent; without Data the old count stays.
					holder.item.rank = freeReadTicketNum;
				}
				// With tickets left, only this button and the subtitle change. At 0 the whole row
				// is rebound, so for a logged-in user bind() turns every claim button gray.
				if (holder.item.rank > 0) {
					button.setEnabled(false);
					button.setText(R.string.already_get_hongbao);
					button.setBackgroundResource(R.drawable.bg_corners_stoker_free_read_gray);
					button.setTextColor(holder.context.getResources().getColor(R.color.color_9b9b9b));
					if (!QDUserManager.getInstance().isLoggedIn()) {
						holder.groupSubtitle.setVisibility(View.GONE);
					} else {
						holder.groupSubtitle.setVisibility(View.VISIBLE);
						holder.groupSubtitle.setText(holder.context.getResources().getString(R.string.free_read_tick_num, holder.item.rank));
					}
				} else {
					holder.bind();
				}
			} else {
				if (json.optInt("Result", -1) == -1010) {
					// -1010 asks for confirmation, and the dialog opens only for the first,
					// flagged request; a flagless retry that gets -1010 again shows nothing.
					if (isCheckLimitFree) {
						holder.showAcceptDialog(sId, bookInfo, button, json.optString("Message"));
					}
				} else {
					QDToast.show(holder.context, json.optString("Message"), false);
				}
			}
		}
	}
}
