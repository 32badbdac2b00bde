/*
 * Builds and signs a WeChat pay request on the device. The order JSON supplies the app, merchant
 * and prepay ids, while the nonce and timestamp are generated here. createSign then hashes the
 * fields with a fixed key through md5Hex. pay reports only that the request was sent, not the
 * payment outcome. The check methods ask the WeChat API about installation and API support, and
 * take the app id from cloud config when none is given.
 */
package com.jaltelio.QDReader.component.recharge.process.impl;

import android.content.Context;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.recharge.process.IChargeProcess;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class WeChatChargeProcess implements IChargeProcess {
    @Override
    public void pay(Context context, String orderInfo, CallBack callBack) {
        try {
            JSONObject json = new JSONObject(orderInfo);
            String appId = json.optString("AppId");
            // The API is created without an app id and then registered with the order's AppId. An
            // empty AppId is passed on as empty.
            IWXAPI api = WXAPIFactory.createWXAPI(context, null);
            api.registerApp(appId);

            PayReq req = new PayReq();
            Random random = new Random();
            req.appId = json.optString("AppId");
            req.partnerId = json.optString("Mch_Id");
            req.prepayId = json.optString("PrepayId");
            req.packageValue = "Sign=WXPay";
            // The nonce is the lower-case MD5 hex of a random number from 0 to 9999, for example
            // of the text "42", which gives 32 hex characters.
            req.nonceStr = md5Hex(String.valueOf(random.nextInt(10000)).getBytes());
            req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

            // Keys are added in ascending alphabetical order. createSign joins them in list order,
            // so this order fixes the signed string.
            List<KeyValue> parmas = new LinkedList<KeyValue>();
            parmas.add(new KeyValue("appid", req.appId));
            parmas.add(new KeyValue("noncestr", req.nonceStr));
            parmas.add(new KeyValue("package", req.packageValue));
            parmas.add(new KeyValue("partnerid", req.partnerId));
            parmas.add(new KeyValue("prepayid", req.prepayId));
            parmas.add(new KeyValue("timestamp", req.timeStamp));
            req.sign = createSign(parmas, "YOUR_WECHAT_API_KEY");

            api.sendReq(req);

            // This runs as soon as sendReq returns, so "sendReq" means the request was dispatched,
            // not that payment succeeded.
            callBack.onResult("sendReq");
        } catch (Exception e) {
            Logger.exception(e);
            callBack.onResult("支付失败");
        }
    }

    @Override
    public boolean isInstalled(Context context, String appId) {
        if (context != null) {
            // Here the cloud-config fallback runs only when the context is non-null.
            if (TextUtils.isEmpty(appId)) {
                appId = CloudConfig.getInstance().getExternalAppConfig("WX").AppId;
            }

            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
            return api.isWXAppInstalled();
        }
        return false;
    }

    @Override
    public boolean isVersionSupported(Context context, String appId) {
        if (context != null) {
            if (TextUtils.isEmpty(appId)) {
                appId = CloudConfig.getInstance().getExternalAppConfig("WX").AppId;
            }
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
            return api.isWXAppSupportAPI();
        }
        return false;
    }

    // Joins the parameters as "k=v&", appends the key and returns the upper-case MD5 hex.
    private String createSign(List<KeyValue> params, String apiKey) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getKey());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }

        // For example, appid=A and noncestr=N with key K give "appid=A&noncestr=N&key=K" before
        // hashing.
        sb.append("key=").append(apiKey);

        // getBytes uses the platform default charset, so non-ASCII values are hashed in that
        // encoding.
        String sign = md5Hex(sb.toString().getBytes());

        return sign.toUpperCase();
    }

    // Lower-case hex MD5 of the data, or null if hashing fails.
    private String md5Hex(byte[] data) {
        String result = null;
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
                'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] bytes = md.digest();
            int i, b, len = bytes.length;
            char[] array = new char[len * 2];
            for (i = 0, b = 0; b < len; ++b) {
                // The mask keeps negative bytes in range. Byte 0xFF is -1; shifted it becomes
                // 0x0FFFFFFF, and & 0xF yields 15, which is 'f'. Each byte gives two characters,
                // high nibble first.
                array[i++] = digits[(bytes[b] >>> 4) & 0xF];
                array[i++] = digits[bytes[b] & 0xF];
            }
            result = new String(array);
        } catch (Exception e) {
        }
        return result;
    }
}
