// Stand-in for play-services-fitness's Fitness entry point.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for play-services-fitness's Fitness entry point (not served; see README, Stand-ins): the
 * APIs a GoogleApiClient is built with and the History API the app writes weights through.
 */
public class Fitness {

    public static final Api CONFIG_API = new Api();
    public static final Api HISTORY_API = new Api();

    public static final HistoryApi HistoryApi = new HistoryApi();
}
