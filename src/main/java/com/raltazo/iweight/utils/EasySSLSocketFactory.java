/*
 * Socket factory for Apache HttpClient that opens TLS sockets from its own SSLContext rather than
 * from the parent's. The constructor fills that context with trust managers built from the
 * KeyStore passed in, and both createSocket overrides read sockets from it, so the trust decisions
 * come from that KeyStore. Hostname checks remain the parent's and can be made strict with
 * useStrictHostnameVerifier.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.base.MyApplication;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class EasySSLSocketFactory extends SSLSocketFactory {

    /**
     * Created at construction, before the constructor body runs; getInstance can throw
     * NoSuchAlgorithmException, which the constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");


    /**
     * 自定义 EasySSLSocketFactory
     * 读取项目raw目录下的 http_cer 证书，
     * 并使用传入的 truststore 初始化 SSLContext。
     */
    public EasySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        // The parent is set up with the same truststore, and its hostname verifier and other
        // settings are kept.
        super(truststore);

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // 通过自己获取证书的本地路径
            Certificate ca = cf.generateCertificate(MyApplication.getInstance().getResources().openRawResource(R.raw.http_cer));

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty key store, which setCertificateEntry then fills
            // under the alias ca.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The trust managers use the platform's default algorithm over the caller's truststore.
        trustManagerFactory.init(truststore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        // Null key managers mean no client certificate is offered during the handshake.
        sslContext.init(null, trustManagers, new SecureRandom());
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
            UnknownHostException {
        // Layers TLS over an already connected socket, for example one opened through a proxy;
        // autoClose makes closing the TLS socket also close the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected TLS socket, which HttpClient connects itself.
        return sslContext.getSocketFactory().createSocket();
    }

    /**
     * 使用严格的主机名验证
     */
    public void useStrictHostnameVerifier() {
        // The strict verifier lets a wildcard in the certificate match only one label of the host
        // name.
        setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
    }
}
