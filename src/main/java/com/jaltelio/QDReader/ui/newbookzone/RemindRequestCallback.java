/*
 * Handles the reply to a reminder request for one notice and card position. A response that has
 * JSON with Result 0 notifies the holder's callback, then shows the guide dialog the first time
 * and a toast on later successes. A non-zero Result shows the server's Message or a default text
 * as a toast, and a response without JSON goes to onFailure.
 */
package com.jaltelio.QDReader.ui.newbookzone;

import android.text.TextUtils;
import android.widget.Toast;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.dialog.NewUserMindDialog;

class RemindRequestCallback extends HttpCallback {
    final GodBookHolder holder;
    final long noticeId;
    final int position;

    RemindRequestCallback(GodBookHolder holder, long noticeId, int position) {
        this.holder = holder;
        this.noticeId = noticeId;
        this.position = position;
    }

    @Override
    public void onFailure(QDHttpResp qdHttpResp) {
        QDToast.show(holder.itemView.getContext(), qdHttpResp.getErrorMessage(), Toast.LENGTH_LONG);
    }

    @Override
    public void onSuccess(QDHttpResp qdHttpResp) {
        // Without a JSON body, onFailure shows the response's getErrorMessage() text.
        if (qdHttpResp.getJson() != null) {
            if (qdHttpResp.getJson().optInt("Result") == 0) {//成功
                if (holder.callback != null) {//回调成功
                    holder.callback.onRemindSet(noticeId, position);
                }
                //成功提示框
                if (holder.isNoticeSet()) {
                    QDToast.show(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.new_book_zone_setting_has_seted), Toast.LENGTH_LONG);
                } else {
                    // Storing "1" before showing the dialog makes isNoticeSet true from then on,
                    // so the dialog appears only once for as long as the setting keeps that value.
                    QDConfig.getInstance().SetSetting("SettingGodNoticeDialog", "1");
                    //弹出引导弹窗
                    NewUserMindDialog dialog = new NewUserMindDialog(holder.itemView.getContext());
                    dialog.showCentered();
                }
            } else {
                //失败提示框
                String resultMsg = qdHttpResp.getJson().optString("Message");
                // An empty or absent Message falls back to the she_zhi_shi_bai string.
                QDToast.show(holder.itemView.getContext(), TextUtils.isEmpty(resultMsg) ? holder.itemView.getContext().getString(R.string.she_zhi_shi_bai) : resultMsg, Toast.LENGTH_LONG);
            }
        } else {
            onFailure(qdHttpResp);//统一失败的处理方式
        }
    }
}
