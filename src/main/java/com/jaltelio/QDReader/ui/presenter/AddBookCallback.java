/*
 * Handles the response to adding a book to a list. Transport failures go to handleResponseError, a
 * zero Result calls onBookAdded, and any other Result shows the server Message.
 */
package com.jaltelio.QDReader.ui.presenter;

import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

class AddBookCallback extends JsonHttpCallback {

    final RecomBookListPresenter presenter;

    AddBookCallback(RecomBookListPresenter presenter) {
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
            // optInt without a fallback reads a missing Result as 0, so an absent Result counts as
            // success here.
            if (data.optInt("Result") == 0) {
                presenter.getView().onBookAdded(data, tag);
            } else {
                presenter.getView().showError(data.optString("Message"));
            }
        }
    }

    @Override
    protected boolean shouldRetryOnLogin() {
        presenter.finishRequest();
        return true;
    }
}
