package com.google.android.gms.common.api;

/**
 * Stand-in for play-services-base's Scope (not served): one OAuth scope URI the client asks for.
 */
public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
