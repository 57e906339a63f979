// Stand-in for play-services-base's Scope.
package com.google.android.gms.common.api;

/**
 * Stand-in for play-services-base's Scope (served, but the Google Play services app that its
 * client binds to is missing on these machines): one OAuth scope URI the client asks for.
 */
public final class Scope {

    /**
     * The URI is not kept.
     */
    public Scope(String scopeUri) {
    }
}
