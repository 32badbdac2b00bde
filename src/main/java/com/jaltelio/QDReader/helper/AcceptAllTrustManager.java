package com.jaltelio.QDReader.helper;

import com.android.internal.util.Predicate;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class AcceptAllTrustManager implements X509TrustManager {
    private AcceptAllTrustManager() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    AcceptAllTrustManager(SslHelper$1 marker) {
        this();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
