/*
 * Wraps one IWXAPI handle per instance to open the WX app, to check that it is installed and
 * recent enough, and to send a login authorization request. Each of those methods first calls
 * createApi. On its first call, createApi builds the handle from the app id in CloudConfig's "WX"
 * external config, or from a fixed fallback id when that is empty. It registers the id only when a
 * login is being sent. registerApp works apart from this: it builds a separate handle with a null
 * id, registers the given id on it and leaves this instance's fields unchanged.
 */
package com.jaltelio.QDReader.component.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXinUtil {
    // 最低支持的微信 API 版本
    private static final int SUPPORTED_VERSION = 553779201;

    private IWXAPI mWXApi;
    private String mApppId ;
    /**
     * Holds the result of the last registration attempt. A failed registration is retried by the
     * next sendLoginRequest, and a successful one is not repeated on this instance.
     */
    private boolean mIsRegistedApp;

    public WeiXinUtil() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void openWXApp(Context context) {
        createApi(context, false);
        mWXApi.openWXApp();
    }

    public void registerApp(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appId);
    }

    public void sendLoginRequest(Context context) {
        createApi(context, true);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "qidian_weixin_login";

        // Every request from this class carries the same fixed state string and the same scope.
        mWXApi.sendReq(req);
    }

    public boolean isInstalled(Context context) {
        createApi(context, false);
        return mWXApi.isWXAppInstalled();
    }
    public boolean isVersionSupported(Context context) {
        createApi(context, false);
        return mWXApi.getWXAppSupportAPI() >= SUPPORTED_VERSION;
    }

    /**
     * The app id is read and logged at error level only when the handle is first built. Later
     * changes to the cloud config do not reach an instance that already has a handle.
     */
    private void createApi(Context context, boolean registerApp) {
        if (mWXApi == null) {
            mApppId = CloudConfig.getInstance().getExternalAppConfig("WX").AppId;
            Logger.e("WeiXinUtil[createApi] mApppId:" + mApppId);
            mWXApi = WXAPIFactory.createWXAPI(context, !TextUtils.isEmpty(mApppId) ? mApppId : "YOUR_WECHAT_APP_ID", false);
        }

        if (registerApp && !mIsRegistedApp) {
            mIsRegistedApp = mWXApi.registerApp(!TextUtils.isEmpty(mApppId) ? mApppId : "YOUR_WECHAT_APP_ID");
        }
    }
}
