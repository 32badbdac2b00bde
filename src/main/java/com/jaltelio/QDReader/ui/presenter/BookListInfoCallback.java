/*
 * Handles the list-info response when editing an existing list. Transport failures go to
 * handleResponseError, a zero Result with Data fills the view, and anything else shows the server
 * Message.
 */
package com.jaltelio.QDReader.ui.presenter;

import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.helper.ColorManager;

import org.json.JSONObject;

/**
 * Loads a list's existing text and fills the form through showListInfo. It then applies the server
 * length limits.
 */
class BookListInfoCallback extends JsonHttpCallback {

    final RecomBookListPresenter presenter;

    BookListInfoCallback(RecomBookListPresenter presenter) {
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
            // Result falls back to -1, so a missing Result counts as failure, unlike the callbacks
            // that read it with no fallback.
            int result = data.optInt("Result", -1);
            if (result == 0 && res != null) {
                String desc = res.optString("des", "");
                String ownerDes = res.optString("ownerDes", "");
                String label = res.optString("label", "");
                int isShowLabel = res.optInt("isShowLabel");
                // Each limit has a default for an absent key: 25 for the name, 500 for the
                // description, 100 for the owner text and 4 for the label.
                int bookListMaxLength = res.optInt("bookListMaxLength", 25);
                int bookListDesMaxLength = res.optInt("bookListDesMaxLength", 500);
                int bookListOwnerMaxLength = res.optInt("bookListOwnerMaxLength", 100);
                int bookListLabelMaxLength = res.optInt("bookListLabelMaxLength", 4);
                String bookListLabelRule = res.optString("bookListLabelMsg", "");
                int labelId = res.optInt("labelId", 0);
                String labelName = res.optString("labelName", "");

                // These two values go into the shared ColorManager instance before the view calls
                // below run.
                ColorManager.getInstance().setUserLevel(isShowLabel);
                ColorManager.getInstance().setName(bookListLabelRule);
                presenter.getView().showListInfo(desc, ownerDes, label, labelName, labelId);
                // The fourth limit is fixed at 1000 rather than read from the response, so an
                // empty Data object gives applyLengthLimits(25, 500, 100, 1000, 4).
                presenter.getView().applyLengthLimits(bookListMaxLength, bookListDesMaxLength, bookListOwnerMaxLength, 1000, bookListLabelMaxLength);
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
