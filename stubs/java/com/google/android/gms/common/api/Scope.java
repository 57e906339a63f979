// Stand-in for play-services-base's Scope.
package com.google.android.gms.common.api;

/**
 * Stand-in for play-services-base's Scope (not served): one OAuth scope URI the client asks for.
 */
public final class Scope {

    public Scope(String scopeUri) {
    }
}
