// Stand-in for play-services-base's PendingResult.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for play-services-base's PendingResult (served, but the Google Play services app that
 * its client binds to is missing on these machines). The stand-in's calls finish when they are
 * made, so await returns the result at once.
 */
public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * The time limit is ignored and the call never blocks, unlike the library's await.
     */
    public R await(long time, TimeUnit unit) {
        return result;
    }
}
