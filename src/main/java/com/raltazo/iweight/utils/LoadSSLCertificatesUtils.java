/*
 * Loads the app's bundled X.509 certificate on a background thread and uses it when a WebView
 * reports an SSL error. A dialog asks the user, and the page load goes on only if the server's
 * certificate equals the bundled one. A single shared instance holds the parsed certificate. If
 * init has not run or has not finished, confirming in the dialog cancels the load.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

import androidx.appcompat.app.AlertDialog;

import com.raltazo.iweight.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class LoadSSLCertificatesUtils {

    private static LoadSSLCertificatesUtils mInstance;

    public static final int[] CERTIFICATES = new int[]{
            R.raw.http_cer};
    private ArrayList<SslCertificate> certificates = new ArrayList<>();

    /**
     * Written by the thread started in init and read from the dialog callback on the main thread;
     * volatile makes the written value visible there. It stays null until loading finishes, or for
     * good if the resource cannot be parsed.
     */
    private volatile X509Certificate mX509CertificateAiFit;

    /**
     * The method is synchronized, so only one instance is ever created; the inner check repeats
     * the test under the class lock.
     */
    public static synchronized LoadSSLCertificatesUtils getInstance() {
        if (mInstance == null) {
            synchronized (LoadSSLCertificatesUtils.class) {
                if (mInstance == null) {
                    mInstance = new LoadSSLCertificatesUtils();
                }
            }
        }
        return mInstance;
    }

    public void init(final Context context) {
        // Returns at once because the certificate is parsed on a new thread, so getX509Certificate
        // can still return null right after this call.
        new Thread(()-> getSSLCertificates(context)).start();
    }

    public ArrayList<SslCertificate> getCertificates() {
        return certificates;
    }

    private void loadSSLCertificates(Context context) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            for (int certificateRes : CERTIFICATES) {
                //获取到文件流
                InputStream ipinStream = context.getResources().openRawResource(certificateRes);
                //加载
                BufferedInputStream inputStream = new BufferedInputStream(ipinStream);
                try {
                    //通过generateCertificate方法将输入流转换为Certificate类
                    Certificate certificate = certificateFactory.generateCertificate(inputStream);
                    // Only X.509 certificates are wrapped and added. A resource that fails to
                    // parse is skipped, and the loop goes on with the next one.
                    if (certificate instanceof X509Certificate) {
                        X509Certificate x509Certificate = (X509Certificate) certificate;
                        SslCertificate sslCertificate = new SslCertificate(x509Certificate);
                        certificates.add(sslCertificate);
                    }
                } catch (CertificateException e) {
                    // 无法解析的证书直接跳过
                } finally {
                    // Both streams are closed for every resource, whether parsing succeeded or
                    // not.
                    try {
                        //关闭流
                        inputStream.close();
                        ipinStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (CertificateException e) {
            e.printStackTrace();
        }
    }

    public X509Certificate getX509Certificate() {
        return mX509CertificateAiFit;
    }

    private void getSSLCertificates(Context context) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            //获取到文件流
            InputStream ipinStream = context.getResources().openRawResource(CERTIFICATES[0]);
            //加载
            BufferedInputStream inputStream = new BufferedInputStream(ipinStream);
            try {
                //通过generateCertificate方法将输入流转换为Certificate类
                Certificate certificate = certificateFactory.generateCertificate(inputStream);
                // A non-X.509 certificate or a parse failure leaves the field as it was.
                if (certificate instanceof X509Certificate) {
                    mX509CertificateAiFit = (X509Certificate) certificate;
                }
            } catch (CertificateException e) {
                // 无法解析的证书直接跳过
            } finally {
                try {
                    //关闭流
                    inputStream.close();
                    ipinStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (CertificateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading goes on only when the server shows the app's own certificate (res/raw/http_cer);
     * any other certificate is refused.
     */
    public void showSSlErr(SslErrorHandler handler, SslError error, Context context) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setMessage(R.string.ssl_err_message);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Proceeds only when three things hold: the device runs Android 10 (API 29) or
                // later, where SslCertificate exposes its X509Certificate; the bundled certificate
                // has loaded; and it equals the one the server presented. In every other case the
                // load is cancelled even though the user pressed OK.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mX509CertificateAiFit != null
                        && mX509CertificateAiFit.equals(error.getCertificate().getX509Certificate())) {
                    handler.proceed();
                } else {
                    handler.cancel();
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining always cancels the request.
                handler.cancel();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is handled only on key release. Returning true consumes the event, so the
                // dialog's default back handling does not run; cancel and dismiss take its place.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handler.cancel();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
