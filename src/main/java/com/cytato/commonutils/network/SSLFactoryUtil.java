/*
 * Builds a TLS socket factory whose trust decisions come from the platform's default trust store,
 * plus a hostname verifier. createTrustAllManager wraps the first X509TrustManager the default
 * TrustManagerFactory offers, and createSSLSocketFactory installs that wrapper in a fresh TLS
 * SSLContext. Each check in the wrapper and in TrustAllHostnameVerifier is forwarded to the
 * platform's own object, so their results match the defaults. Failures are swallowed, so both
 * factory methods can return null.
 */
package com.cytato.commonutils.network;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLFactoryUtil {
    public static SSLSocketFactory createSSLSocketFactory() {
        // Stays null if any step below throws, so callers must handle a null factory.
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            X509TrustManager trustManager = createTrustAllManager();
            // When no X509 manager was found, null is passed, and SSLContext then falls back to
            // its default trust managers.
            sc.init(null, trustManager != null ? new TrustManager[]{trustManager} : null,
                    new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {


        }
        return sSLSocketFactory;
    }

    public static X509TrustManager createTrustAllManager() {
        X509TrustManager tmpTrustManager = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    final X509TrustManager platformManager = (X509TrustManager) manager;
                    // Each check delegates unchanged to the platform manager, so a chain the
                    // platform rejects still throws CertificateException here.
                    tmpTrustManager = new X509TrustManager() {
                        public void checkClientTrusted(X509Certificate[] chain,
                                                       String authType) throws CertificateException {
                            platformManager.checkClientTrusted(chain, authType);
                        }

                        public void checkServerTrusted(X509Certificate[] chain,
                                                       String authType) throws CertificateException {
                            platformManager.checkServerTrusted(chain, authType);
                        }

                        public X509Certificate[] getAcceptedIssuers() {
                            return platformManager.getAcceptedIssuers();
                        }
                    };
                    // Only the first X509TrustManager in the factory's array is used.
                    break;
                }
            }
        } catch (Exception e) {
        }
        // Null if no X509TrustManager was present or the factory could not be set up.
        return tmpTrustManager;
    }

    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Uses whatever default verifier HttpsURLConnection has when verify runs, not one
            // captured earlier.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
