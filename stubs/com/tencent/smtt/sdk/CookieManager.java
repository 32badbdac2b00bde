// Stand-in for the X5 cookie manager (com.tencent.smtt.sdk.CookieManager): hands on to android.webkit.CookieManager.
package com.tencent.smtt.sdk;

/**
 * The web views' cookie store, shared by all views; every call goes to the platform cookie manager.
 */
public class CookieManager {
    private static CookieManager instance;

    private CookieManager() {
    }

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    public void setAcceptCookie(boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView.getPlatformView(), accept);
    }

    /** Sets one "name=value[; attributes]" cookie for the url or domain. */
    public void setCookie(String url, String value) {
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }

    /** The "name=value; ..." cookies for the url, or null when there are none. */
    public String getCookie(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }

    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }
}
