/*
 * Handles the patch-check response for MainGroupStatusReceiver. When the JSON has Result 0, its
 * Data string is passed to PatchManager.downloadPatch; any other reply, and a failed request, is
 * ignored.
 */
package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.hotfix.PatchManager;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

class PatchCheckCallback extends HttpCallback {
   final MainGroupStatusReceiver receiver;

   PatchCheckCallback(MainGroupStatusReceiver receiver) {
      super();
      this.receiver = receiver;
      // Never runs; only keeps a reference to Predicate.
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onSuccess(QDHttpResp httpResp) {
      JSONObject jsonObject = httpResp.getJson();
      // optInt defaults to 0 here, so a reply without a Result field also starts a download.
      if(jsonObject != null && jsonObject.optInt("Result") == 0) {
         PatchManager.downloadPatch(jsonObject.optString("Data"));
      }

   }

   @Override
   public void onFailure(QDHttpResp httpResp) {
   }
}
