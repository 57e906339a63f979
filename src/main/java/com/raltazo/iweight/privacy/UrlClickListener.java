/*
 * Click handler that opens the agreement or privacy page in PrivacyActivity. It picks the page
 * from the urlType given at construction and passes it as the URL_PRIVACY extra. When the device
 * has no network it shows a short network-unavailable message and opens nothing.
 */
package com.raltazo.iweight.privacy;

import android.content.Intent;
import android.view.View;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.base.MyApplication;
import com.raltazo.iweight.utils.NetUtils;
import com.raltazo.iweight.utils.T;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UrlClickListener implements  View.OnClickListener{
     /**
      * Source-only marker listing the accepted urlType values; the constructor takes a plain int,
      * so nothing enforces them.
      */
     @Retention(RetentionPolicy.SOURCE)
    public @interface UrlType {
        int TYPE_AGREEMENT = 0;
        int TYPE_PRIVACY = 1;
    }


    /**
     * app用户服务协议
     */
    public static final String URL_AGREEMENT = "https://vendor.example/agreement/Agreement.html";
    /**
     * 隐私条款
     */
    public static final String URL_PRIVACY = "https://vendor.example/agreement/PRIVACY%20POLICY%20.html";

    private int urlType;

    public UrlClickListener(int urlType) {
        this.urlType = urlType;
    }

    @Override
    public void onClick(View v) {
        if (NetUtils.isConnected(MyApplication.getInstance().getApplicationContext())) {
            // A urlType other than the two constants matches no case, so the click does nothing.
            switch (urlType) {
                case UrlType.TYPE_AGREEMENT:
                    toPrivacy(URL_AGREEMENT);
                    break;
                case UrlType.TYPE_PRIVACY:
                    toPrivacy(URL_PRIVACY);
                    break;
            }
        } else {
            T.showShort(v.getContext(), R.string.network_not_available);
        }
    
    }

    private void toPrivacy(String url) {
        Intent intent = new Intent(MyApplication.getInstance().getApplicationContext(), PrivacyActivity.class);
        intent.putExtra("URL_PRIVACY", url);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from the application
        // context rather than from an activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().getApplicationContext().startActivity(intent);
    }

}
