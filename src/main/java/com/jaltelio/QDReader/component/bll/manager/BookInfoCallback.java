/*
 * Turns the HTTP result of an update-notice fetch into a BookRequestListener call. A JSON body
 * with Result 0 reaches onSuccess, and any other Result reaches onError with its ErrorCode message
 * and the HTTP code. A body that is not JSON maps the fixed code -10001 through ErrorCode, and a
 * transport failure forwards the response's own message.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

class BookInfoCallback extends HttpCallback {
    final BookRequestListener listener;
    final BookInfoManager owner;

    BookInfoCallback(BookInfoManager bookInfoManager, BookRequestListener listener) {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        this.owner = bookInfoManager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        JSONObject json = resp.getJson();
        if (json != null) {
            // A missing Result field reads as 0 through optInt and is treated as success.
            if (json.optInt("Result") == 0 && this.listener != null) {
                this.listener.onSuccess(json);
            } else if (this.listener != null) {
                this.listener.onError(ErrorCode.getResultMessage(json.optInt("Result")), resp.getCode());
            }
        } else {
            this.listener.onError(ErrorCode.getResultMessage(-10001), resp.getCode());
        }
    }

    @Override
    public void onFailure(QDHttpResp resp) {
        this.listener.onError(resp.getErrorMessage(), resp.getCode());
    }
}
