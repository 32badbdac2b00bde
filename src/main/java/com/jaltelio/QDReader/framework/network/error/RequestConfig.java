/*
 * A mutable set of per-request flags. The constructor sets the defaults: caching, cookies and SSL
 * verification on; forced refresh, retry, debug logging and mock off. retryCount is left unset, so
 * it starts at 0.
 */
package com.jaltelio.QDReader.framework.network.error;

import com.android.internal.util.Predicate;

public class RequestConfig
{

    public boolean allowRetry;
    public boolean debugLog;
    public boolean cacheEnabled;
    public boolean forceRefresh;
    public boolean mockEnabled;
    public int retryCount;
    public boolean useCookies;
    public boolean verifySsl;

    public RequestConfig()
    {
        forceRefresh = false;
        cacheEnabled = true;
        allowRetry = false;
        debugLog = false;
        useCookies = true;
        mockEnabled = false;
        verifySsl = true;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }
}
