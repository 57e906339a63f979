// Stand-in for play-services-base's GoogleApiClient.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for play-services-base's GoogleApiClient (served, but the Google Play services app that
 * the real client binds to is missing on these machines). Signing in is taken as granted: a client built
 * with enableAutoManage connects at once, on the main looper as the real one calls back, and
 * connect/disconnect change its state and call the connection callbacks.
 */
public class GoogleApiClient {

    private final ConnectionCallbacks callbacks;
    private boolean connected;

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        if (connected) return;
        connected = true;
        // onConnected runs at once, on the caller's thread, with a null hint. The library's client
        // connects in the background and calls back later.
        if (callbacks != null) callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    /** Ends the activity's management of this client, which disconnects it. */
    public void stopAutoManage(FragmentActivity activity) {
        disconnect();
    }

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private ConnectionCallbacks callbacks;
        private boolean autoManage;

        public Builder(Context context) {
        }

        /** Every API and scope is granted, so they are not recorded. */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, int clientId,
                                        OnConnectionFailedListener failedListener) {
            this.autoManage = true;
            return this;
        }

        /**
         * The library's build refuses a builder that has had no API added. This one builds
         * regardless, since addApi records nothing.
         */
        public GoogleApiClient build() {
            final GoogleApiClient client = new GoogleApiClient(callbacks);
            if (autoManage) new Handler(Looper.getMainLooper()).post(client::connect);
            return client;
        }
    }
}
