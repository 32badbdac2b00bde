/*
 * Receives a login failure as a numeric code and a message.
 */
package com.jaltelio.QDReader.component.user;

public abstract interface ErrorCallback
{
  public abstract void onFail(int code, String message);
}
