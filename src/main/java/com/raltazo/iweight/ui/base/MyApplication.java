/*
 * Process-wide Application that keeps the chosen language applied and owns one lazily created
 * Volley request queue. attachBaseContext wraps the base context in the chosen locale before
 * onCreate runs. onCreate then does one-time setup: the WebView warm-up, SSL and key-store init,
 * and the notification channel. It also registers lifecycle callbacks that apply the language
 * again. They do so for each created activity, and for the next resumed activity after
 * onConfigurationChanged sets a flag. getInstance returns the instance stored in onCreate, so it
 * is null before then.
 */
package com.raltazo.iweight.ui.base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.KeyStoreUtils;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.LoadSSLCertificatesUtils;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.SSLSocketClient;

import javax.net.ssl.SSLSocketFactory;

public class MyApplication extends Application {
    /**
     * Built on first use by getRequestQueue; cancelPendingRequests does nothing while it is still
     * null.
     */
    private RequestQueue requestQueue;
    private static MyApplication sInstance;
    private final String TAG = "MyApplication";

    @Override
    protected void attachBaseContext(Context context) {
        // Runs before onCreate with the raw base context; "auto" keeps the system locale.
        String lge = (String) SPUtils.get(context, "LANGUAGE", "auto");
        if (!"auto".equals(lge)) {
            // The configuration context replaces the base context, so the application's resources
            // use the chosen locale from the start.
            context = LocalReceiver.setDefaultLanguage(context, lge);
        }
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // A WebView is created and at once destroyed; any exception is printed and startup
            // goes on.
            new WebView(MyApplication.this).destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        sInstance = this;
        LoadSSLCertificatesUtils.getInstance().init(this);
        // The key store is set up from the raw resource http_cer.
        KeyStoreUtils.init(this, R.raw.http_cer);

        // The queue is built now at startup instead of on the first request.
        requestQueue = getRequestQueue();
        // Notification channels exist only on API 26 and later; older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.channelId);
            String channelName = getString(R.string.channelName);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.enableLights(true);
            channel.setShowBadge(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // If getSystemService returns null, no channel is created and startup goes on.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                L.i(TAG, "MyApplication onActivityCreated: activity " + activity.getClass().getSimpleName() + " " +
                        " savedInstanceState: " + bundle);
                // The language is applied again to each new activity's resources; the return value
                // is ignored, so only the in-place update counts.
                String lge = (String) SPUtils.get(activity, "LANGUAGE", "auto");
                if (!"auto".equals(lge)) {
                    LocalReceiver.setDefaultLanguage(activity, lge);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The flag is cleared first, so the language is applied once per configuration
                // change, on the first activity resumed after it.
                if (configurationChanged) {
                    configurationChanged = false;
                    String lge = (String) SPUtils.get(activity, "LANGUAGE", "auto");
                    if (!"auto".equals(lge)) {
                        LocalReceiver.setDefaultLanguage(activity, lge);
                        // Both the resumed activity's resources and the application's resources
                        // get the chosen locale again.
                        LocalReceiver.setDefaultLanguage(getApplicationContext(), lge);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Set by onConfigurationChanged and consumed by the next onActivityResumed.
     */
    private boolean configurationChanged;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configurationChanged = true;
    }

    public static MyApplication getInstance() {
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        // Only the first call builds the queue; later calls return the same instance.
        if (requestQueue == null) {
            SSLSocketFactory sslSocketFactory = SSLSocketClient.getSSLSocketFactory();
            HurlStack stack = new HurlStack(null, sslSocketFactory);
            requestQueue = Volley.newRequestQueue(getApplicationContext(), null);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // A null or empty tag falls back to TAG, "MyApplication".
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Untagged requests all share TAG, so cancelPendingRequests("MyApplication") cancels them
        // together.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            // Cancels every queued request whose tag equals the given one.
            requestQueue.cancelAll(tag);
        }
    }

}
