/*
 * Shows the user agreement or the privacy policy in a WebView. The activity title is chosen by
 * comparing the passed URL with URL_AGREEMENT, and the same URL is then loaded. Certificate errors
 * are passed to LoadSSLCertificatesUtils.
 */
package com.raltazo.iweight.privacy;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.base.BaseActivity;
import com.raltazo.iweight.utils.LoadSSLCertificatesUtils;

/**
 * 用户协议 / 隐私条款页面，地址由 "URL_PRIVACY" 传入
 */
public class PrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expected from UrlClickListener through the "URL_PRIVACY" extra.
        String url = getIntent().getStringExtra("URL_PRIVACY");
        // Any URL other than URL_AGREEMENT, including a missing one, gets the privacy policy
        // title.
        setActTitle(UrlClickListener.URL_AGREEMENT.equals(url) ? R.string.user_agreement : R.string.privacy_policy);
        WebView wvPrivacy = findViewById(R.id.wv_privacy);
        wvPrivacy.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The handler, the error and this activity go to showSSlErr, which decides what
                // happens with the page.
                LoadSSLCertificatesUtils.getInstance().showSSlErr(handler, error, PrivacyActivity.this);
            }
        });
        wvPrivacy.loadUrl(url);
    }

    @Override
    protected View initContentLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_privacy, container, false);
    }

    /**
     * Nothing to do here.
     */
    @Override
    protected void onGetDID(int did) {

    }
}
