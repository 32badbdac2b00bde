/*
 * Handles the create-list response. Only a zero Result with a Data object calls onListCreated;
 * other outcomes show the server Message, and transport failures go to handleResponseError.
 */
package com.jaltelio.QDReader.ui.presenter;

import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

class CreateListCallback extends JsonHttpCallback {

    final RecomBookListPresenter presenter;

    CreateListCallback(RecomBookListPresenter presenter) {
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
            // Logged whenever the view is attached, before Result is checked, so it also appears
            // for server errors.
            Logger.d("recomBookList ：create list success");
            JSONObject res = data.optJSONObject("Data");
            // Result has no fallback here, so a missing Result passes as long as Data is present.
            if (data.optInt("Result") == 0 && res != null) {
                presenter.getView().onListCreated(res, tag);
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
