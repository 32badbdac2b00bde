/*
 * Inspects each HTTP response in two ways. It stores a cmfuToken found in the Set-Cookie headers
 * into WebCookieManager, and on a 401 it posts a LoginResponseTask to the main looper. That task
 * finishes the request's callback and, when the 401 carries the login-failed marker, calls the
 * listener's onLoginExpired. Posting goes through a WeakCallbackHandler that uses this object as
 * its Handler.Callback.
 */
package com.jaltelio.QDReader.component.user;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.network.WebCookieManager;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.common.ResponseListener;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;

import okhttp3.Response;

public class LoginResponseHandler
  implements Handler.Callback, ResponseListener
{
  LoginExpiredListener listener;
  private WeakCallbackHandler mainHandler;

  public LoginResponseHandler(LoginExpiredListener listener)
  {
    this.listener = listener;
    this.mainHandler = new WeakCallbackHandler(Looper.getMainLooper(), this);
  }

  /**
   * Returns false, so no message is handled here; the handler does its work only through posted
   * runnables.
   */
  public boolean handleMessage(Message msg)
  {
    return false;
  }

  public void onResponse(Response response, HttpCallback callback)
  {
      if (response != null) {
          if (listener != null)
          {
              // Every Set-Cookie value is read, and only when a listener is set. Text after the
              // first ';' is dropped, so "cmfuToken=abc; Path=/" yields "abc".
              for (String cookie : response.headers("Set-Cookie"))
                if (!TextUtils.isEmpty(cookie))
              {
                  // The check is greater than 0, so a cookie whose first character is ';' is kept
                  // whole rather than cut to an empty string.
                  if (cookie.indexOf(";") > 0)
                      cookie = cookie.substring(0, cookie.indexOf(";")).trim();
                  String[] parts = cookie.split("=", 2);
                  if ("cmfuToken".equalsIgnoreCase(parts[0]))
                  {
                      cookie = parts[1];
                      Logger.d("Set-Cookie: cmfuToken===========<hidden>");
                      WebCookieManager.getInstance().setCmfuToken(cookie);
                  }
              }
          }
          // A 401 finishes the request on the main thread; a failed login also notifies the listener
          int code = response.code();
          boolean unauthorized = code == 401;
          String loginFailedHeader = response.header("login-failed");
          // A login failure needs a 401 plus either the status message "LoginFailed" or a
          // login-failed header equal to "1". A plain 401 still finishes the callback but does not
          // notify the listener.
          boolean loginFailed = (code == 401) && (("LoginFailed".equals(response.message())) || ("1".equals(loginFailedHeader)));
          if ((unauthorized) && (mainHandler != null))
              mainHandler.post(new LoginResponseTask(this, callback, loginFailed));
      }
  }
}
