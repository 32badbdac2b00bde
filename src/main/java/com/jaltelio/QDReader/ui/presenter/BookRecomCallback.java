/*
 * Fills the book recommendation field and sets the field limits. The name, description and owner
 * limits are fixed at 25, 500 and 100 instead of being read from the response.
 */
package com.jaltelio.QDReader.ui.presenter;

import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

class BookRecomCallback extends JsonHttpCallback {

    final RecomBookListPresenter presenter;

    BookRecomCallback(RecomBookListPresenter presenter) {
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
            JSONObject res = data.optJSONObject("Data");
            // With the -1 fallback, a missing Result or a missing Data object counts as a server
            // error.
            int result = data.optInt("Result", -1);
            if (result == 0 && res != null) {
                String recom = res.optString("recom", "");
                int bookRecommMaxLength = res.optInt("bookRecommMaxLenth", 100);
                int bookListLabelMaxLength = res.optInt("bookListLabelMaxLength", 4);
                presenter.getView().showBookRecom(recom);
                // With an empty Data object this call becomes applyLengthLimits(25, 500, 100, 100,
                // 4).
                presenter.getView().applyLengthLimits(25, 500, 100, bookRecommMaxLength, bookListLabelMaxLength);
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
