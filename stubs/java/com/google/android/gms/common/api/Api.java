// Stand-in for play-services-base's Api.
package com.google.android.gms.common.api;

/**
 * Stand-in for play-services-base's Api (not served): names one API a GoogleApiClient is built with.
 */
public final class Api {
}
