/*
 * Receives WeChat SDK callbacks for login and sharing: each incoming intent goes through
 * wxApi.handleIntent, which calls back onResp with the result. Login results are stored with
 * QDLoginManager and broadcast inside the app's package. Share results become either a toast or a
 * ShareOption event, depending on ShareActivity.appHandleResult. Every response ends by finishing
 * the activity.
 */
package com.jaltelio.QDReader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.share.ShareOption;
import com.jaltelio.QDReader.component.user.QDLoginManager;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.ShareActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    /**
     * Fallback app id, used when the cloud config returns an empty AppId for "WX".
     */
    public static String defaultAppId = "YOUR_WX_APP_ID";

    public WXEntryActivity() {
        // Never runs; only references Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = CloudConfig.getInstance().getExternalAppConfig("WX").AppId;
        Logger.e("WXEntryActivity[onCreate] appID:" + appId);
        // The API object is built from the application context, not this activity.
        // TextUtils.isEmpty treats both null and "" as missing, so either one falls back to
        // defaultAppId.
        wxApi = WXAPIFactory.createWXAPI(AppHolder.getApplication(), TextUtils.isEmpty(appId) ? defaultAppId : appId, false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the newest intent, since the activity can be reused instead
        // of recreated.
        setIntent(intent);
        // Same setup as onCreate, repeated only if wxApi does not exist yet, so handleIntent below
        // always has an API object.
        if (wxApi == null) {
            String appId = CloudConfig.getInstance().getExternalAppConfig("WX").AppId;
            Logger.e("WXEntryActivity[onNewIntent] appID:" + appId);
            wxApi = WXAPIFactory.createWXAPI(AppHolder.getApplication(), TextUtils.isEmpty(appId) ? defaultAppId : appId, false);
        }
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every branch below ends with finish(), so the activity stays open only long enough to
        // relay one response.
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // On success the auth code is stored in QDLoginManager and also sent in the
                // broadcast with result code 0.
                QDLoginManager.getInstance().setLoginCode(resp.code);
                broadcastLoginResult(0, resp.code);
                finish();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {//拒绝授权
                QDToast.show(this, "用户拒绝授权", 1);
                broadcastLoginResult(BaseResp.ErrCode.ERR_AUTH_DENIED, String.valueOf(resp.errCode));
                finish();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {//用户取消
                QDToast.show(this, "用户取消", 1);
                broadcastLoginResult(BaseResp.ErrCode.ERR_USER_CANCEL, String.valueOf(resp.errCode));
                finish();
            } else {
                // Any other error code is broadcast both as ResultCode and, as a string, in the
                // code extra, with no toast.
                broadcastLoginResult(resp.errCode, String.valueOf(resp.errCode));
                finish();
            }
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            SendMessageToWX.Resp resp = (SendMessageToWX.Resp) baseResp;
            if (resp != null) {
                // When ShareActivity.appHandleResult is set, the result is only shown as a toast.
                // Otherwise it is posted on the EventBus as a ShareOption for other code to
                // handle.
                if (ShareActivity.appHandleResult) {
                    String showmsg = "";
                    boolean isToast = true;
                    // Only ERR_OK passes true for isToast; cancel, denial and any other code pass
                    // false.
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            showmsg = "发送成功";
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            showmsg = "发送取消";
                            isToast = false;
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            showmsg = "拒绝发送";
                            isToast = false;
                            break;
                        default:
                            showmsg = "发送返回";
                            isToast = false;
                            break;
                    }
                    QDToast.show(this, showmsg, isToast);
                } else {
                    // Each listed error code maps to its own ShareOption value, and any unlisted
                    // code gets 404.
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            EventBus.getInstance().post(new ShareOption(401));
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            EventBus.getInstance().post(new ShareOption(402));
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            EventBus.getInstance().post(new ShareOption(403));
                            break;
                        default:
                            EventBus.getInstance().post(new ShareOption(404));
                            break;
                    }
                }
            }
            finish();
        } else {
            // Responses of any other type are not handled, only closed.
            finish();
        }
    }

    /**
     * Sends the login result as a broadcast with action android.intent.action.WXLOGIN. setPackage
     * limits delivery to receivers in this app's own package. ResultCode carries the int and code
     * carries the string.
     */
    private void broadcastLoginResult(int errCode, String code) {
        Intent i = new Intent();
        i.setAction("android.intent.action.WXLOGIN");
        i.setPackage(getPackageName());
        i.putExtra("ResultCode", errCode);
        i.putExtra("code", code);
        sendBroadcast(i);
    }
}
