/*
 * Receives every YwLoginSdk result for one LoginHelper and writes into that helper's shared
 * fields. An object result carrying data.ywKey and ywGuid goes to the app-level loginAccount for
 * login types 0 to 3. Verification requests store the session and token and then show or reload
 * the image dialog. User info fills account and token and notifies webListener. Errors go to
 * webListener for type 1 and to listener otherwise. String, boolean, array, flag and
 * error-with-data results are ignored.
 */
package com.jaltelio.QDReader.bll.helper;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.ixlefen.ywlogin.api.LoginApi;

import org.json.JSONArray;
import org.json.JSONObject;

class ThirdPartyLoginCallback implements com.ixlefen.ywlogin.api.LoginCallback {
    final LoginHelper loginHelper;

    ThirdPartyLoginCallback(LoginHelper loginHelper) {
        this.loginHelper = loginHelper;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onStringResult(String result) {

    }

    @Override
    public void onBooleanResult(boolean result) {

    }

    @Override
    public void onArrayResult(JSONArray result) {

    }

    @Override
    public void onObjectResult(JSONObject cookies) {
        if (cookies != null) {
            JSONObject jsonObject = cookies.optJSONObject("data");
            if (jsonObject != null) {
                String ywKey = jsonObject.optString("ywKey");
                // optLong gives 0 when ywGuid is missing, and optString gives "" for a missing
                // ywKey.
                long ywGuid = jsonObject.optLong("ywGuid");
                // A result that arrives while loginType is still -1, or has any other value, is
                // dropped.
                if (this.loginHelper.loginType == 1 || this.loginHelper.loginType == 0 || this.loginHelper.loginType == 2 || this.loginHelper.loginType == 3)
                    com.jaltelio.QDReader.component.user.LoginHelper.loginAccount(ywKey, ywGuid, "", this.loginHelper.userCallback);
            }
        }
    }

    @Override
    public void onStringPairResult(String token, String cookies) {
        this.loginHelper.token = token;
        if (!TextUtils.isEmpty(cookies)) {
            // The condition reduces to "dialog exists and is showing". Then the new image URL in
            // cookies reloads in the current WebView. Otherwise a fresh dialog is built.
            if (this.loginHelper.validateDialog != null && (this.loginHelper.validateDialog == null || this.loginHelper.validateDialog.isShowing()))
                this.loginHelper.validateWebView.loadUrl(cookies);
            else this.loginHelper.showValidateDialog(cookies);
        }
    }

    @Override
    public void onStringFlagResult(String username, String email, boolean update) {

    }

    @Override
    public void onUserInfo(String ywKey, String ywGuid) {
        // ywKey becomes the account that loginWithCaptcha later sends. ywGuid is stored in token
        // and passed to webListener.
        this.loginHelper.account = ywKey;
        this.loginHelper.token = ywGuid;
        if (null != this.loginHelper.webListener)
            this.loginHelper.webListener.onSuccess(this.loginHelper.token);
    }

    @Override
    public void onVerifyRequired(LoginApi loginSession, String image, String token) {
        this.loginHelper.loginSession = loginSession;
        this.loginHelper.token = token;
        // The else belongs to the inner if, so an empty image does nothing. A missing or hidden
        // dialog is rebuilt, and a visible one reloads the image.
        if (!TextUtils.isEmpty(image)) if (this.loginHelper.validateDialog == null
                || this.loginHelper.validateDialog != null && !this.loginHelper.validateDialog.isShowing())
            this.loginHelper.showValidateDialog(image);
        else this.loginHelper.validateWebView.loadUrl(image);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // Type 1 errors go only to webListener and are dropped when it is null. Example: errMsg
        // "bad code" with errCode 1001 is reported as "bad code(1001)".
        if (this.loginHelper.loginType == 1) {
            if (null != this.loginHelper.webListener)
                this.loginHelper.webListener.onError(errMsg + "(" + errCode + ")");
        } else {
            if (this.loginHelper.listener != null)
                this.loginHelper.listener.showError(errMsg + "(" + errCode + ")");
        }
    }

    @Override
    public void onErrorWithData(int i, String s, JSONObject jsonObject) {

    }
}
