package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

/**
 * Shows audio responses and JSON data, and reports a successful publish.
 */
public interface AudioView extends BaseView<AudioPresenter> {

    void showAudioResult(QDHttpResp response, String message);

    void showAudioJson(JSONObject jsonData);

    void onPublishSuccess();
}
