// Stand-in for play-services-base's Api.
package com.google.android.gms.common.api;

/**
 * Stand-in for play-services-base's Api (served, but the Google Play services app that its client
 * binds to is missing on these machines): names one API a GoogleApiClient is built with.
 */
public final class Api {
}
