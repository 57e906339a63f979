// Stand-in for play-services-base's Status.
package com.google.android.gms.common.api;

/**
 * Stand-in for play-services-base's Status (served, but the Google Play services app that its
 * client binds to is missing on these machines): the outcome of one API call.
 */
public final class Status {

    public static final int SUCCESS = 0;
    /** The client was not connected when the call was made. */
    public static final int SIGN_IN_REQUIRED = 4;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        // The library's Status also counts negative codes as success.
        return statusCode == SUCCESS;
    }
}
