package com.jaltelio.QDReader.component.bll.callback;

/** Answer of a request that yields a name and a count: fresh from the server, or the cached pair on failure. */
public interface MissBookCallback {
    void onSuccess(String name, String count);

    void onError(String cachedName, String cachedCount);
}
