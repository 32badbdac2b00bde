/*
 * Handles the message-config response for MainGroupStatusReceiver. A reply with Result 0 passes
 * Data.UIInfo to MsgConfig. A failed request or a non-zero Result resets the throttle's
 * message-config request time.
 */
package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.RequestThrottle;
import com.jaltelio.QDReader.component.msg.MsgConfig;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

class MessageConfigCallback extends HttpCallback {
   final MainGroupStatusReceiver receiver;

   MessageConfigCallback(MainGroupStatusReceiver receiver) {
      super();
      this.receiver = receiver;
      // Never runs; only keeps a reference to Predicate.
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onFailure(QDHttpResp httpResp) {
      RequestThrottle.resetMessageConfigRequestTime();
   }

   @Override
   public void onSuccess(QDHttpResp httpResp) {
      // A null response does nothing, not even the reset.
      if(httpResp != null) {
         JSONObject json = httpResp.getJson();
         // A missing Result reads as -1 and counts as a failure. Result 0 without a Data object
         // changes nothing and keeps the throttle time.
         if(json != null && json.optInt("Result", -1) == 0) {
            JSONObject dataObject = json.optJSONObject("Data");
            if(dataObject != null) {
               JSONArray uiInfoArray = dataObject.optJSONArray("UIInfo");
               MsgConfig.getInstance().loadUiInfo(uiInfoArray);
            }
         } else {
            RequestThrottle.resetMessageConfigRequestTime();
         }
      }

   }
}
