/*
 * Declares a uin/pwd login request and an auth request, each taking a LoginCallback.
 */
package com.ixlefen.ywlogin.api;

public interface LoginApi {
    public void requestLogin(String uin, String pwd, LoginCallback callback);
    public void requestAuth(LoginCallback callback);
}
