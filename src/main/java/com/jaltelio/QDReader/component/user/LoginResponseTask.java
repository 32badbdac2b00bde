/*
 * Runs on the main looper after a 401. It first finishes the HTTP callback, then tells the owner's
 * listener that the login has expired, but only when needsRelogin is set.
 */
package com.jaltelio.QDReader.component.user;

import com.jaltelio.QDReader.framework.network.qd.HttpCallback;

class LoginResponseTask
  implements Runnable
{
  final HttpCallback callback;
  final boolean needsRelogin;
  final LoginResponseHandler owner;

  LoginResponseTask(LoginResponseHandler owner, HttpCallback callback, boolean needsRelogin)
  {
    this.owner = owner;
    this.callback = callback;
    this.needsRelogin = needsRelogin;
  }

  public void run()
  {
    if (this.callback != null)
      this.callback.onFinish();
    if (this.needsRelogin)
      this.owner.listener.onLoginExpired();
  }
}
