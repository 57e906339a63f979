// Stand-in for play-services-base's ConnectionResult.
package com.google.android.gms.common;

/**
 * Stand-in for play-services-base's ConnectionResult (served, but the Google Play services app that
 * its client binds to is missing on these machines; see README, Stand-ins): the type
 * onConnectionFailed takes. The stand-in client never fails to connect, so none is made.
 */
public class ConnectionResult {
}
