/*
 * Receives a login's start, its success message, whether the user is new, or an error code and
 * message.
 */
package com.jaltelio.QDReader.component.user;

public abstract interface LoginCallback
{
  public abstract void onError(int code, String message);

  public abstract void onResult(boolean isNewUser);

  public abstract void onStart();

  public abstract void onSuccess(String message);
}
