/*
 * Receives push-service callbacks and turns them into log lines and service starts. A registration
 * result, whether success or failure, logs the token and starts MsgService and DailyWorksService.
 * Tag and unregister results are only logged. A text message with content is forwarded to
 * MsgService as an intent with a fixed action and an "action" extra. Notification show and click
 * results are logged, and click custom content is parsed as JSON. Each callback returns early when
 * the context or its result object is null.
 */
package com.jaltelio.QDReader.receiver;

import android.content.Context;
import android.content.Intent;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.service.DailyWorksService;
import com.jaltelio.QDReader.service.MsgService;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushReceiver extends XGPushBaseReceiver {
    public XGPushReceiver() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
        if (context == null || result == null) {
            return;
        }
        String text = "";
        String token = null;
        // An errorCode of 0 counts as success, and only then is the token read, so a failure logs
        // a null token.
        if (errorCode == 0) {
            text = result + "注册成功";
            token = result.getToken();
        } else {
            text = result + "注册失败，错误码：" + errorCode;
        }
        Logger.d("XG消息：onRegisterResult token:" + token + ",text:" + text);
        // Both services start on every registration callback, even a failed one; any exception
        // from starting them is logged rather than escaping the receiver callback.
        try {
            context.startService(new Intent(context, MsgService.class));
            context.startService(new Intent(context, DailyWorksService.class));
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // The tag callbacks follow the same pattern: 0 means success, and any other code is
        // appended to the log text.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Logger.d("XG消息：onUnregisterResult text:" + text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Logger.d("XG消息：onSetTagResult text:" + text);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Logger.d("XG消息：onDeleteTagResult text:" + text);

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        if (context == null || message == null) {
            return;
        }
        String text = "收到消息:" + message.toString();
        Logger.d("XG消息：onTextMessage message:" + message);
        Logger.d("XG消息：onTextMessage content:" + message.getContent());
        // Content is forwarded only when non-null; MsgService gets it under the "action" extra
        // together with the action string set below.
        if (message.getContent() != null) {
            Intent intent = new Intent(context, MsgService.class);
            intent.setAction("com.jaltelio.QDReader.message.ACTION_XG_ACTION");
            intent.putExtra("action", message.getContent());
            context.startService(intent);
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "通知被打开 :" + message;
        String customContent = message.getCustomContent();
        // Parsing runs only for non-empty custom content. Malformed JSON is caught and logged, so
        // a bad payload cannot abort the callback. The "key" field is read only when it is present
        // and not JSON null.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    obj.getString("key");
                }
            } catch (JSONException e) {
                Logger.exception(e);
            }
        }
        Logger.d("XG消息：onNotifactionClickedResult message:" + message.toString());
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        if (context == null || message == null) {
            return;
        }
        // This callback only logs the notification's title, content and custom content.
        String text = "通知被展示 ，title:" + message.getTitle() + ",content:" + message.getContent()
                + ",custom_content:" + message.getCustomContent();
        Logger.d("XG消息：onNotifactionShowedResult text:" + text);
    }

}
