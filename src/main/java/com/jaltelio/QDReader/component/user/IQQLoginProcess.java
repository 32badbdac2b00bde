/*
 * The QQ login steps that QDLoginManager drives: sendLoginRequest starts login, loginByQQ
 * continues with the returned intent, and onDestroy releases the flow.
 */
package com.jaltelio.QDReader.component.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract interface IQQLoginProcess
{
  public abstract void loginByQQ(Context context, Intent data, QDLoginManager.QQLoginCallBack callback);

  public abstract void onDestroy();

  public abstract void sendLoginRequest(Activity activity, String appId, QDLoginManager.QQLoginCallBack callback);
}
