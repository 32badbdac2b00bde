/*
 * Applies the server's field length limits for the create or edit form; a server error shows the
 * Message instead.
 */
package com.jaltelio.QDReader.ui.presenter;

import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

class EditConfigCallback extends JsonHttpCallback {

    final RecomBookListPresenter presenter;

    EditConfigCallback(RecomBookListPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onFailure(QDHttpResp resp, String tag) {
        presenter.handleResponseError(resp);
    }

    @Override
    public void onJsonSuccess(JSONObject data, String tag, int id) {
        // Result falls back to -1, so a missing Result or a missing Data object is treated as a
        // server error.
        int result = data.optInt("Result", -1);
        JSONObject res = data.optJSONObject("Data");
        if (presenter.isViewAttached()) {
            if (result == 0 && res != null) {
                // The defaults for absent keys are 25, 500, 100, 1000 and 4, in the order
                // applyLengthLimits takes them.
                int bookListMaxLength = res.optInt("bookListMaxLength", 25);
                int bookListDesMaxLength = res.optInt("bookListDesMaxLength", 500);
                int bookListOwnerMaxLength = res.optInt("bookListOwnerMaxLength", 100);
                int bookRecommMaxLength = res.optInt("bookRecommMaxLenth", 1000);
                int bookListLabelMaxLength = res.optInt("bookListLabelMaxLength", 4);
                // There is no shouldRetryOnLogin override in this callback, so it never reaches
                // finishRequest.
                presenter.getView().applyLengthLimits(bookListMaxLength, bookListDesMaxLength, bookListOwnerMaxLength, bookRecommMaxLength, bookListLabelMaxLength);
            } else {
                presenter.getView().showError(data.optString("Message"));
            }
        }
    }
}
