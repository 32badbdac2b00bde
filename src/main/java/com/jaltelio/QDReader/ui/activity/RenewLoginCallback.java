/*
 * Turns a login-renewal reply into a fresh login: onErrorWithData reads the reply's nested "data"
 * object and hands its ywKey and ywGuid to LoginHelper.loginAccount, while the other callbacks
 * leave the reply unused.
 */
package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.user.LoginHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.ixlefen.ywlogin.api.LoginApi;
import com.ixlefen.ywlogin.api.LoginCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callback for renewLogin. Only onErrorWithData acts; every other callback is empty.
 */
class RenewLoginCallback implements LoginCallback {
   final MainGroupActivity activity;

   RenewLoginCallback(MainGroupActivity activity) {
      this.activity = activity;
      // Never runs; only keeps a reference to Predicate.
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onObjectResult(JSONObject json) {
   }

   @Override
   public void onError(int code, String msg) {
   }

   @Override
   public void onUserInfo(String first, String second) {
   }

   @Override
   public void onVerifyRequired(LoginApi api, String first, String second) {
   }

   @Override
   public void onStringFlagResult(String first, String second, boolean flag) {
   }

   @Override
   public void onStringPairResult(String first, String second) {
   }

   @Override
   public void onBooleanResult(boolean result) {
   }

   @Override
   public void onArrayResult(JSONArray array) {
   }

   @Override
   public void onStringResult(String result) {
   }

   @Override
   public void onErrorWithData(int code, String msg, JSONObject jsonObject) {
      // The log line is written on every call, before any null check, so it appears even when no
      // login follows.
      Logger.d("-----------------续期成功了-----------------");
      // A null body, or a body with no object under "data", ends the call without a login.
      if(jsonObject != null) {
         JSONObject dataObject = jsonObject.optJSONObject("data");
         if(dataObject != null) {
            // optLong gives 0 when ywGuid is missing, and that 0 is still passed to loginAccount.
            long ywGuid = dataObject.optLong("ywGuid");
            // optString gives an empty string when ywKey is missing, and loginAccount is still
            // called; the last two arguments are always an empty string and null.
            LoginHelper.loginAccount(dataObject.optString("ywKey"), ywGuid, "", null);
         }
      }

   }
}
