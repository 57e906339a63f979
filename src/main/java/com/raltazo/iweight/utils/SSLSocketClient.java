/*
 * Builds a TLS socket factory whose trust managers accept only the certificates in KeyStoreUtils'
 * key store. A new context is created on each call.
 */
package com.raltazo.iweight.utils;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 信任 KeyStoreUtils 载入的服务器证书 (raw/http_cer) 的 SSLSocketFactory
 */
public class SSLSocketClient {

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(KeyStoreUtils.getKeyStore());
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are passed, so no client certificate is offered. The null random
            // source selects the default.
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any setup failure is rethrown unchecked, so callers fail fast instead of handling
            // checked exceptions.
            throw new RuntimeException(e);
        }
    }
}
