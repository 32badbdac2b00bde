/*
 * Pushes session and app values into the shared WebView CookieManager as cookies for three
 * domains, and reads back the cookie string of the main domain. Token, key and guid values are
 * read from QDConfig settings. setCmfuToken writes them and then reapplies all cookies, and
 * getCookie also reapplies before reading, so each read reflects the current settings. A
 * successful applyCookies pass ends with a CookieSyncManager sync.
 */
package com.jaltelio.QDReader.core.network;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

import okhttp3.Cookie;

public class WebCookieManager {

    /**
     * Shared instance, created lazily under the class lock by getInstance. The public constructor
     * also allows separate instances, which share no state because the class keeps no instance
     * fields.
     */
    private static WebCookieManager instance;

    public WebCookieManager(){
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static synchronized WebCookieManager getInstance() {
        if (instance == null) {
            instance = new WebCookieManager();
        }
        return instance;
    }



    /**
     * Returns "" when applying or reading fails; the exception is printed rather than thrown.
     */
    public String getCookie() {
        String cookie = "";
        try {
            syncDefaultCookies();
            CookieManager cookieManager = CookieManager.getInstance();
            cookie = cookieManager.getCookie(".novel-reader.example");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookie;
    }

    public void syncDefaultCookies() {
        applyCookies(null);
    }

    /**
     * A null webView skips the third-party cookie setting and applies the rest. An exception at
     * any step is logged and leaves in place the cookies set before it.
     */
    public void applyCookies(WebView webView) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (webView != null) {
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
            String cmfuToken = QDConfig.getInstance().GetSetting(
                    "SettingCmfuToken", "");
            // The token cookie is written only when a non-empty token is stored, while the key and
            // guid cookies are always written, with "" as the default value.
            if(cmfuToken != null && cmfuToken.length()>0){
                cookieManager.setCookie(".novel-reader.example", "cmfuToken=" + getCmfuToken());
            }
            cookieManager.setCookie(".novel-reader.example", "QDInfo=" + AppConfig.getInstance().getQDInfo());
            cookieManager.setCookie(".novel-reader.example", "ywkey=" + QDConfig.getInstance().GetSetting("SettingYWKey", ""));
            cookieManager.setCookie(".novel-reader.example", "ywguid=" + QDConfig.getInstance().GetSetting("SettingYWGuid", ""));
            cookieManager.setCookie(".novel-reader.example", "appId=" + AppConfig.getInstance().getAppId());
            cookieManager.setCookie(".novel-reader.example", "areaId=" + AppConfig.getInstance().getAreaId());
            cookieManager.setCookie(".novel-reader.example", "lang=" + ScreenUtil.getLanguage());

            cookieManager.setCookie(".book-portal.example", "ywkey=" + QDConfig.getInstance().GetSetting("SettingYWKey", ""));
            cookieManager.setCookie(".book-portal.example", "ywguid=" + QDConfig.getInstance().GetSetting("SettingYWGuid", ""));

            cookieManager.setCookie(".qq.com", "ywkey=" + QDConfig.getInstance().GetSetting("SettingYWKey", ""));
            cookieManager.setCookie(".qq.com", "ywguid=" + QDConfig.getInstance().GetSetting("SettingYWGuid", ""));
            if(AppConfig.isCps()){
                cookieManager.setCookie(".novel-reader.example", "isCps=1");
            }
            // The sync manager is created with the application context if absent, so that sync()
            // below has an instance.
            if(CookieSyncManager.getInstance() == null){
                CookieSyncManager.createInstance(AppHolder.getApplication());
            }
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void setCmfuToken(String cmfuToken) {
        Logger.d("-----------------setCmfuToken---------------");
        QDConfig.getInstance().SetSetting("SettingCmfuToken", cmfuToken);
        // Clearing the token with null or "" also resets the key to "" and the guid to "0" before
        // the cookies are reapplied.
        if(TextUtils.isEmpty(cmfuToken)){
            QDConfig.getInstance().SetSetting("SettingYWKey", "");
            QDConfig.getInstance().SetSetting("SettingYWGuid", "0");
        }
        syncDefaultCookies();
    }

    public String getCmfuToken() {
        return QDConfig.getInstance().GetSetting("SettingCmfuToken", "");
    }


    /**
     * Each non-null cookie is stored by its toString form under the main domain, whatever domain
     * the cookie itself names.
     */
    public void addCookies(List<Cookie> list) {
        for (int i = 0; i < list.size(); ++i) {
            Cookie cookie = list.get(i);
            if (cookie != null) {
                String cookieString = cookie.toString();
                CookieManager.getInstance().setCookie(".novel-reader.example",
                        cookieString);
            }
        }
    }

}
