package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

/**
 * View contract for creating or editing a recommended book list: length limits, the list's and a
 * book's existing text, results of creating or updating the list and adding or updating a book,
 * errors, empty input, the done button and login.
 */
public interface RecomBookListEditView extends BaseView<IRecomBookListPresenter> {

    /**
     * Maximum lengths of the list name, description, owner text, book recommendation and label.
     */
    void applyLengthLimits(int nameMaxLength, int descMaxLength, int ownerMaxLength, int recomMaxLength, int labelMaxLength);

    void showRequestError(QDHttpResp response);

    void showError(String message);

    void showListInfo(String desc, String ownerDesc, String label, String labelName, int labelId);

    void onListCreated(JSONObject result, String tag);

    void onBookAdded(JSONObject result, String tag);

    void showBookRecom(String recom);

    void onListUpdated(JSONObject result, String tag);

    void onBookUpdated(JSONObject result, String tag);

    void onEmptyInput();

    void enableDoneButton();

    void startLoginActivity();
}
