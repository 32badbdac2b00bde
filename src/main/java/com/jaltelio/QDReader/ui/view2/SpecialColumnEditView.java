package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

/**
 * View contract for editing a column: it applies the column config, and shows publish errors
 * and a successful publish.
 */
public interface SpecialColumnEditView extends BaseView<ISpecialColumnPresenter> {

    void showPublishError(QDHttpResp response, String message);

    void applyColumnConfig(JSONObject config);

    void onPublishSuccess();
}
