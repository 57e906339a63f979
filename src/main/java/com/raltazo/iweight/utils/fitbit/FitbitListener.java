package com.raltazo.iweight.utils.fitbit;

import com.raltazo.iweight.utils.fitbit.entity.FitbitToken;

/**
 * Answers of FitbitUtils' requests to the Fitbit Web API, delivered on the main thread.
 */
public interface FitbitListener {
    /**
     * The authorization code was exchanged for a token.
     */
    void onGetToken(FitbitToken fitbitToken);

    /**
     * The revoke request finished; isSuccess is false when Fitbit refused it or could not be
     * reached.
     */
    void onRevokeToken(boolean isSuccess);

    /**
     * The stored access token is no longer active.
     */
    void onTokenExpired();
}
