/*
 * Shares the current share item to Alipay as a web page message built from its URL, title,
 * description and image URL. doShare creates the Alipay API client from the cloud-configured "ZFB"
 * app id and sends the request; if no client was created, it reports failure through
 * shareCompleted. The install and version checks use the same client field and create it from the
 * application object when doShare has not run yet, so they work before or after a share.
 */
package com.jaltelio.QDReader.component.share;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;

public class AlipayShare extends ShareBase {
    private IAPApi api;

    protected void doShare() {
        api = APAPIFactory.createZFBApi(ctx.getApplicationContext(), CloudConfig.getInstance().getExternalAppConfig("ZFB").AppId, false);
        APWebPageObject webPage = new APWebPageObject();
        webPage.webpageUrl = mShareItem.Url;
        APMediaMessage mediaMessage = new APMediaMessage();
        mediaMessage.mediaObject = webPage;
        mediaMessage.title = mShareItem.Title;
        mediaMessage.description = mShareItem.Description;
        mediaMessage.thumbUrl = mShareItem.ImageUrl;
        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = mediaMessage;
        // The transaction id is the type followed by the current time in milliseconds, so shares
        // made in different milliseconds get distinct ids.
        req.transaction = buildTransactionId("webpage");
        if (api != null)
            api.sendReq(req);
        else
            shareCompleted(false, "", mShareItem);
    }

    /**
     * A null type gives only the millisecond timestamp.
     */
    private String buildTransactionId(String type) {
        return null == type ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public boolean isAppInstalled() {
        if (null == api)
            api = APAPIFactory.createZFBApi(AppHolder.getApplication(), CloudConfig.getInstance().getExternalAppConfig("ZFB").AppId, false);
        return api.isZFBAppInstalled();
    }

    public boolean isVersionSupported() {
        if (null == api)
            api = APAPIFactory.createZFBApi(AppHolder.getApplication(), CloudConfig.getInstance().getExternalAppConfig("ZFB").AppId, false);
        return api.isZFBSupportAPI();
    }
}
