/*
 * Called on the main thread when a 401 response marks the login as failed.
 */
package com.jaltelio.QDReader.component.user;

public abstract interface LoginExpiredListener
{
  public abstract void onLoginExpired();
}
