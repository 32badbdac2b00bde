/*
 * Runs a Weibo share in two roles. When launched with the Weibo SDK action, it passes that intent
 * to the SDK so the result arrives in onResponse, then finishes. When launched with a ShareItem of
 * target 5, it checks the Weibo client, shows a spinner, shortens the item's URL asynchronously
 * and then starts WeiboShare. Later results come through onNewIntent into onResponse, which either
 * toasts and closes or, when ShareActivity.appHandleResult is false, posts a ShareOption event.
 * The flags awaitingResponse and responseReceived decide whether onRestart and the delayed check
 * in onActivityResult close the page.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.ShareItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.share.ShareBase;
import com.jaltelio.QDReader.component.share.ShareOption;
import com.jaltelio.QDReader.component.share.WeiboShare;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.net.URLEncoder;

public class ShareWeiboActivity extends Activity implements IWeiboHandler.Response {

    /**
     * Created lazily by initWeiboApi, once per instance.
     */
    private IWeiboShareAPI weiboApi;

    /**
     * Lets one restart pass after the share starts; onNewIntent sets it again.
     */
    private boolean awaitingResponse = true;

    /**
     * Set only by onNewIntent; the delayed check in onActivityResult closes the page while it is
     * still false.
     */
    boolean responseReceived = false;

    ShareItem shareItem;

    ShareBase shareHandler;

    /**
     * Success reports the share and closes with no toast; failure toasts the failure code when it
     * is non-empty.
     */
    ShareBase.ShareCallBack shareCallback = new ShareBase.ShareCallBack() {
        @Override
        public void onComplete(boolean success, String failResultCode, ShareItem sharItem) {
            if (success) {
                reportShareStatus(sharItem);
                showMessageAndFinish("");
            } else {
                showMessageAndFinish(failResultCode);
            }
        }
    };

    public ShareWeiboActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        // In this branch shareItem stays null, because the page only forwards the SDK's callback
        // intent.
        if ("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY"
                .equalsIgnoreCase(intent.getAction())) {
            initWeiboApi();
            weiboApi.handleWeiboResponse(intent, this);
            finish();
        } else {
            shareItem = (ShareItem) intent.getSerializableExtra("ShareItem");

            // Anything other than a target-5 item gets the "share failed, parameter error" toast
            // and closes.
            if (shareItem == null || (shareItem.ShareTarget != 5)) {
                showMessageAndFinish("分享失败，参数错误");
            } else {
                shareHandler = new WeiboShare();
                // The client is checked before any network call; returning early skips the spinner
                // and the URL shortening.
                if (!shareHandler.isAppInstalled()) {
                    showMessageAndFinish("分享失败，请安装新浪微博客户端后重试");
                    return;
                } else if (!shareHandler.isVersionSupported()) {
                    showMessageAndFinish("分享失败，请升级新浪微博客户端后重试");
                    return;
                }

                CircleProgressBar pb = new CircleProgressBar(this);
                LinearLayout layout = new LinearLayout(this);
                layout.setGravity(Gravity.CENTER);
                layout.addView(pb, -2, -2);
                setContentView(layout);

                // This client is built without cookies, unlike the one used by reportShareStatus.
                HttpClientBuilder builder = new HttpClientBuilder();
                QDHttpClient httpClient = builder.build();

                // The request is tagged with this activity's toString(). On success the response
                // data, appended to a fixed prefix, replaces shareItem.Url, so Weibo receives the
                // short link. An unsuccessful or failed response toasts a network error, and
                // onFailure adds the response code.
                httpClient.sendAsync(ShareWeiboActivity.this.toString(), Urls.getShortUrl(shareItem.Url), new HttpCallback(){
                    @Override
                    public void onSuccess(QDHttpResp response) {
                        if (response != null && response.isSuccess()) {
                            String shortUrl = "http://shortlink.example/" + response.getData();
                            shareItem.Url = shortUrl;
                            if(shareHandler == null)
                                shareHandler = new WeiboShare();
                            shareHandler.startShare(ShareWeiboActivity.this, shareItem, shareCallback);
                        } else {
                            showMessageAndFinish("网络异常，请检查网络");
                        }
                    }

                    @Override
                    public void onFailure(QDHttpResp response) {
                        showMessageAndFinish("网络异常，请检查网络(" + response.getCode() + ")");
                    }
                });
            }
        }
    }

    /**
     * The first restart of a target-5 share only clears awaitingResponse and keeps the page open
     * for the result. A second restart closes it unless onNewIntent has re-armed the flag in
     * between.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (shareItem.ShareTarget != 5
                || (!awaitingResponse))
            finish();

        awaitingResponse = false;
    }

    /**
     * Setting responseReceived stops the delayed check in onActivityResult from closing the page.
     * If the SDK does not accept the intent, the page closes without a toast.
     */
    @Override
    protected void onNewIntent(Intent newintent) {
        super.onNewIntent(newintent);
        awaitingResponse = true;
        responseReceived = true;
        if (shareItem.ShareTarget == 5) {
            initWeiboApi();
            if (!weiboApi.handleWeiboResponse(newintent, ShareWeiboActivity.this)) {
                showMessageAndFinish("");
            }
        }

    }

    /**
     * A null or empty message closes the page without a toast.
     */
    private void showMessageAndFinish(String msg) {
        if (msg != null && msg.length() > 0) {
            QDToast.show(ShareWeiboActivity.this, msg, Toast.LENGTH_LONG);
        }
        finish();
    }

    /**
     * Sends the same background report as ShareActivity.reportShareStatus, and Description must be
     * non-null here as well.
     */
    public void reportShareStatus(final ShareItem item) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {

                QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).build();
                ContentValues cv = new ContentValues();
                cv.put("tg", String.valueOf(item.ShareTarget));
                cv.put("bid", String.valueOf(item.BookId));
                cv.put("t", String.valueOf(item.ShareType));
                cv.put("s", "1");
                cv.put("gid", QDUserManager.getInstance().getGUID());
                cv.put("sw", URLEncoder.encode(item.Description));
                cv.put("cid", String.valueOf(item.ChapterId));
                client.postSync(Urls.getShareSuccessAddStatusUrl(), cv);
            }
        });

    }

    /**
     * Reads the static flag set by ShareActivity's latest onCreate. In toast mode, code 0 shows
     * success and 1 shows cancel. Code 2 asks the user to log in to Weibo when errMsg starts with
     * "auth f", otherwise it shows errMsg, or nothing when errMsg is null or empty. Other codes
     * close silently. In event mode, codes 0, 1 and 2 post 401, 402 and 403, and any other code
     * posts 404.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        if (ShareActivity.appHandleResult) {
            switch (baseResp.errCode) {
                case 0:
                    showMessageAndFinish("分享成功");
                    break;
                case 1:
                    showMessageAndFinish("分享取消");
                    break;
                case 2:
                    String errMsg = baseResp.errMsg;
                    if (errMsg != null && errMsg.startsWith("auth f")) {
                        showMessageAndFinish("请登录新浪微博后再分享");
                    } else {
                        showMessageAndFinish(baseResp.errMsg);
                    }
                    break;
                default:
                    showMessageAndFinish("");
                    break;
            }
        } else {
            switch (baseResp.errCode) {
                case 0:
                    EventBus.getInstance().post(new ShareOption(401));
                    break;
                case 1:
                    EventBus.getInstance().post(new ShareOption(402));
                    break;
                case 2:
                    EventBus.getInstance().post(new ShareOption(403));
                    break;
                default:
                    EventBus.getInstance().post(new ShareOption(404));
                    break;
            }
            finish();
        }
    }

    /**
     * Builds the API with the AppKey from CloudConfig's "SinaWeibo" entry and registers it once.
     * Later calls reuse the same instance.
     */
    private void initWeiboApi(){
        if(weiboApi == null){
            weiboApi = WeiboShareSDK.createWeiboAPI(this, CloudConfig.getInstance().getExternalAppConfig("SinaWeibo").AppKey);
            weiboApi.registerApp();
        }
    }

    /**
     * The Handler binds to the calling thread's looper. Unless onNewIntent has set
     * responseReceived within 200 ms, the page closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //延迟检查，若仍未收到微博回调则关闭当前页面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!responseReceived)
                    finish();
            }
        }, 200);
    }
}
