/*
 * A login callback that also receives the token and openId obtained during login.
 */
package com.jaltelio.QDReader.component.user;

public abstract interface ExtendedLoginCallback extends LoginCallback
{
  public abstract void onTokenReceived(String token, String openId);
}
