/*
 * Turns a training reply into a call on a JsonHttpCallback. A reply with Result 0 and a Data
 * object goes to onJsonSuccess after the next-day flag is saved to settings. Every other reply
 * goes to onFailure with the best message available.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Description:    新手训练相关接口
 */

class TrainingResultCallback extends HttpCallback {
    WeakReference<JsonHttpCallback> listenerRef;
    /**
     * The listener is read from the reference once, in the constructor; later calls use this
     * field.
     */
    JsonHttpCallback listener;
    /**
     * Set by the caller: true for the claim requests and false for the status query.
     */
    boolean retryOnLogin;

    public TrainingResultCallback(JsonHttpCallback listener, boolean retryOnLogin) {
        listenerRef = new WeakReference<JsonHttpCallback>(listener);
        this.listener = listenerRef.get();
        this.retryOnLogin = retryOnLogin;
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        if (resp != null) {
            JSONObject json = resp.getJson();

            if (json != null) {
                int errorCode = json.optInt("Result", -1);
                String errorMessage = json.optString("Message", "");

                if (errorCode == 0) {
                    JSONObject data = json.optJSONObject("Data");

                    if (data != null) {
                        if (listener != null) {
                            // isNextDayFree true stores "1", false or absent stores "0"; the flag
                            // is written only when a listener exists.
                            QDConfig.getInstance().SetSetting("NewUserTrainingRemindNextDay",
                                    data.optBoolean("isNextDayFree", false) ? "1" : "0");

                            // The server's Message, possibly empty, and the response's sub code
                            // are passed along with Data.
                            listener.onJsonSuccess(data, errorMessage, resp.getSubCode());

                            return;
                        }
                    }
                }
            }
        }

        // 其他情况进入错误处理方法
        onFailure(resp);
    }

    @Override
    public void onFailure(QDHttpResp resp) {
        if (listener != null) {
            if (resp != null && resp.getCode() == 401 && retryOnLogin) {
                // 未授权时不做特殊处理
            }

            String message = "";

            if (resp != null) {
                JSONObject json = resp.getJson();
                if (json == null) {
                    message = "";
                } else {
                    message = json.optString("Message", "");
                }
            }

            // The body's Message is used first, then the response's error message when that is
            // empty, and "" for a null response.
            if (StringUtil.isEmpty(message)) {
                if (resp == null) {
                    message = "";
                } else {
                    message = resp.getErrorMessage();
                }
            }

            listener.onFailure(resp, message);
        }
    }
}
