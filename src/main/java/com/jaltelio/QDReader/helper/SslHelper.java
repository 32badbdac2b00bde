/*
 * Builds a TLS SSLSocketFactory from optional server certificates and an optional BKS client key
 * store. The certificates go into an in-memory trust store, and its X509 manager is wrapped in
 * ChainedTrustManager so the system store is tried first and the supplied certificates second.
 * With no certificates, null trust managers let SSLContext fall back to the platform default. With
 * no key store or password, null key managers mean no client certificate is offered.
 */
package com.jaltelio.QDReader.helper;

import com.android.internal.util.Predicate;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHelper {

    public SslHelper() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 创建 SSLSocketFactory
     *
     * @param certificates 服务端证书
     * @param bksFile      bksFile
     * @param password     密码
     * @return SSLSocketFactory SSL Socket 工厂
     */
    public static SSLSocketFactory createSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {

            // loadTrustManagers closes every certificate stream. The BKS stream is only read here
            // and stays with the caller.
            final TrustManager[] trustManagers = loadTrustManagers(certificates);
            final KeyManager[] keyManagers = loadKeyManagers(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            final TrustManager[] chainedTrustManagers;
            // A null result from loadTrustManagers means the certificates array was null or empty.
            if (trustManagers == null) {
                // null 表示使用系统默认的信任管理器
                chainedTrustManagers = null;
            } else {
                X509TrustManager defaultTrustManager = findX509TrustManager(trustManagers);
                chainedTrustManagers = new TrustManager[] {new ChainedTrustManager(defaultTrustManager)};
            }


            // A null key or trust manager array makes SSLContext use its defaults for that role.
            sslContext.init(keyManagers, chainedTrustManagers, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 初始化证书，信任所给证书
     *
     * @param certificates 证书文件输入流
     */
    private static TrustManager[] loadTrustManagers(InputStream... certificates) {
        TrustManager[] trustManagers = null;
        // A null or empty array skips loading and returns null.
        if (certificates != null && certificates.length > 0) {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty store; it must be initialized before
                // setCertificateEntry.
                trustStore.load(null);
                int index = 0;
                for (InputStream certificate : certificates) {
                    // Aliases are "0", "1", … in array order and so never collide; three streams
                    // get aliases 0, 1 and 2.
                    String certificateAlias = Integer.toString(index++);
                    trustStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                    // Each stream is closed right after it is read. The finally block closes them
                    // all again so that streams after a failed one are closed too.
                    if (certificate != null) {
                        try {
                            certificate.close();
                        } catch (IOException e) {
                        }
                    }
                }

                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // This factory trusts only the certificates placed in trustStore, not the system
                // ones; ChainedTrustManager adds those back.
                trustManagerFactory.init(trustStore);
                trustManagers = trustManagerFactory.getTrustManagers();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            } catch (CertificateException e) {
                throw new IllegalStateException(e);
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                for (InputStream certificate : certificates) {
                    if (certificate != null) {
                        try {
                            certificate.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

        }
        return trustManagers;
    }

    /**
     * 加载客户端证书
     *
     * @param bksFile  客户端证书
     * @param password 客户端证书密码
     * @return 客户端证书管理工厂
     */
    private static KeyManager[] loadKeyManagers(InputStream bksFile, String password) {
        // Returns null when either argument is null or when any exception occurs. Failures are
        // only printed, so a wrong password or a corrupt file gives no client certificate instead
        // of an error.
        KeyManager[] keyManagers = null;
        try {
            if (bksFile != null && password != null) {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                // The same password unlocks both the store and its private key entries.
                clientKeyStore.load(bksFile, password.toCharArray());
                KeyManagerFactory keyManagerFactory =
                        KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, password.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyManagers;
    }

    /**
     * Returns the first X509TrustManager in array order, or null when there is none.
     */
    static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

}
