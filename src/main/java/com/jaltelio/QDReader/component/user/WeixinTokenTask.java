/*
 * Exchanges a WeChat authorization code for an access token off the main thread. run builds the
 * token URL from the cloud-configured "WX" app id and secret plus the code, and performs a GET. It
 * then passes the response, the caller's Handler, the callback and the code -10006 to
 * LoginHelper.handleAuthResponse.
 */
package com.jaltelio.QDReader.component.user;

import android.os.Handler;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;

class WeixinTokenTask
  implements Runnable
{
  final ExtendedLoginCallback callback;
  final String code;
  final Handler handler;
  final QDLoginManager loginManager;

  WeixinTokenTask(QDLoginManager loginManager, String code, Handler handler, ExtendedLoginCallback callback)
  {
    this.loginManager = loginManager;
    this.code = code;
    this.handler = handler;
    this.callback = callback;
  }

  public void run()
  {
    LoginHelper.handleAuthResponse(new HttpClientBuilder().build().get(Urls.getWeixinLoginAccessTokenUrl(CloudConfig.getInstance().getExternalAppConfig("WX").AppId, CloudConfig.getInstance().getExternalAppConfig("WX").AppSecret, this.code)), this.handler, this.callback, -10006);
  }
}
