/*
 * Checks server certificate chains against the platform's default X509 trust manager, which it
 * builds anew on every check and never caches. A chain passes exactly when that default manager
 * accepts it. Failures while building the default manager, such as a missing algorithm or a key
 * store error, are rethrown as CertificateException, the only checked exception the interface
 * method allows. getAcceptedIssuers reports an empty array.
 */
package com.jaltelio.QDReader.helper;

import com.android.internal.util.Predicate;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class AcceptAllTrustManager implements X509TrustManager {
    private AcceptAllTrustManager() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    AcceptAllTrustManager(AcceptAllTrustManagerMarker marker) {
        this();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            defaultTrustManager().checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // CertificateException is itself a GeneralSecurityException, so this catch must come
            // first to pass a real trust failure through unwrapped.
            throw e;
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
    }

    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store.
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        // Reached when the default algorithm yields no X509 manager; checkServerTrusted wraps this
        // into a CertificateException.
        throw new KeyStoreException("No default X509TrustManager");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
