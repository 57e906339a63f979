package com.google.android.gms.common;

/**
 * Stand-in for play-services-base's ConnectionResult (not served; see README, Stand-ins). The stand-in
 * client never fails to connect, so this only carries an error code for onConnectionFailed.
 */
public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + errorCode + "}";
    }
}
