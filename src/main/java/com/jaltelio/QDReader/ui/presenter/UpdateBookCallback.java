/*
 * Handles the response to updating a book's recommendation. Transport failures go to
 * handleResponseError, a zero Result calls onBookUpdated, and any other Result shows the Message.
 */
package com.jaltelio.QDReader.ui.presenter;

import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

class UpdateBookCallback extends JsonHttpCallback {

    final RecomBookListPresenter presenter;

    UpdateBookCallback(RecomBookListPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onFailure(QDHttpResp resp, String tag) {
        presenter.handleResponseError(resp);
    }

    @Override
    public void onJsonSuccess(JSONObject data, String tag, int id) {
        if (presenter.isViewAttached()) {
            // A missing Result reads as 0 and counts as success.
            if (data.optInt("Result") == 0) {
                presenter.getView().onBookUpdated(data, tag);
            } else {
                presenter.getView().showError(data.optString("Message"));
            }
        }
    }
}
