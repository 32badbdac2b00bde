/*
 * Checks server certificates with two X509 trust managers in turn. The platform's default manager,
 * looked up once in the constructor, checks each server chain first. Only when it rejects the
 * chain is the caller-supplied manager asked, and that manager's own CertificateException is what
 * reaches the caller. SslHelper.createSocketFactory wraps its certificate-based manager in this
 * class.
 */
package com.jaltelio.QDReader.helper;

import com.android.internal.util.Predicate;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class ChainedTrustManager implements X509TrustManager {
    private X509TrustManager systemTrustManager;
    private X509TrustManager customTrustManager;

    public ChainedTrustManager(X509TrustManager customTrustManager) throws KeyStoreException, NoSuchAlgorithmException {

        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);

        // Takes the first X509TrustManager from the default factory's list, through the shared
        // SslHelper lookup.
        this.systemTrustManager = SslHelper.findX509TrustManager(trustManagerFactory.getTrustManagers());
        this.customTrustManager = customTrustManager;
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
            systemTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // Reached only after the system store rejects the chain, for example a server
            // certificate that chains only to one of the caller's supplied certificates.
            customTrustManager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
