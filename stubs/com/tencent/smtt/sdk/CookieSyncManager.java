// Stand-in for the X5 cookie sync manager (com.tencent.smtt.sdk.CookieSyncManager): sync() writes the platform
// cookie store to storage.
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Exists once createInstance has been called; until then getInstance returns null.
 */
public class CookieSyncManager {
    private static CookieSyncManager instance;

    private CookieSyncManager() {
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        return instance;
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
