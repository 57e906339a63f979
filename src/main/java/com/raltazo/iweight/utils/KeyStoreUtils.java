/*
 * Builds an in-memory KeyStore holding one CA certificate read from a raw resource and keeps it in
 * a static field for other code to fetch. init must run first; the private constructor does all
 * the work, and only its effect on the static field is kept.
 */
package com.raltazo.iweight.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class KeyStoreUtils {
    /**
     * Null until init succeeds. A parse failure leaves it null, and a failure after creation
     * leaves a store without the certificate, since every exception is only printed.
     */
    private static KeyStore mKeyStore;

    public static KeyStore getKeyStore() {
        return mKeyStore;
    }

    /**
     * Calling init again replaces the stored KeyStore with a fresh one.
     */
    public static void init(Context context, int source) {
        new KeyStoreUtils(context, source);
    }

    private KeyStoreUtils(Context context, int source) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // 加载CA证书
            InputStream caInput = context.getResources().openRawResource(source);
            Certificate ca;
            ca = cf.generateCertificate(caInput);
            // 创建一个默认类型的KeyStore，存储我们信任的证书
            String keyStoreType = KeyStore.getDefaultType();
            mKeyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream creates an empty store; a KeyStore must be loaded before
            // any entry can be set.
            mKeyStore.load(null, null);
            //为这个KeyStore的证书指定一个别名
            mKeyStore.setCertificateEntry("ca", ca);

        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

}
