/*
 * Builds a QQ Wallet pay request from order JSON and hands it to the QQ open API. It also checks
 * whether mobile QQ is installed and supports payment. The app id comes from the order; in the
 * checks it comes from cloud config when none is given.
 */
package com.jaltelio.QDReader.component.recharge.process.impl;

import android.content.Context;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.recharge.process.IChargeProcess;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import org.json.JSONObject;

public class QQWalletChargeProcess implements IChargeProcess {
    @Override
    public void pay(Context context, String orderInfo, CallBack callBack) {
        try {
            JSONObject json = new JSONObject(orderInfo);
            PayApi req = new PayApi();

            String appId = json.optString("Appid");
            // The order key is "Appid". When it is missing or empty, a fixed default id is used,
            // and that same id selects the API instance below.
            req.appId = TextUtils.isEmpty(appId) ? "YOUR_QQ_APP_ID" : appId;

            IOpenApi api = OpenApiFactory.getInstance(context, req.appId);
            // TokenId fills both the serial number and the token id.
            req.serialNumber = json.optString("TokenId");
            req.callbackScheme = "qwalletcom.qidian.QDReader";
            req.tokenId = json.optString("TokenId");
            // An empty token stops here with an order-creation failure message, before the request
            // is checked or sent.
            if (TextUtils.isEmpty(req.tokenId)) {
                callBack.onResult("创建订单失败");
                return;
            }
            req.pubAcc = "";
            req.pubAccHint = "";
            req.nonce = json.optString("Nonce");
            // The timestamp is in whole seconds, so 12345678 ms becomes 12345.
            req.timeStamp = System.currentTimeMillis() / 1000;
            req.bargainorId = json.optString("BargainorId");
            req.sig = json.optString("Sig");
            req.sigType = "HMAC-SHA1";
            // On success no callback is made here; only failures are reported through callBack.
            if (req.checkParams()) {
                api.execApi(req);
            } else {
                callBack.onResult("missing Params");
            }

        } catch (Exception e) {
            Logger.exception(e);
            callBack.onResult("支付失败");
        }
    }

    @Override
    public boolean isInstalled(Context context, String appId) {
        // The cloud-config lookup runs even when context is null, because it comes before the null
        // check below.
        if (TextUtils.isEmpty(appId)) {
            appId = CloudConfig.getInstance().getExternalAppConfig("QQ").AppId;
        }


        if (context != null) {
            IOpenApi api = OpenApiFactory.getInstance(context, appId);
            return api.isMobileQQInstalled();
        }
        return false;
    }

    @Override
    public boolean isVersionSupported(Context context,String appId) {
        if (TextUtils.isEmpty(appId)) {
            appId = CloudConfig.getInstance().getExternalAppConfig("QQ").AppId;
        }

        if (context != null) {
            IOpenApi api = OpenApiFactory.getInstance(context, appId);
            return api.isMobileQQSupportApi("pay");
        }
        return false;
    }
}
