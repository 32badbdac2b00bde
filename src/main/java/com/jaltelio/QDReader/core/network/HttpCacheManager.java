/*
 * Keeps one lazily created instance that stores and blanks string cache entries keyed by URL in
 * the store returned by CacheManager.getCacheStore().
 */
package com.jaltelio.QDReader.core.network;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.cache.CacheManager;
import com.jaltelio.QDReader.core.cache.CacheStore;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class HttpCacheManager{

    private final Object lock = new Object();

    private static HttpCacheManager instance;

    public static synchronized HttpCacheManager getInstance() {
        if (instance == null) {
            instance = new HttpCacheManager();
        }
        return instance;
    }

    private HttpCacheManager(){
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Writes the data under the URL key without taking the lock, so it is not ordered against
     * clearCache.
     */
    public void saveCache(String url,String data){
        CacheStore store = CacheManager.getCacheStore();
        store.saveString(url, data);
    }

    public void clearCache(String url) {
        Logger.d("clearCache:" + url);
        synchronized (lock) {
            if (!TextUtils.isEmpty(url)) {
                CacheStore store = CacheManager.getCacheStore();
                // An entry is blanked by saving an empty string rather than being removed, and
                // only when it already exists.
                if(store.exists(url)){
                    store.saveString(url, "");
                }
            }
        }
    }
}
